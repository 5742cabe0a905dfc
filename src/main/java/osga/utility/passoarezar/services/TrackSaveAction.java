package osga.utility.passoarezar.services;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.AnkoAsyncContext;

import osga.utility.passoarezar.models.AppDatabase;
import osga.utility.passoarezar.models.Track;
import osga.utility.passoarezar.models.TrackDao;
import osga.utility.passoarezar.network.DownloadManager;

/**
 * Background action that updates a track's stored row and queues its file download. Only the
 * track and context are kept; the other constructor arguments are ignored.
 */
final class TrackSaveAction extends Lambda implements Function1 {

    final Track track;
    final Context context;

    TrackSaveAction(Track track, DownloadService service, SimpleDateFormat newFormat, Calendar today, int i, Context context) {
        super(1);
        this.track = track;
        this.context = context;
    }

    @Override
    public Object invoke(Object asyncContext) {
        saveTrack((AnkoAsyncContext) asyncContext);
        return Unit.INSTANCE;
    }

    public final void saveTrack(AnkoAsyncContext<DownloadService> asyncContext) {
        AppDatabase database = AppDatabase.Companion.getDatabase(context);
        if (database != null) {
            TrackDao trackDao = database.getTrackDao();
            if (trackDao != null) {
                // The row is updated before the download starts, so it shows the grey icon even if
                // no download manager is available.
                trackDao.updateTrack(track);
            }
        }
        DownloadManager downloadManager = DownloadManager.companion.getInstance(context);
        if (downloadManager != null) {
            downloadManager.startDownload(track);
        }
    }
}

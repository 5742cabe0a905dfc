/*
 * Persists a track's changed row on a background thread. DownloadService builds it with the track
 * whose file it just removed and passes it to doAsync, which calls invoke with its async context.
 * invoke casts that context and hands it to updateTrack. If no database or DAO is available, the
 * write is skipped without any error.
 */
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

/**
 * Background action that updates a track's database row after its file was deleted. Only the track
 * and context are kept from the constructor.
 */
final class TrackDeleteAction extends Lambda implements Function1 {

    final Track track;
    final Context context;

    TrackDeleteAction(Track track, DownloadService service, SimpleDateFormat newFormat, Calendar today, int i, Context context) {
        super(1);
        this.track = track;
        this.context = context;
    }

    @Override
    public Object invoke(Object asyncContext) {
        updateTrack((AnkoAsyncContext) asyncContext);
        return Unit.INSTANCE;
    }

    /**
     * The async context is not used; the write relies only on the stored context and track.
     */
    public final void updateTrack(AnkoAsyncContext<DownloadService> asyncContext) {
        AppDatabase database = AppDatabase.Companion.getDatabase(context);
        if (database != null) {
            TrackDao trackDao = database.getTrackDao();
            if (trackDao != null) {
                trackDao.updateTrack(track);
            }
        }
    }
}

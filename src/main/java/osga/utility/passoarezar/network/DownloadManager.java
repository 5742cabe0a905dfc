/*
 * Queues tracks for download, starts each through EpisodeDownloader, and drops it from the shared
 * items list when the download's listener reports success or failure. One instance is made lazily
 * by Companion.getInstance and kept in a static field, so every caller shares the same list and
 * the Context passed on the first call. startDownload rejects a duplicate id or a track that would
 * exceed the size limit. Otherwise it adds the track, hands it to the downloader with a listener,
 * then sets a grey download icon and writes the track to the database. The listener later removes
 * the track from that same list.
 */
package osga.utility.passoarezar.network;

import android.content.Context;
import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

import osga.utility.passoarezar.R;
import osga.utility.passoarezar.models.AppDatabase;
import osga.utility.passoarezar.models.Track;
import osga.utility.passoarezar.models.TrackDao;
import osga.utility.passoarezar.player.PlayerHelper;
import osga.utility.passoarezar.utils.AppConstants;
import osga.utility.passoarezar.utils.NotificationHelper;

/**
 * Keeps an in-memory queue of tracks being downloaded, bounded by the free space in the download folder. The
 * queue is not persisted, so it starts empty after a restart.
 */
public final class DownloadManager {
    /**
     * Holder for getInstance, the usual way to reach the shared manager.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Null until the first Companion.getInstance call; setInstance can replace it at any time.
     */
    private static DownloadManager instance;
    /**
     * Used for the free-space query, the downloader, notifications and the database for as long as
     * this manager lives.
     */
    private Context context;
    /**
     * Tracks whose download has started but not ended; getItems hands out this live list itself,
     * so changes made through it affect the limit check.
     */
    private List<Track> items;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Only the first call's context is kept: if the first call passes A and a later call
         * passes B, the manager still holds A. The read-back null check throws
         * NullPointerException only if the field became null between the two reads.
         */
        public final DownloadManager getInstance(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            if (DownloadManager.getInstance() == null) {
                DownloadManager.setInstance(new DownloadManager(context));
            }
            DownloadManager instance = DownloadManager.getInstance();
            if (instance != null) {
                return instance;
            }
            Intrinsics.throwNpe();
            throw null;
        }
    }

    public DownloadManager(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        this.items = new ArrayList();
    }

    public static final DownloadManager getInstance() {
        return instance;
    }

    /**
     * Setting null makes the next Companion.getInstance build a fresh manager with an empty queue.
     */
    public static final void setInstance(DownloadManager downloadManager) {
        instance = downloadManager;
    }

    public final Context getContext() {
        return this.context;
    }

    public final List<Track> getItems() {
        return this.items;
    }

    /**
     * Returns nothing; the outcome is seen only through items, the database row, the log and, on
     * failure, a notification.
     */
    public final void startDownload(final Track track) {
        Intrinsics.checkParameterIsNotNull(track, "itemToDownload");
        Log.i(AppConstants.Companion.getLogTag(), "Start downloading file:" + track.getUri());
        boolean alreadyQueued = false;
        long freeSpace = PlayerHelper.Companion.getFreeSpace(this.context);
        long queuedSize = 0;
        // Sums the size of every queued track, a duplicate included, and keeps looping after a
        // match.
        for (Track queued : this.items) {
            if (queued.getId() == track.getId()) {
                alreadyQueued = true;
            }
            queuedSize += queued.getOriginalContentSize();
        }
        // A negative free space means no limit. Otherwise the new total must stay strictly
        // below it: with a max of 100, 60 queued and a 40 track, 100 is not below 100 and the
        // track is skipped. Skipped and duplicate tracks return without any log or callback.
        if (!alreadyQueued && (freeSpace < 0 || freeSpace > queuedSize + track.getOriginalContentSize())) {
            // Added before the download starts, so a second call with the same id during the
            // download is treated as a duplicate.
            this.items.add(track);
            EpisodeDownloader.Companion downloader = EpisodeDownloader.Companion;
            Context downloadContext = this.context;
            // A null context throws NullPointerException after the track is already in items.
            if (downloadContext != null) {
                // Removes the track from the queue once the download ends; on failure it also
                // deletes the partial file and shows a notification.
                final class DownloadListener extends Lambda implements Function1 {
                    DownloadListener() {
                        super(1);
                    }

                    @Override
                    public Object invoke(Object o) {
                        // Casts the argument, so anything other than an Exception or null throws
                        // ClassCastException.
                        invoke((Exception) o);
                        return Unit.INSTANCE;
                    }

                    /**
                     * A null exception means success; both branches remove the track, build a log
                     * line from a tag, prefix and file, and log it once at the end.
                     */
                    public final void invoke(Exception e) {
                        String tag;
                        StringBuilder message;
                        String file;
                        if (e != null) {
                            // List.remove(Object) drops the first element equal to this track
                            // under Track.equals.
                            DownloadManager.this.getItems().remove(track);
                            if (PlayerHelper.Companion.isValidFile(track.getFilePath())) {
                                PlayerHelper.Companion.deleteFile(track.getFilePath());
                            }
                            NotificationHelper notificationHelper = NotificationHelper.Companion.getInstance(DownloadManager.this.getContext());
                            if (notificationHelper == null) {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                            // The notification id is the track id cast to int, so ids beyond int
                            // range wrap: 4294967297 becomes 1.
                            notificationHelper.updateMessage("Falha ao descarregar - " + track.getTitle(), (int) track.getId());
                            tag = AppConstants.Companion.getLogTag();
                            message = new StringBuilder();
                            message.append("2.Fail to download file:");
                            file = track.getUri();
                        } else {
                            DownloadManager.this.getItems().remove(track);
                            tag = AppConstants.Companion.getLogTag();
                            message = new StringBuilder();
                            message.append("Downloaded file:");
                            file = track.getFilePath();
                        }
                        Log.i(tag, message.append(file).toString());
                    }
                }
                downloader.downloadFile(downloadContext, track, new DownloadListener());
                // The icon is set only after downloadFile has been called.
                track.setDownloadResource(R.drawable.bar_download_grey);
                AppDatabase database = AppDatabase.Companion.getInstance(this.context);
                if (database != null) {
                    TrackDao trackDao = database.getTrackDao();
                    if (trackDao != null) {
                        // The track row is updated at the start of the download; if the database
                        // or DAO is null, the step is silently skipped.
                        trackDao.updateTrack(track);
                        return;
                    }
                    return;
                }
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        }
    }
}

/*
 * A scheduled job that, when auto-download is on and the device is on Wi-Fi, refreshes the podcast
 * list and then syncs downloaded audio with release weeks. onStartJob runs these checks on an
 * AsyncTask thread and passes fetchPodcasts a callback that calls downloadNewReleases. That method
 * reads every stored track and queues a TrackSaveAction for each release in the current or next
 * week that has no valid file. It deletes files of earlier weeks and saves their rows through
 * TrackDeleteAction. Both actions run via doAsync and write the same Track object that the loop
 * changed.
 */
package osga.utility.passoarezar.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.AsyncTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.AsyncKt;

import osga.utility.passoarezar.R;
import osga.utility.passoarezar.utils.AppConstants;
import osga.utility.passoarezar.utils.SettingsStore;
import osga.utility.passoarezar.models.AppDatabase;
import osga.utility.passoarezar.models.Track;
import osga.utility.passoarezar.models.TrackDao;
import osga.utility.passoarezar.network.PodcastsFetcher;
import osga.utility.passoarezar.player.NetworkType;
import osga.utility.passoarezar.player.PlayerHelper;

public final class DownloadService extends JobService {

    static {
        new Companion(null);
    }

    // Downloads tracks released in the current or next week and removes the files of past weeks.
    public final void downloadNewReleases(Context context) {
        // Read once, so every track is compared against the same current week.
        Calendar today = Calendar.getInstance();
        SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        AppDatabase database = AppDatabase.Companion.getDatabase(context);
        TrackDao trackDao;
        List<Track> tracks;
        // With no database or DAO, tracks stays null and the loop is skipped, so the method does
        // nothing.
        if (database != null && (trackDao = database.getTrackDao()) != null) {
            tracks = trackDao.getTracks();
        } else {
            tracks = null;
        }
        if (tracks != null) {
            for (Track tracksItem : tracks) {
                // A fresh calendar per track keeps one track's release date from leaking into the
                // next.
                Calendar calItem = GregorianCalendar.getInstance();
                // The fields are zero-padded to match the formatter's pattern, so month 3 and day
                // 9 become 03 and 09.
                String dateStr = String.format("%04d-%02d-%02d 00:00:00",
                        tracksItem.getReleaseYear(),
                        tracksItem.getReleaseMonth(),
                        tracksItem.getReleaseDay());
                try {
                    Date date = newFormat.parse(dateStr);
                    calItem.setTime(date);
                    int currentWeek = PlayerHelper.Companion.weekNumber(today);
                    int releaseWeek = PlayerHelper.Companion.weekNumber(calItem);
                    // Window covers the current week and the next one: in week 10 the limit is 12,
                    // so weeks 10 and 11 qualify. Weeks are counted across years, so a late-December
                    // run matches early-January releases and last year's weeks are past.
                    int weekLimit = currentWeek + 2;
                    if (releaseWeek >= currentWeek && releaseWeek < weekLimit) {
                        // Tracks whose file is already valid are skipped, so a rerun does not
                        // download them again.
                        if (!PlayerHelper.Companion.isValidFile(tracksItem.getFilePath())) {
                            // The icon is set before the row is handed to the background save, so
                            // the stored row carries it.
                            tracksItem.setDownloadResource(R.drawable.bar_download_grey);
                            AsyncKt.doAsync(this, null,
                                    new TrackSaveAction(tracksItem, this, newFormat, today, 2, context));
                        }
                    }
                    // A separate check rather than an else, so a release from a past week that has
                    // no valid file is left untouched.
                    if (releaseWeek < currentWeek && PlayerHelper.Companion.isValidFile(tracksItem.getFilePath())) {
                        String filePath = tracksItem.getFilePath();
                        if (filePath == null) {
                            Intrinsics.throwNpe();
                        }
                        PlayerHelper.Companion.deleteFile(filePath);
                        // The path is cleared so later isValidFile checks treat the track as not
                        // downloaded.
                        tracksItem.setFilePath("");
                        tracksItem.setDownloadResource(R.drawable.bar_trash);
                        AsyncKt.doAsync(this, null,
                                new TrackDeleteAction(tracksItem, this, newFormat, today, 2, context));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                SettingsStore store = new SettingsStore(DownloadService.this.getApplicationContext());
                Boolean autoDownload = store.getAutoDownload();
                // A null setting makes the Kotlin intrinsic throw a NullPointerException inside
                // doInBackground.
                if (autoDownload == null) {
                    Intrinsics.throwNpe();
                }
                // Only refresh and download while on Wi-Fi
                if (autoDownload && PlayerHelper.Companion.getNetworkType(DownloadService.this.getApplicationContext()) == NetworkType.WIFI) {
                    Context applicationContext = DownloadService.this.getApplicationContext();

                    final class DownloadReleasesCallback extends Lambda implements Function0 {
                        DownloadReleasesCallback() {
                            super(0);
                        }

                        @Override
                        public Object invoke() {
                            downloadReleases();
                            return Unit.INSTANCE;
                        }

                        public final void downloadReleases() {
                            DownloadService.this.downloadNewReleases(DownloadService.this.getApplicationContext());
                        }
                    }

                    // The request uses a fixed playlists URL with the app token appended; the
                    // callback is what starts downloadNewReleases.
                    PodcastsFetcher.Companion.fetchPodcasts(applicationContext,
                            "https://api.soundcloud.com/users/75941191/playlists.json?consumer_key="
                            + AppConstants.Companion.getToken(), new DownloadReleasesCallback());
                }
                // The result string is not used; it only marks completion for onPostExecute.
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Runs once doInBackground returns and does not wait for work handed to doAsync.
                // Passing false means the job is not rescheduled.
                DownloadService.this.jobFinished(params, false);
            }
        }.execute();
        // True tells the system the job is still running on another thread until jobFinished is
        // called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // True asks the system to reschedule the job if it is stopped early.
        return true;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

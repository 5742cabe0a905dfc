/*
 * Exposes playlists and tracks from the app database to the daily-steps screens as LiveData. Each
 * getter looks up the database through the given context, fetches the query result and caches it
 * in a field before returning it. loadTracks and getAllTracks both write the same tracks field, so
 * whichever ran last is the one held. A missing database, DAO or result always throws a
 * NullPointerException instead of returning null.
 */
package osga.utility.passoarezar.ui.passodiarios;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import osga.utility.passoarezar.models.AppDatabase;
import osga.utility.passoarezar.models.Playlist;
import osga.utility.passoarezar.models.PlaylistDao;
import osga.utility.passoarezar.models.Track;
import osga.utility.passoarezar.models.TrackDao;

public final class DiaryViewModel extends ViewModel {

    private LiveData<List<Track>> tracks;
    private LiveData<List<Playlist>> playlists;

    public final LiveData<List<Playlist>> getPlaylists(Activity activity) {
        AppDatabase database = AppDatabase.Companion.getDatabase(activity);
        PlaylistDao playlistDao;
        LiveData<List<Playlist>> data;
        if (database != null && (playlistDao = database.getPlaylistDao()) != null) {
            data = playlistDao.observePlaylists();
        } else {
            data = null;
        }
        if (data == null) {
            Intrinsics.throwNpe();
        }
        this.playlists = data;

        return this.playlists;
    }

    /**
     * The playlist's tracks, newest first when newestFirst is true and oldest first otherwise.
     */
    public final LiveData<List<Track>> loadTracks(Context context, long playlistId, boolean newestFirst) {
        LiveData<List<Track>> data;
        // The flag only picks which DAO query runs; both branches look up the database in the same
        // way.
        if (newestFirst) {
            AppDatabase database = AppDatabase.Companion.getDatabase(context);
            TrackDao trackDao;
            if (database != null && (trackDao = database.getTrackDao()) != null) {
                data = trackDao.observeTracksByPlaylistNewestFirst(playlistId);
            } else {
                data = null;
            }
            if (data == null) {
                Intrinsics.throwNpe();
            }
        } else {
            AppDatabase database = AppDatabase.Companion.getDatabase(context);
            TrackDao trackDao;
            if (database != null && (trackDao = database.getTrackDao()) != null) {
                data = trackDao.observeTracksByPlaylist(playlistId);
            } else {
                data = null;
            }
            if (data == null) {
                Intrinsics.throwNpe();
            }
        }
        // This overwrites any list that an earlier loadTracks or getAllTracks call stored.
        this.tracks = data;

        return this.tracks;
    }

    public final LiveData<List<Track>> getAllTracks(Activity activity) {
        AppDatabase database = AppDatabase.Companion.getDatabase(activity);
        TrackDao trackDao;
        LiveData<List<Track>> data;
        if (database != null && (trackDao = database.getTrackDao()) != null) {
            // Returns every stored track, not limited to one playlist.
            data = trackDao.observeTracks();
        } else {
            data = null;
        }
        if (data == null) {
            Intrinsics.throwNpe();
        }
        this.tracks = data;

        return this.tracks;
    }
}

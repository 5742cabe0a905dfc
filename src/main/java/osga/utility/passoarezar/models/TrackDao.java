/*
 * Declares track storage: lookup by id, plain and live lists, per-playlist live lists, and insert,
 * update and delete of single tracks.
 */
package osga.utility.passoarezar.models;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface TrackDao {

    /**
     * Returns one track directly rather than through LiveData.
     */
    Track getTrackById(long trackId);

    /**
     * The playlist's tracks with the newest release first.
     */
    public abstract LiveData<List<Track>> observeTracksByPlaylistNewestFirst(long playlistId);

    public List<Track> getTracks();

    public abstract LiveData<List<Track>> observeTracks();

    public abstract LiveData<List<Track>> observeTracksByPlaylist( long playlistId );

    void insertTrack(Track track);

    void updateTrack(Track track);

    void deleteTrack(Track track);

}

package osga.utility.passoarezar.models;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Room access for tracks; the observe methods emit again on table changes while the plain getters
 * read once.
 */
public interface TrackDao {

    Track getTrackById(long taskId);

    /**
     * Returns a list even though it is looked up by one id; it is empty when no track matches.
     */
    public abstract LiveData<List<Track>> observeTrackById(long taskId);

    public List<Track> getTracks();

    public abstract LiveData<List<Track>> observeTracks();

    public abstract LiveData<List<Track>> observeTracksByPlaylist( long playlistId );

    void insertTrack(Track track);

    void updateTrack(Track track);

    void deleteTrack(Track track);

}

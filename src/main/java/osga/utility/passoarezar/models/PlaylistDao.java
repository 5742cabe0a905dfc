/*
 * Declares playlist storage: a live list of every playlist and single inserts.
 */
package osga.utility.passoarezar.models;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface PlaylistDao {

    public abstract LiveData<List<Playlist>> observePlaylists();

    void insertPlaylist(Playlist playlist);

}

/*
 * Rebuilds the playlist and track tables from a JSON array of playlists, each holding a "tracks"
 * array. The order matters: the download runs first, then stale track rows are pruned, then each
 * playlist and its tracks are inserted. Tracks whose mp3 already sits in the gallery folder are
 * recorded with that path and a trash icon, so the UI offers deletion rather than download.
 */
package osga.utility.passoarezar.network

import android.content.Context
import android.util.Log
import java.net.URL
import org.json.JSONArray
import osga.utility.passoarezar.R
import osga.utility.passoarezar.utils.SettingsStore
import osga.utility.passoarezar.models.AppDatabase
import osga.utility.passoarezar.models.Playlist
import osga.utility.passoarezar.models.Track
import osga.utility.passoarezar.player.PlayerHelper

class PodcastsFetcher {

    companion object {

        /**
         * Deletes the rows of tracks whose file is not a valid playable file and that are not
         * marked favorite (favorite <= 0).
         */
        fun deleteUnplayableTracks(context: Context) {
            // If the database instance is null, the safe calls make this a no-op.
            val tracks = AppDatabase.getInstance(context)?.trackDao?.getTracks()
            tracks?.forEach {
                // Favorites are kept even without a playable file.
                if(!PlayerHelper.isValidFile(it.filePath) && it.favorite <= 0){
                    AppDatabase.getInstance(context)?.trackDao?.deleteTrack(it)
                }
            }
        }

        fun fetchPodcasts(context: Context, urlString: String, callback: () -> Unit) {
            // Reading the JSON first means that a network failure throws before any row is
            // deleted.
            val jsonArrayPlaylistsText = URL(urlString).readText()
            deleteUnplayableTracks(context)
            val directory = SettingsStore(context).galleryPath
            val jsonArrayPlaylist = JSONArray(jsonArrayPlaylistsText)
            (0 until jsonArrayPlaylist.length()).forEach {
                val jsonPlaylist = jsonArrayPlaylist.getJSONObject(it).toString()
                val playlist: Playlist = Playlist.companion.fromJson(jsonPlaylist)

                //INSERT PLAYLIST
                AppDatabase.getInstance(context)?.playlistDao?.insertPlaylist(playlist)
                Log.d("PodcastsFetcher", "INSERTED PLAYLIST:${playlist.title}:${playlist.id}")

                val jsonArrayTracks = jsonArrayPlaylist.getJSONObject(it).getJSONArray("tracks")
                (0 until jsonArrayTracks.length()).forEach {
                    val jsonTrack = jsonArrayTracks.getJSONObject(it).toString()
                    val track = Track.companion.fromJson(jsonTrack)
                    // The track is linked to the playlist it was nested in, not to any id in its
                    // own JSON.
                    track.playlistId = playlist.id
                    //CHECK FILES EXIST
                    track.downloadResource = R.drawable.bar_download
                    // Tracks with a blank uri are skipped and never inserted.
                    if(!track.uri.isBlank()){
                        // The name is the last uri segment plus ".mp3", for example
                        // ".../tracks/123" gives "123.mp3", the same name EpisodeDownloader saves
                        // under.
                        val fileName = track.uri.substring(track.uri.lastIndexOf('/')+1) + ".mp3"
                        if(PlayerHelper.isValidFile("$directory/$fileName")){
                            track.filePath = "$directory/$fileName"
                            track.downloadResource = R.drawable.bar_trash
                        }
                        //INSERT TRACK
                        AppDatabase.getInstance(context)?.trackDao?.insertTrack(track)
                        Log.d("PodcastsFetcher", "INSERTED TRACK:${track.title}")
                    }
                }
            }
            Log.d("PodcastsFetcher", "CheckFiles")
            Log.d("PodcastsFetcher", "Fectch Complete")
            // Runs on the calling thread once every playlist and track has been handled.
            callback()
        }
    }
}

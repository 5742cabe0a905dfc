/*
 * Checks the DAOs against a fresh Room database in each test: insert, update, lookup and delete of
 * a track; playlist-filtered track LiveData, its order and its re-emission after an update; and
 * replacement of playlists and posts by key, with their sort orders. Writes and direct reads go
 * through background, since Room rejects queries on the main thread, and LiveData results come
 * through awaitValue.
 */
package osga.utility.passoarezar.models

import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import osga.utility.passoarezar.awaitValue
import osga.utility.passoarezar.background
import osga.utility.passoarezar.resetDatabase

@RunWith(RobolectricTestRunner::class)
class DaoTest {

    private lateinit var database: AppDatabase

    @Before
    fun open() {
        // Closes and drops the previous test's shared instance, so getDatabase builds a new one.
        resetDatabase()
        database = AppDatabase.getDatabase(RuntimeEnvironment.getApplication())!!
    }

    /**
     * Tracks differ only in id, playlist, release day and title, and the release day sets the
     * order of the playlist queries.
     */
    private fun track(id: Long, playlistId: Long, day: Int) = Track(id, 1000, 2160, "p", "d", "label", "r",
        2026, 12, day, "https://api.soundcloud.com/tracks/$id", "", 0, playlistId, 0, "", 0, "T$id", 0)

    @Test
    fun trackIsStoredUpdatedAndDeleted() {
        val track = track(1, 10, 12)
        background { database.trackDao.insertTrack(track) }
        track.status = 40
        track.favorite = 1
        track.filePath = "/x/1.mp3"
        background { database.trackDao.updateTrack(track) }
        val stored = background { database.trackDao.getTrackById(1) }!!
        assertEquals(listOf(40, 1, "/x/1.mp3"), listOf(stored.status, stored.favorite, stored.filePath))

        background { database.trackDao.deleteTrack(track) }
        assertNull(background { database.trackDao.getTrackById(1) })
    }

    @Test
    fun playlistTracksLiveDataSeesLaterUpdate() {
        background { listOf(track(1, 10, 13), track(2, 10, 12), track(3, 11, 12)).forEach { database.trackDao.insertTrack(it) } }
        val tracks = database.trackDao.observeTracksByPlaylist(10)
        // Track 3 is in playlist 11 and left out; track 2 (day 12) comes before track 1 (day 13),
        // earliest day first.
        assertEquals(listOf(2L, 1L), tracks.awaitValue().map { it.id })

        val changed = track(1, 10, 13).apply { status = 55 }
        background { database.trackDao.updateTrack(changed) }
        // The first value may come from before the update; the check waits for the re-emission
        // with status 55.
        assertEquals(55, tracks.awaitValue { list -> list.any { it.status == 55 } }.first { it.id == 1L }.status)
    }

    @Test
    fun dailyListIsNewestFirst() {
        background { listOf(track(1, 10, 11), track(2, 10, 13), track(3, 11, 14)).forEach { database.trackDao.insertTrack(it) } }
        // Newest first: track 2 (day 13) comes before track 1 (day 11), and track 3, day 14,
        // belongs to playlist 11.
        assertEquals(listOf(2L, 1L), database.trackDao.observeTracksByPlaylistNewestFirst(10).awaitValue().map { it.id })
    }

    @Test
    fun playlistsAreReplacedByIdAndSortedByTitle() {
        background {
            database.playlistDao.insertPlaylist(Playlist(1, "b", "Old", ""))
            database.playlistDao.insertPlaylist(Playlist(2, "a", "Advento", ""))
            database.playlistDao.insertPlaylist(Playlist(1, "b", "Passos", ""))
        }
        // The second insert of id 1 replaces "Old", leaving two playlists sorted by title.
        assertEquals(listOf("Advento", "Passos"), database.playlistDao.observePlaylists().awaitValue().map { it.title })
    }

    @Test
    fun postsAreReplacedByLinkAndNewestFirst() {
        background {
            database.blogDao.insert(Blog("Old", "news", Date(1000), "https://a"))
            database.blogDao.insert(Blog("B", "news", Date(3000), "https://b"))
            database.blogDao.insert(Blog("A", "news", Date(2000), "https://a"))
        }
        // The second post with the first link replaces "Old", and the dates 3000 then 2000 put the
        // newest first.
        assertEquals(listOf("B", "A"), database.blogDao.getAll().awaitValue().map { it.title })
    }
}

/*
 * Drives DownloadManager against WebStandIn, which serves episode files from a local folder. A
 * track is stored, and startDownload runs through background so it stays off the main thread.
 * settle then waits until manager.items, the download queue, is empty. The test then reads the
 * saved file, the updated track row and the posted notification texts. resetDownloads runs after
 * each test so that one test's queue, files and rows do not carry into the next.
 */
package osga.utility.passoarezar.network

import android.app.NotificationManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import osga.utility.passoarezar.R
import osga.utility.passoarezar.WebStandIn
import osga.utility.passoarezar.background
import osga.utility.passoarezar.daysFromToday
import osga.utility.passoarezar.episodeFolder
import osga.utility.passoarezar.models.AppDatabase
import osga.utility.passoarezar.models.Track
import osga.utility.passoarezar.player.PlayerHelper
import osga.utility.passoarezar.resetDownloads
import osga.utility.passoarezar.settle
import osga.utility.passoarezar.utils.SettingsStore
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EpisodeDownloadTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Getters re-read the database and manager instances on each use instead of capturing them
     * when the test object is built.
     */
    private val dao get() = AppDatabase.getInstance(app)!!.trackDao
    private val manager get() = DownloadManager.companion.getInstance(app)

    private val MB = 1024 * 1024

    @After fun reset() = resetDownloads()

    /**
     * The id sets both the row and the soundcloud uri, `size` is the size the download is checked
     * against, and the "Dia $id" text is what the failure notice quotes.
     */
    private fun track(id: Long, size: Int) = Track(id, 1080, size, "", "", "Passo a Rezar", "", 2026, 1, 1,
        "https://api.soundcloud.com/tracks/$id", "", 0, 22741566, R.drawable.bar_download, "", 0, "Dia $id", 0)

    /**
     * Collects the text extra of every posted notification, for matching against the complete and
     * failure messages.
     */
    private fun notices() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .map { it.extras.getCharSequence("android.text").toString() }

    /** Starts a 1 MB download off the main thread, as the app does, and waits for the queue to empty. */
    private fun download(served: Int): Track {
        // Today's episode is served with `served` bytes while the track expects 1 MB, so serving
        // fewer bytes makes the size check fail.
        WebStandIn.start(episodeFolder(daysFromToday(0), served = served))
        background { dao.insertTrack(track(2000, MB)); manager.startDownload(dao.getTrackById(2000)) }
        settle { manager.items.isEmpty() }
        assertTrue(manager.items.isEmpty())
        // The row is read again so the test sees the track as the manager left it.
        return background { dao.getTrackById(2000) }
    }

    @Test
    fun downloadSavesFileAndTrack() {
        val saved = download(MB)
        val file = File(SettingsStore(app).galleryPath, "2000.mp3")
        // The file length must equal the track's size exactly, here 1048576 bytes.
        assertEquals(MB.toLong(), file.length())
        assertEquals(file.path, saved.filePath)
        // A finished download swaps the icon to the trash one and sets status to 100.
        assertEquals(R.drawable.bar_trash, saved.downloadResource)
        assertEquals(100, saved.status)
        assertTrue(notices().contains("Descarga completa - Passo a Rezar"))
    }

    @Test
    fun sizeOtherThanOriginalFailsAndDeletesPartialFile() {
        // Serving 524288 of the 1048576 bytes expected gives a length mismatch. The partial file
        // is removed, and the row keeps an empty path.
        val saved = download(MB / 2)
        assertFalse(File(SettingsStore(app).galleryPath, "2000.mp3").exists())
        assertTrue(saved.filePath.isEmpty())
        assertTrue(notices().contains("Falha ao descarregar - Dia 2000"))
    }

    @Test
    fun connectionErrorFailsAndLeavesTheQueue() {
        // No episode is served, so the request fails; the failed item must still leave the queue,
        // or settle would keep waiting on it.
        WebStandIn.start(episodeFolder())
        background { manager.startDownload(track(2000, MB)) }
        settle { manager.items.isEmpty() }
        assertTrue(manager.items.isEmpty())
        assertTrue(notices().contains("Falha ao descarregar - Dia 2000"))
    }

    @Test
    fun sameIdIsQueuedOnce() {
        WebStandIn.start(episodeFolder())
        // Both calls run before the check, and the queue holds id 1 a single time.
        background { manager.startDownload(track(1, 10)); manager.startDownload(track(1, 10)) }
        assertEquals(listOf(1L), manager.items.map { it.id })
    }

    @Test
    fun queueIsBoundedByFreeSpace() {
        WebStandIn.start(episodeFolder())
        // The free-space figure that the queue length is compared against.
        val free = PlayerHelper.getFreeSpace(app)
        // Tracks of 2 GB stay queued while the main looper waits; the queue stops growing at the free space.
        background { while (manager.items.size < 50000) { val before = manager.items.size
            // Each track claims Int.MAX_VALUE bytes, about 2 GB. The loop ends when a start no
            // longer grows the queue, or at 50000 as a cap.
            manager.startDownload(track(before + 1L, Int.MAX_VALUE)); if (manager.items.size == before) break } }
        // With 10 GB free, 10737418240 / 2147483647 is 5, so about 5 tracks may queue; one more or
        // one fewer is allowed.
        assertTrue(free > 0 && Math.abs(manager.items.size - free / Int.MAX_VALUE) <= 1)
    }
}

/*
 * Runs DownloadService's job under Robolectric with a chosen network type and auto-download
 * setting. It checks that only on Wi-Fi with auto-download on does the job refresh the track list
 * and download episodes into the gallery folder. runJob seeds the folder with one existing file,
 * serves the week's releases through WebStandIn, and waits with settle until the job reports
 * finished. resetDownloads clears state after each test.
 */
package osga.utility.passoarezar.services

import android.net.ConnectivityManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import osga.utility.passoarezar.WebStandIn
import osga.utility.passoarezar.background
import osga.utility.passoarezar.episodeFolder
import osga.utility.passoarezar.filesAfterWeekWindow
import osga.utility.passoarezar.models.AppDatabase
import osga.utility.passoarezar.resetDownloads
import osga.utility.passoarezar.settle
import osga.utility.passoarezar.useNetwork
import osga.utility.passoarezar.weekReleases
import osga.utility.passoarezar.utils.SettingsStore
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the gallery path is read from the current settings each time.
     */
    private val folder get() = File(SettingsStore(app).galleryPath!!)

    @After fun reset() = resetDownloads()

    /** Runs the job as the scheduler would, with the auto-download setting and network given. */
    private fun runJob(autoDownload: Boolean, network: Int) {
        SettingsStore(app).apply { this.autoDownload = autoDownload }.save()
        useNetwork(network)
        WebStandIn.start(episodeFolder(*weekReleases.toTypedArray()))
        // 2000.mp3 is written before the job, so the final listing shows what the job adds or
        // removes around a file already present.
        folder.mkdirs(); File(folder, "2000.mp3").writeBytes(ByteArray(2160))
        val service = Robolectric.setupService(DownloadService::class.java)
        // A null JobParameters is passed, and the test relies only on the finished flag
        // afterwards.
        service.onStartJob(null)
        settle { shadowOf(service).isJobFinished }
        assertTrue(shadowOf(service).isJobFinished)
    }

    @Test
    fun onWifiWithAutoDownloadRefreshesThenDownloadsThisAndNextWeek() {
        runJob(true, ConnectivityManager.TYPE_WIFI)
        // The refresh stored five tracks from the served releases.
        assertEquals(5, background { AppDatabase.getInstance(app)!!.trackDao.getTracks().size })
        val expected = filesAfterWeekWindow
        // Downloads may still be running after the job finishes, so the listing is awaited until
        // it matches filesAfterWeekWindow.
        settle { folder.list()!!.sorted() == expected }
        assertEquals(expected, folder.list()!!.sorted())
    }

    @Test
    fun otherwiseDoesNothing() {
        // Mobile data with auto-download, then Wi-Fi without it: neither run may refresh or
        // download.
        runJob(true, ConnectivityManager.TYPE_MOBILE)
        runJob(false, ConnectivityManager.TYPE_WIFI)
        // Gives any late work a chance to run before asserting that nothing happened.
        settle()
        assertEquals(0, background { AppDatabase.getInstance(app)!!.trackDao.getTracks().size })
        // Only the seeded file is left in the folder.
        assertEquals(listOf("2000.mp3"), folder.list()!!.toList())
    }
}

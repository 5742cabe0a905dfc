/*
 * Checks the settings screen at drawer position 7. Two checkboxes are stored in SettingsStore and
 * show checked again in a newly built MenuActivity. The downloads size label and the delete-all
 * dialog act on the gallery folder and on the track rows. resetDownloads runs after each test.
 */
package osga.utility.passoarezar.ui

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import osga.utility.passoarezar.AppHost
import osga.utility.passoarezar.MenuActivity
import osga.utility.passoarezar.R
import osga.utility.passoarezar.background
import osga.utility.passoarezar.models.AppDatabase
import osga.utility.passoarezar.resetDownloads
import osga.utility.passoarezar.settle
import osga.utility.passoarezar.utils.SettingsStore
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()

    @After fun reset() = resetDownloads()

    private fun openSettings(): MenuActivity {
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        // Settings is opened only once tracks are stored, and is then waited for until its size
        // label exists.
        settle { background { AppDatabase.getInstance(app)!!.trackDao.getTracks().isNotEmpty() } }
        menu.onNavigationDrawerItemSelected(7)
        settle { menu.findViewById<View>(R.id.textViewFileSize) != null }
        return menu
    }

    @Test
    fun switchesAreSavedAndReadBackOnNextStart() {
        AppHost.prepare(File("stubs/sample"))
        val menu = openSettings()
        menu.findViewById<CheckBox>(R.id.imageView3GCheck).performClick()
        menu.findViewById<CheckBox>(R.id.imageViewAutoDownloads).performClick()
        // Turning on automatic downloads opens an info dialog; only the start of its text is
        // checked.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.textViewInfo).text.startsWith("Ao ativar esta opção"))
        assertTrue(SettingsStore(app).mobileConnection!! && SettingsStore(app).autoDownload!!)

        // A second, freshly built activity can only show the boxes checked by reading them back
        // from the store.
        val next = openSettings()
        assertTrue(next.findViewById<CheckBox>(R.id.imageView3GCheck).isChecked)
        assertTrue(next.findViewById<CheckBox>(R.id.imageViewAutoDownloads).isChecked)
    }

    @Test
    fun showsSizeOfDownloadsAndDeletesAll() {
        val folder = File(SettingsStore(app).galleryPath!!).apply { mkdirs() }
        // 3 * 1024 * 1024 bytes, written before the screen opens, so the label reads 3Mb.
        File(folder, "1004.mp3").writeBytes(ByteArray(3 * 1024 * 1024))
        AppHost.prepare(File("stubs/sample"))
        val menu = openSettings()
        val size = menu.findViewById<TextView>(R.id.textViewFileSize)
        settle { size.text == "3Mb" }
        assertEquals("3Mb", size.text)

        menu.findViewById<View>(R.id.imageButtonDeleteAll).performClick()
        // Confirms the delete-all dialog; idling runs what the confirmation posted, after which
        // the label reads 0Mb.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("0Mb", size.text)
        assertFalse(File(folder, "1004.mp3").exists())
        // Track 1004's row must show the download icon again; asserting after settle fails the
        // test if that never came.
        val reset = { background { AppDatabase.getInstance(app)!!.trackDao.getTrackById(1004).downloadResource } == R.drawable.bar_download }
        settle(reset)
        assertTrue(reset())
    }
}

/*
 * Exercises the track lists of MenuActivity: daily steps at drawer position 2, favourites at 4 and
 * playlists at 5. It also covers the row button that downloads or deletes, and the menu item that
 * downloads by week. start picks a content folder and a network, grants storage writing and builds
 * the activity. rows lays a list out and waits for an exact row count, and a row button's state is
 * read from its icon, bar_download or bar_trash.
 */
package osga.utility.passoarezar.ui

import android.Manifest
import android.app.AlertDialog
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ListView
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
import osga.utility.passoarezar.AppHost
import osga.utility.passoarezar.MenuActivity
import osga.utility.passoarezar.R
import osga.utility.passoarezar.background
import osga.utility.passoarezar.episodeFolder
import osga.utility.passoarezar.filesAfterWeekWindow
import osga.utility.passoarezar.models.AppDatabase
import osga.utility.passoarezar.player.PlayerFragment
import osga.utility.passoarezar.resetDownloads
import osga.utility.passoarezar.settle
import osga.utility.passoarezar.useNetwork
import osga.utility.passoarezar.weekReleases
import osga.utility.passoarezar.utils.SettingsStore
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TrackListsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var menu: MenuActivity
    /**
     * A getter, so the path is read from SettingsStore on each use.
     */
    private val folder get() = File(SettingsStore(app).galleryPath!!)

    @After fun reset() = resetDownloads()

    /**
     * Defaults to the sample folder on Wi-Fi; mobileDataOffRefusesDownload passes a mobile network
     * instead.
     */
    private fun start(from: File = File("stubs/sample"), network: Int = ConnectivityManager.TYPE_WIFI) {
        AppHost.prepare(from)
        useNetwork(network)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        settle { background { AppDatabase.getInstance(app)!!.trackDao.getTracks().isNotEmpty() } }
    }

    /** The rows of the list [id] on screen. */
    private fun listed(id: Int): List<View> {
        // A list not yet on screen gives no rows, so a settle on the count keeps waiting.
        // measure(0, 0) asks for an unspecified size, and layout makes the child rows exist.
        val list = menu.findViewById<ListView>(id) ?: return listOf()
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The rows of the list [id], once there are [count] of them. */
    private fun rows(id: Int, count: Int): List<View> {
        settle { listed(id).size == count }
        // The count is asserted again, so a wait that ended without reaching it fails here.
        return listed(id).also { assertEquals(count, it.size) }
    }

    /**
     * Compares the row button's drawable by the resource id it was made from.
     */
    private fun icon(row: View) = shadowOf(row.findViewById<ImageButton>(R.id.imageButtonRowDelete).drawable).createdFromResId
    private fun ok() { ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); shadowOf(Looper.getMainLooper()).idle() }
    private fun shown() = menu.supportFragmentManager.findFragmentById(R.id.container)!!

    @Test
    fun passosDiariosRowButtonDownloadsThenDeletes() {
        start()
        menu.onNavigationDrawerItemSelected(2)
        // The first row is track 1004: its button downloads it, turning the icon into bar_trash
        // and leaving a 2160-byte file named by the id.
        rows(R.id.listViewPassosDiarios, 4)[0].findViewById<View>(R.id.imageButtonRowDelete).performClick()
        settle { icon(listed(R.id.listViewPassosDiarios)[0]) == R.drawable.bar_trash }
        assertEquals(R.drawable.bar_trash, icon(rows(R.id.listViewPassosDiarios, 4)[0]))
        assertEquals(2160, File(folder, "1004.mp3").length())

        // On a downloaded row the same button asks first; ok confirms, and then the file and the
        // trash icon go.
        rows(R.id.listViewPassosDiarios, 4)[0].findViewById<View>(R.id.imageButtonRowDelete).performClick()
        ok()
        assertFalse(File(folder, "1004.mp3").exists())
        settle { icon(listed(R.id.listViewPassosDiarios)[0]) == R.drawable.bar_download }
        assertEquals(R.drawable.bar_download, icon(rows(R.id.listViewPassosDiarios, 4)[0]))
    }

    @Test
    fun passosDiariosRowOpensPlayer() {
        start()
        menu.onNavigationDrawerItemSelected(2)
        rows(R.id.listViewPassosDiarios, 4)[1].performClick()
        settle { shown() is PlayerFragment }
        // The second row is track 1003, passed to the player in its arguments.
        assertEquals(1003L, (shown() as PlayerFragment).requireArguments().getLong(PlayerFragment.trackToPlayIdKey))
    }

    @Test
    fun mobileDataOffRefusesDownload() {
        start(network = ConnectivityManager.TYPE_MOBILE)
        menu.onNavigationDrawerItemSelected(2)
        rows(R.id.listViewPassosDiarios, 4)[0].findViewById<View>(R.id.imageButtonRowDelete).performClick()
        settle()
        // On mobile data the download is refused with a dialog, and no file is written.
        assertEquals("Download por 3g desativado. Pode ativar em definições.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertFalse(File(folder, "1004.mp3").exists())
    }

    @Test
    fun passosGuardadosShowsFavouritesOnly() {
        start()
        // Marking track 1002 as a favourite before opening position 4 makes it that list's only
        // row.
        background { AppDatabase.getInstance(app)!!.trackDao.run { updateTrack(getTrackById(1002).apply { favorite = 1 }) } }
        menu.onNavigationDrawerItemSelected(4)
        assertEquals("Sábado da II Semana do Advento", rows(R.id.listViewPassosDiarios, 1)[0].findViewById<TextView>(R.id.textViewRowChapter).text)
    }

    @Test
    fun passosParaMaisOpensPlaylistThenPlayer() {
        start()
        menu.onNavigationDrawerItemSelected(5)
        // The playlist rows are plain TextViews holding the names.
        val playlists = rows(R.id.listViewPassosParaMais, 3).map { (it as TextView).text }
        assertEquals(listOf("Advento", "Passos Diários", "Passos para mais"), playlists)
        // Clicking the third playlist fills the same ListView with its two tracks; the first opens
        // the player with hasNoDateKey set.
        menu.findViewById<ListView>(R.id.listViewPassosParaMais).performItemClick(null, 2, 0)
        rows(R.id.listViewPassosParaMais, 2)[0].performClick()
        settle { shown() is PlayerFragment }
        val args = (shown() as PlayerFragment).requireArguments()
        assertEquals(1006L, args.getLong(PlayerFragment.trackToPlayIdKey))
        assertTrue(args.getBoolean(PlayerFragment.hasNoDateKey))
    }

    @Test
    fun menuItemDownloadsThisAndNextWeekAndDeletesPastWeeks() {
        // A file already in the folder before start; after the week download the folder must hold
        // exactly filesAfterWeekWindow.
        folder.mkdirs(); File(folder, "2000.mp3").writeBytes(ByteArray(2160))
        start(episodeFolder(*weekReleases.toTypedArray()))
        menu.onNavigationDrawerItemSelected(2)
        rows(R.id.listViewPassosDiarios, 5)
        shadowOf(menu).clickMenuItem(R.id.action_download)
        ok()
        val expected = filesAfterWeekWindow
        // File.list gives no set order, so both sides are compared sorted.
        settle { folder.list()!!.sorted() == expected }
        assertEquals(expected, folder.list()!!.sorted())
    }
}

package osga.utility.passoarezar

import android.Manifest
import android.app.AlertDialog
import android.app.NotificationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkInfo
import osga.utility.passoarezar.utils.SettingsStore
import java.io.File

/**
 * The start example: runs the app under Robolectric, its host here, and does the host's part only.
 * It lets the web stand-in answer from the folder -Dfolder, launches the manifest's launcher
 * activity, hands the playback service's binder to the media browser, runs the looper, and prints
 * the drawer's entries and the texts of the screen shown. -Dsteps, separated by ';', are what a user
 * does next, each followed by the screen: "open N" (drawer entry N), "click ID [I]" (a tap on the
 * I-th view with that id, 0 by default), "ok" (the dialog's positive button), "wait" (lets downloads run).
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun start() {
        // Uses stubs/sample when -Dfolder is not given.
        AppHost.prepare(File(System.getProperty("folder", "stubs/sample")))
        // The device is on Wi-Fi, and the user grants the storage permission that downloads ask for.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcher = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // The menu is built from the intent the launcher started, as the system would build it.
        val menu = Robolectric.buildActivity(MenuActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        // Background loads need time to post their results before the screen is printed.
        waitForBackground()
        val drawer = menu.findViewById<ListView>(R.id.navigation_drawer)
        println("Drawer: " + (0 until drawer.adapter.count).joinToString(" | ") { drawer.adapter.getItem(it).toString() })
        printScreen(menu)

        // An empty -Dsteps splits into one blank step, which the filter drops. Example: "open 2;
        // wait" gives [open, 2] and [wait].
        for (step in System.getProperty("steps", "").split(';').map { it.trim().split(' ') }.filter { it[0].isNotEmpty() }) {
            println("> " + step.joinToString(" "))
            // A command not listed here does nothing, though the step is still printed.
            when (step[0]) {
                "open" -> drawer.performItemClick(null, step[1].toInt(), 0)
                "click" -> viewsWithId(menu.window.decorView, app.resources.getIdentifier(step[1], "id", app.packageName))
                    .getOrNull(step.getOrNull(2)?.toInt() ?: 0)?.let { tap(it) } ?: println("no view ${step[1]}")
                "ok" -> ShadowAlertDialog.getLatestAlertDialog()?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
                "wait" -> waitForBackground()
            }
            // Every step, even wait, is followed by another settling pass before the screen is
            // printed.
            waitForBackground()
            printScreen(menu)
        }
    }

    private fun waitForBackground() {
        // Always about 1.5 s, with no early exit, unlike settle.
        repeat(15) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun printScreen(menu: MenuActivity) {
        menu.window.decorView.apply {
            // Measuring and laying out the window at 1080x1920 makes list views create their rows
            // before texts are read.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        println("Screen: " + menu.supportActionBar!!.title)
        println(texts(menu.findViewById(R.id.container)).joinToString(" | "))
        // A fresh SettingsStore is used so that a saved galleryPath change is seen. When the
        // folder does not exist, this prints null.
        println("Download folder: " + File(SettingsStore(app).galleryPath!!).list()?.sorted())
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        notifications.forEach { n -> println("Notification: " + n.extras.getCharSequence("android.title") + " - " + n.extras.getCharSequence("android.text") + " " +
            (n.actions ?: arrayOf()).joinToString(",", "[", "]") { it.title }) }
    }

    /**
     * Depth-first in child order. A hidden view hides its whole subtree.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> listOf()
        // WebView is a ViewGroup, so it must be tested first. Its HTML is shown with the head
        // removed, images (U+FFFC) turned into spaces and whitespace collapsed, or else its last
        // URL.
        view is WebView -> shadowOf(view).let { web -> listOf("[web " + (web.lastLoadDataWithBaseURL?.let {
            Html.fromHtml(it.data.replace(Regex("(?s)<head>.*</head>"), "")).toString().replace('\uFFFC', ' ').trim().replace(Regex("\\s+"), " ") } ?: web.lastLoadedUrl) + "]") }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> if (view.text.isNullOrEmpty()) listOf() else listOf(view.text.toString())
        view is ImageView -> listOf("[" + (view.contentDescription ?: "") + (view.drawable?.let { shadowOf(it).createdFromResId }
            ?.takeIf { it > 0 }?.let { ":" + app.resources.getResourceEntryName(it) } ?: "") + "]")
        else -> listOf()
    }

    /** A tap on a view that takes no clicks goes, as a touch would, to its nearest parent that does or to the list's row. */
    private fun tap(view: View) {
        // Climbing stops at the root. If no clickable ancestor is found, the last view reached
        // gets performClick.
        var target = view
        while (!target.isClickable) {
            val parent = target.parent as? View ?: break
            if (parent is AdapterView<*>) {
                // A view inside a list row gets an item click, as a real tap on the row would.
                val position = parent.getPositionForView(target)
                parent.performItemClick(target, position, parent.getItemIdAtPosition(position))
                return
            }
            target = parent
        }
        target.performClick()
    }

    private fun viewsWithId(view: View, id: Int): List<View> =
        (if (view.id == id) listOf(view) else listOf()) +
            if (view is ViewGroup) (0 until view.childCount).flatMap { viewsWithId(view.getChildAt(it), id) } else listOf()
}

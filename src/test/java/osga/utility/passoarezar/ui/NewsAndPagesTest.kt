/*
 * Drives MenuActivity under Robolectric. Each test starts from a reset database and the sample
 * folder. It reaches a screen by a drawer click or by committing a fragment into the container,
 * then reads views, the WebView shadow or the intents the app started. Clicks and menu rebuilds
 * post work to the main looper, so the helpers idle it before reading.
 */
package osga.utility.passoarezar.ui

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.Html
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import java.io.File
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import osga.utility.passoarezar.AppHost
import osga.utility.passoarezar.MenuActivity
import osga.utility.passoarezar.R
import osga.utility.passoarezar.resetDatabase
import osga.utility.passoarezar.waitUntil
import osga.utility.passoarezar.ui.noticias.BlogFragment
import osga.utility.passoarezar.ui.noticias.PostFragment

/** The news and text screens, a post, About, Help, a blog page and Donations, in the running app with the sample folder. */
@RunWith(RobolectricTestRunner::class)
class NewsAndPagesTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var menu: MenuActivity

    @Before
    fun start() {
        resetDatabase()
        // Runs before buildActivity, because setup() creates, starts and resumes MenuActivity in
        // one call.
        AppHost.prepare(File("stubs/sample"))
        menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        // Empties the record of started activities, so nextStartedActivity in a test returns only
        // what that test's own actions started.
        shadowOf(app).clearNextStartedActivities()
    }

    /**
     * Clicks a drawer row by position: the tests use 1 for About, 3 for daily texts, 6 for news
     * and 8 for donations. Idling the main looper runs what the click posted before the screen is
     * read.
     */
    private fun open(position: Int) {
        val drawer = menu.findViewById<ListView>(R.id.navigation_drawer)
        drawer.performItemClick(null, position, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun screen(): Fragment = menu.supportFragmentManager.findFragmentById(R.id.container)!!

    /** The rows of the list on screen, laid out as the window shows them, once the stored posts arrived. */
    private fun rows(): List<View> {
        val list = screen().view!!.findViewById<ListView>(R.id.listViewNoticias)
        // The posts reach the adapter asynchronously, so rows exist only once it counts more than
        // zero.
        waitUntil { list.adapter.count > 0 }
        // A ListView makes child views only when laid out, so the window is measured and laid out
        // at a fixed size first.
        menu.window.decorView.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /**
     * commitNow runs the replacement at once, so the fragment's view exists on return; the drawer
     * and its title are bypassed.
     */
    private fun open(fragment: Fragment): Fragment {
        menu.supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitNow()
        return fragment
    }

    private fun sharedText(): String? {
        // Rebuilding the options menu for the fragment now shown, and then idling, lets its share
        // item appear. performIdentifierAction returns false when nothing handles the id, which
        // fails the assert.
        menu.invalidateOptionsMenu()
        shadowOf(Looper.getMainLooper()).idle()
        val bar = menu.window.decorView.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar)
        assertTrue(bar.menu.performIdentifierAction(R.id.item_share, 0))
        // The app is expected to start a chooser wrapping an ACTION_SEND intent; its EXTRA_TEXT is
        // returned, or null when absent.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        return send.getStringExtra(Intent.EXTRA_TEXT)
    }

    @Test
    fun newsAndDailyTextsListTheirOwnPostsNewestFirstWithDayAndMonth() {
        val zone = TimeZone.getDefault()
        // The shown day and month depend on the default zone, which the whole JVM shares, so it is
        // fixed here and restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Lisbon"))
        try {
            open(6)
            assertEquals("NOTÍCIAS", menu.supportActionBar!!.title)
            // Each row is its title plus its day.month label, newest first; the two screens share
            // no post.
            assertEquals(listOf("Retiro de Advento 12.DEZ", "Concerto de Natal 11.DEZ"),
                rows().map { text(it, R.id.textViewRowTitle) + " " + text(it, R.id.textViewRowTime) })
            open(3)
            assertEquals("TEXTOS DIÁRIOS", menu.supportActionBar!!.title)
            assertEquals(listOf("III Domingo do Advento 13.DEZ", "Sábado da II Semana do Advento 12.DEZ"),
                rows().map { text(it, R.id.textViewRowTitle) + " " + text(it, R.id.textViewRowTime) })
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun aRowOpensItsPostWhoseMenuSharesTheLink() {
        open(6)
        rows()[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val post = screen() as PostFragment
        // The post is rendered from an HTML string with a base URL, not loaded from a link; html
        // is the assert message, so a failure prints it.
        val html = shadowOf(post.webView).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("<h1>Concerto de Natal</h1>"))
        assertTrue(html, html.contains("<img src=\"https://www.oracao-hoje.example/images/concerto-de-natal.jpg"))
        assertTrue(html, html.contains("<p>Concerto de Natal na igreja paroquial.</p>"))
        assertEquals("https://www.oracao-hoje.example/news/concerto-de-natal", sharedText())
    }

    @Test
    fun aboutShowsTheVersionAndTheAboutText() {
        open(1)
        val view = (screen() as AboutFragment).view!!
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        assertEquals("v $version", view.findViewById<TextView>(R.id.textViewVersio).text.toString())
        // fromHtml drops the markup, so toString compares plain text only.
        assertEquals(Html.fromHtml(app.getString(R.string.sobre)).toString(),
            view.findViewById<TextView>(R.id.textViewSobre).text.toString())
    }

    @Test
    fun helpShowsTheHelpTextWhenOpened() {
        val view = open(AjudaFragment()).view!!
        assertEquals(Html.fromHtml(app.getString(R.string.ajuda)).toString(),
            view.findViewById<TextView>(R.id.textViewAjuda).text.toString())
    }

    @Test
    fun blogPageLoadsItsLinkAndSharesIt() {
        val link = "https://www.oracao-hoje.example/news/retiro-de-advento"
        val blog = open(BlogFragment().apply { arguments = Bundle().apply { putString("title", "Retiro"); putString("link", link) } })
        assertEquals(link, shadowOf(blog.view!!.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals(link, sharedText())
    }

    @Test
    fun donationsOpenThePageAndLeaveTheScreenAsItWas() {
        open(6)
        val shown = screen()
        open(8)

        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://www.oracao-hoje.example/donativos", browser.dataString)
        // The same fragment instance and title remain: opening the donations page replaced nothing
        // in the container.
        assertSame(shown, screen())
        assertEquals("NOTÍCIAS", menu.supportActionBar!!.title)
    }
}

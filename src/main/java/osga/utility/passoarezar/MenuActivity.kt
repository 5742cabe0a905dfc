/*
 * Hosts the app's navigation drawer and swaps one content container between the player, about,
 * daily steps, daily texts, saved steps, steps-for-more, news and settings screens, plus an
 * external donation page. onCreate locks the orientation, wires up the drawer and starts
 * background fetches of podcast and feed data. The drawer then calls
 * onNavigationDrawerItemSelected with a position, which replaces the container and sets the action
 * bar title. Some screen fragments are cached in fields and reused, while others are rebuilt on
 * every selection. When the activity is destroyed it stops the audio service, pauses any active
 * playback and disconnects the player's media browser.
 */
package osga.utility.passoarezar

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import org.jetbrains.anko.doAsync
import osga.utility.passoarezar.utils.AppConstants
import osga.utility.passoarezar.network.FeedFetcher
import osga.utility.passoarezar.network.PodcastsFetcher
import osga.utility.passoarezar.player.PlayerFragment
import osga.utility.passoarezar.player.PlayerHelper
import osga.utility.passoarezar.services.AudioPlayerService
import osga.utility.passoarezar.ui.AboutFragment
import osga.utility.passoarezar.ui.SettingsFragment
import osga.utility.passoarezar.ui.noticias.NoticiasFragment
import osga.utility.passoarezar.ui.passodiarios.PassosDiariosFragment
import osga.utility.passoarezar.ui.passosparamais.PassosParaMaisGroupFragment

class MenuActivity : AppCompatActivity(),
    NavigationDrawerFragment.NavigationDrawerCallbacks {

    companion object

    /**
     * The nullable fragments here are created on first selection and then reused, so the same
     * instance comes back each time that screen is picked.
     */
    private var aboutFragment: AboutFragment? = null
    /**
     * The lateinit fragments are replaced with a new instance on every selection, so they never
     * carry state from a previous visit.
     */
    private lateinit var passosDiariosFragment: PassosDiariosFragment
    private lateinit var passosParaMaisGroupFragment: PassosParaMaisGroupFragment
    private lateinit var noticiasFragment: NoticiasFragment
    private var settingsFragment: SettingsFragment? = null

    private var navigationDrawerFragment: NavigationDrawerFragment? = null

    /**
     * Kept after creation so that onDestroy can reach its media browser.
     */
    private var playerFragment: PlayerFragment? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the exact strings "Tablet" and "Mobile" lock the orientation; any other value
        // leaves the screen free to rotate. The helper is called a second time when the first test
        // fails.
        if(PlayerHelper.getPhoneTypeName(this) == "Tablet"){
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else if(PlayerHelper.getPhoneTypeName(this) == "Mobile") {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_main)
        // The cast throws if activity_main holds no NavigationDrawerFragment under this id.
        navigationDrawerFragment =
            supportFragmentManager.findFragmentById(R.id.navigation_drawer) as NavigationDrawerFragment

        // Set up the drawer.
        navigationDrawerFragment!!.setUp(R.id.navigation_drawer,
            findViewById<DrawerLayout>(R.id.drawer_layout))

        // The callbacks are empty, so nothing in this activity reacts when the fetches finish or
        // fail; each fetcher only receives the activity as context and a URL.
        doAsync {

            PodcastsFetcher.fetchPodcasts(this@MenuActivity,"https://api.soundcloud.com/users/12345678/playlists.json?consumer_key=${AppConstants.token}") { }

            FeedFetcher.fetchFeed(this@MenuActivity,"https://www.oracao-hoje.example/news?format=rss") { }
            FeedFetcher.fetchFeed(this@MenuActivity,"https://www.oracao-hoje.example/textos-dirios?format=rss") { }
        }


    }


    /**
     * Positions map to 0 player, 1 about, 2 daily steps, 3 daily texts, 4 saved steps, 5 steps for
     * more, 6 news, 7 settings and 8 donation page; any other position returns without changing
     * anything.
     */
    override fun onNavigationDrawerItemSelected(position: Int) {
        // update the main content by replacing fragments
        val fragmentManager = supportFragmentManager

        // Positions 0 and 1 keep this default, so going back to the player or about screen
        // restores the app name in the action bar.
        var screenTitle: String = "ORAÇÃO HOJE"

        if (position == 0) {
            if (playerFragment == null) {
                playerFragment = PlayerFragment()
            }
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.container, playerFragment!!)
            transaction.commit()
        }  else if (position == 1) {
            if (aboutFragment == null) {
                aboutFragment = AboutFragment()
            }
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.container, aboutFragment!!)
            transaction.commit()

        } else if (position == 2) {
            // Positions 2 and 4 build the same fragment and differ only in the favorite flag:
            // false for the daily steps screen and true for the saved steps screen, matching their
            // titles.
            passosDiariosFragment = PassosDiariosFragment()
            val bundle = Bundle()
            bundle.putBoolean(PassosDiariosFragment.favoriteKey,false)
            passosDiariosFragment.arguments = bundle
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.container, passosDiariosFragment)
            transaction.commit()

            screenTitle = "PASSOS DIÁRIOS"

        }
        else if (position == 3) {
            noticiasFragment = NoticiasFragment()
            val bundle = Bundle()
            // Positions 3 and 6 share NoticiasFragment and differ only in this category, which
            // matches the last path segment of the two feeds fetched in onCreate.
            bundle.putString("category", "textos-dirios")
            noticiasFragment.arguments = bundle
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.container, noticiasFragment)
            transaction.commit()

            screenTitle = "TEXTOS DIÁRIOS"
        }
        else if (position == 4) {
            passosDiariosFragment = PassosDiariosFragment()
            val bundle = Bundle()
            bundle.putBoolean(PassosDiariosFragment.favoriteKey,true)
            passosDiariosFragment.arguments = bundle
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.container, passosDiariosFragment)
            transaction.commit()

            screenTitle = "PASSOS GUARDADOS"
        }
        else if (position == 5) {
            passosParaMaisGroupFragment = PassosParaMaisGroupFragment()
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.container, passosParaMaisGroupFragment)
            transaction.commit()

            screenTitle = "PASSOS PARA MAIS"
        }
        else if (position == 6) {
            noticiasFragment = NoticiasFragment()
            val bundle = Bundle()
            bundle.putString("category", "news")
            noticiasFragment.arguments = bundle
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.container, noticiasFragment)
            transaction.commit()

            screenTitle = "NOTÍCIAS"
        }

        else if (position == 7) {
            // Settings is cached like the player and about screens.
            if (settingsFragment == null) {
                settingsFragment = SettingsFragment()
            }
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.container, settingsFragment!!)
            transaction.commit()

            screenTitle = "DEFINIÇÕES"
        }

        else if (position == 8) {

            // This leaves for an external browser and returns before the title update, so the
            // action bar keeps the previous screen's title.
            val browserIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse("https://www.oracao-hoje.example/donativos"))
            startActivity(browserIntent)

            return
        }
        else {
            return
        }

        // The !! throws if the theme gives this activity no action bar.
        supportActionBar!!.setTitle(screenTitle)

    }

    /**
     * With an empty back stack, the press sends the user to the home screen instead of finishing,
     * so this activity stays alive in its task; otherwise one back stack entry is popped.
     */
    override fun onBackPressed() {
        val fm = fragmentManager
        if (fm.backStackEntryCount < 1) {
            val startMain = Intent(Intent.ACTION_MAIN)
            startMain.addCategory(Intent.CATEGORY_HOME)
            startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(startMain)

        } else {
            fragmentManager.popBackStack()

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(MainActivity.logTag, "onDestroy menu activity")
        // Playback is tied to this activity's life: the service is stopped, then playback is
        // paused through the controller, and finally the browser connection is closed.
        stopService(Intent(this, AudioPlayerService::class.java))
        val controller = MediaControllerCompat.getMediaController(this)
        // No media controller is attached until the player has connected to the session.
        if (controller?.getPlaybackState()?.state == PlaybackStateCompat.STATE_PLAYING) {
            // The controller is fetched again without a null check; the condition above only holds
            // when one is attached.
            MediaControllerCompat.getMediaController(this).transportControls.pause()
        }
        // Nothing is disconnected if the player screen was never selected, because the fragment is
        // only created at position 0.
        if (playerFragment != null) {
            // The player fragment's mediaBrowser is null until its onCreate has run.
            playerFragment!!.getMediaBrowser()?.disconnect()
        }

    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // This uses MainActivity's tag, so filtering on that tag shows this activity's lifecycle
        // logs as well.
        Log.d(MainActivity.logTag, "onStop menu activity")
    }


}

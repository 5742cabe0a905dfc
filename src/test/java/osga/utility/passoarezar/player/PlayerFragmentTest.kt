/*
 * Runs PlayerFragment inside a plain FragmentActivity, with AudioPlayerService set up in-process.
 * The fragment's media browser binds to that real service, and SessionBridge carries controller
 * calls to the session. Tests shift the default time zone so the clock reads Saturday and store
 * tracks dated relative to that day. They then show the player, read its text views, press its
 * buttons, and check the session's playback state and the stored track rows. Database work runs on
 * a separate thread that is joined at once, and the real time zone is restored after each test.
 */
package osga.utility.passoarezar.player

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import android.app.AlertDialog
import android.support.v4.media.session.PlaybackStateCompat.STATE_NONE
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.media.MediaBrowserServiceCompat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import osga.utility.passoarezar.R
import osga.utility.passoarezar.models.AppDatabase
import osga.utility.passoarezar.waitUntil
import osga.utility.passoarezar.models.Track
import osga.utility.passoarezar.services.AudioPlayerService
import osga.utility.passoarezar.services.SessionBridge
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.SimpleTimeZone
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class PlayerFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    private val trackDao = AppDatabase.getInstance(app)!!.trackDao
    /**
     * Kept so that tearDown can put the real default zone back.
     */
    private val zone = TimeZone.getDefault()
    // Noon of the coming Saturday; the default time zone is shifted so that it is now, the fragment's today.
    private val saturday = GregorianCalendar(TimeZone.getTimeZone("UTC")).apply {
        // Days to the next Saturday, 0 if today is one: on a Wednesday (4) this is (7 - 4 + 7) % 7
        // = 3.
        add(Calendar.DATE, (Calendar.SATURDAY - get(Calendar.DAY_OF_WEEK) + 7) % 7)
        set(Calendar.HOUR_OF_DAY, 12)
    }

    @Before
    fun setUp() {
        // The raw offset is the gap from now to Saturday noon UTC, so local wall time now reads
        // that Saturday noon. The gap is under a week, 604800000 ms, which fits in an Int.
        TimeZone.setDefault(SimpleTimeZone((saturday.timeInMillis - System.currentTimeMillis()).toInt(), "Saturday"))
        // Cleared off the main thread and joined, so the tables are empty before the test begins.
        thread { AppDatabase.getInstance(app)!!.clearAllTables() }.join()
    }

    @After
    fun tearDown() = TimeZone.setDefault(zone)

    private fun track(id: Long, daysAfterSaturday: Int, filePath: String): Track {
        val day = (saturday.clone() as Calendar).apply { add(Calendar.DATE, daysAfterSaturday) }
        // Month is stored 1-based, hence the + 1 on Calendar's 0-based MONTH.
        return Track(id, 60000, 0, "passo-$id", "", "Semana 41", "", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
            day.get(Calendar.DAY_OF_MONTH), "https://api.soundcloud.com/tracks/$id", filePath, 0, 0, 0, "", 0,
            "Semana 41 - Passo - Dia $daysAfterSaturday", 0)
    }

    private lateinit var screen: ActivityController<FragmentActivity>

    /** The player with [tracks] stored, once its session is connected and the track list has arrived. */
    private fun showPlayer(vararg tracks: Track, arguments: Bundle? = null): FragmentActivity {
        // The tracks are stored, and the thread joined, before the service and player are built.
        thread { tracks.forEach { trackDao.insertTrack(it) } }.join()
        // Must run before setupService, since the bridge only wraps sessions created after it is
        // installed.
        SessionBridge.install(app)
        val service = Robolectric.setupService(AudioPlayerService::class.java)
        // Binding to the service's component returns that service's browser binder, so the
        // fragment connects to this same instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AudioPlayerService::class.java),
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = screen.get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, PlayerFragment().also { it.arguments = arguments }).commitNow()
        waitUntil { MediaControllerCompat.getMediaController(activity) != null && activity.findViewById<View>(R.id.buttonPlay)!!.isEnabled }
        return activity
    }

    @Test
    fun onSaturdayShowsSundaysTrack() {
        // Saturday has track 4101 and Sunday has 4102. The player shows Sunday's track, whose
        // title ends in "Dia 1", and names the weekday DOMINGO.
        val activity = showPlayer(track(4101, 0, ""), track(4102, 1, ""))
        assertEquals("Dia 1", activity.findViewById<TextView>(R.id.textViewChapter)!!.text)
        assertEquals("DOMINGO", activity.findViewById<TextView>(R.id.textViewWeekDay)!!.text)
    }

    private fun stored(id: Long): Track? { var track: Track? = null; thread { track = trackDao.getTrackById(id) }.join(); return track }

    @Test
    fun starAndTrashOfADownloadedTrackSaveItsFavouriteAndEmptyPath() {
        val activity = showPlayer(track(4103, 1, "/sdcard/passoarezar/4103.mp3"))
        // Following this test's name, buttonRewind is used as the star and buttonRelay as the
        // trash.
        activity.findViewById<View>(R.id.buttonRewind)!!.performClick()
        waitUntil { stored(4103)?.getFavorite() == 1 }
        activity.findViewById<View>(R.id.buttonRelay)!!.performClick()
        // Confirming the dialog clears the file path and, as the last assertion shows, the
        // favourite as well.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { stored(4103)?.getFilePath() == "" }
        assertEquals(0, stored(4103)!!.getFavorite())
    }

    @Test
    fun withoutATrackForTodayTheButtonsDoNothing() {
        // The only track is three days after Saturday, so none matches the day the player looks
        // for.
        val activity = showPlayer(track(4105, 3, ""))
        for (button in listOf(R.id.buttonPlay, R.id.buttonRewind, R.id.buttonRelay, R.id.buttonShare))
            activity.findViewById<View>(button)!!.performClick()
        // Runs the posted main-thread work, so any effect of the clicks would show before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(STATE_NONE, MediaControllerCompat.getMediaController(activity).playbackState.state)
        // No confirmation dialog was opened either.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun aTrackChosenInAListIsPlayedAtOnce() {
        // Every data source reports 60 s with no preparation delay, so a stream can start without
        // a network.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
        // The argument names track 4104, which should play without the play button being pressed.
        val activity = showPlayer(track(4104, 3, ""), arguments = Bundle().apply { putLong(PlayerFragment.trackToPlayIdKey, 4104) })
        // Two seconds of looper time let playback start and move its position past 0.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        assertEquals(STATE_PLAYING, MediaControllerCompat.getMediaController(activity).playbackState.state)
        assertTrue(MediaControllerCompat.getMediaController(activity).playbackState.position > 0)

        // Back from another app, the play button follows the session again.
        waitUntil { activity.findViewById<View>(R.id.buttonPlay)!!.contentDescription == "pausar" }
        // After the activity pauses and resumes, the button must still follow the session: a pause
        // sent straight to the controller turns it back to "tocar".
        screen.pause().resume()
        MediaControllerCompat.getMediaController(activity).transportControls.pause()
        waitUntil { activity.findViewById<View>(R.id.buttonPlay)!!.contentDescription == "tocar" }
    }
}

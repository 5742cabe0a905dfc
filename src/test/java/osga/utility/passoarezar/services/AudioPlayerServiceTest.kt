/*
 * Drives AudioPlayerService through a MediaControllerCompat on its session token. SessionBridge is
 * installed first, so controller calls reach the session callback and published metadata is kept
 * in SessionBridge.metadata. setUp stores two 60 s tracks and registers their stream URLs with
 * ShadowMediaPlayer, so the player can prepare without a network. Tests advance the main looper to
 * move playback time, then check playback state, position, metadata, the foreground notification
 * and media button handling.
 */
package osga.utility.passoarezar.services

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.media.MediaMetadata
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat.STATE_CONNECTING
import android.support.v4.media.session.PlaybackStateCompat.STATE_NONE
import android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import android.view.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import osga.utility.passoarezar.models.AppDatabase
import osga.utility.passoarezar.waitUntil
import osga.utility.passoarezar.models.Track
import osga.utility.passoarezar.utils.AppConstants
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class AudioPlayerServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * 60000 is the duration, and "Semana 40" is the text the session later reports as the artist.
     */
    private val track = Track(4001, 60000, 0, "passo-4001", "", "Semana 40", "", 2031, 3, 16,
        "https://api.soundcloud.com/tracks/4001", "", 0, 0, 0, "", 0, "Semana 40 - Domingo - Capítulo 1", 0)
    private val next = Track(4002, 60000, 0, "passo-4002", "", "Semana 41", "", 2031, 3, 23,
        "https://api.soundcloud.com/tracks/4002", "", 0, 0, 0, "", 0, "Semana 41 - Domingo - Capítulo 2", 0)
    /**
     * A key-down play/pause media button intent, handed straight to onStartCommand in the tests
     * below.
     */
    private val press = Intent(Intent.ACTION_MEDIA_BUTTON)
        .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
    private lateinit var service: AudioPlayerService
    private lateinit var controller: MediaControllerCompat

    @Before
    fun setUp() {
        for (t in listOf(track, next)) {
            thread { AppDatabase.getInstance(app)!!.trackDao.insertTrack(t) }.join()
            // The stream URL the service is expected to request is the track uri plus
            // /stream?client_id= plus AppConstants.token. Any other URL would have no media info.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(t.uri + "/stream?client_id=" + AppConstants.token),
                ShadowMediaPlayer.MediaInfo(60000, 0))
        }
        SessionBridge.install(app)
        service = Robolectric.setupService(AudioPlayerService::class.java)
        // The token exists once setupService has created the session.
        controller = MediaControllerCompat(app, service.sessionToken!!)
    }

    /** As the player screen does: the track id, then play. */
    private fun play() {
        controller.transportControls.playFromMediaId("4001", null)
        controller.transportControls.play()
        // Playback state and metadata arrive separately, so the helper waits for both.
        waitUntil { controller.playbackState.state == STATE_PLAYING && SessionBridge.metadata != null }
    }

    private fun position(): Long {
        // One second of main-looper time passes before the position is read, so a playing track
        // gains about 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        return controller.playbackState.position
    }

    @Test
    fun playingTrackByIdReachesPlayingWithItsMetadataAndPausePauses() {
        play()
        assertEquals("Semana 40", SessionBridge.metadata!!.getString(MediaMetadata.METADATA_KEY_ARTIST))
        assertEquals(track.title, SessionBridge.metadata!!.getString(MediaMetadata.METADATA_KEY_TITLE))

        val playedTo = position()
        controller.transportControls.pause()
        waitUntil { controller.playbackState.state == STATE_PAUSED }
        // Two paused seconds must not move the position; after resuming, it equals the position
        // read before the pause.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        controller.transportControls.play()
        waitUntil { controller.playbackState.state == STATE_PLAYING }
        assertEquals(playedTo, controller.playbackState.position)
    }

    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun notificationFollowsTheTrackAndGoesWhenItEnds() {
        play()
        controller.transportControls.playFromMediaId("4002", null)
        // Exactly one notification must remain, and its text switches to the new track's "Semana
        // 41".
        waitUntil { notifications().singleOrNull()?.extras?.getCharSequence("android.text") == "Semana 41" }

        // 61 s passes the 60 s duration, so the track ends.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS)
        waitUntil { controller.playbackState.state == STATE_NONE }
        // On completion the service leaves the foreground and removes its notification, and the
        // state returns to STATE_NONE.
        assertTrue(shadowOf(service).isForegroundStopped)
        assertEquals(listOf<Any>(), notifications())
    }

    @Test
    fun notificationHasFourActionsThatReachTheSession() {
        play()
        val notification = shadowOf(service).lastForegroundNotification
        // The actions in order are rewind, play, pause and forward.
        assertEquals(listOf("Rebobinar", "Tocar", "Pausa", "Avançar"), notification.actions.map { it.title.toString() })

        // The pause action's PendingIntent holds an intent for the service, and delivering it
        // through onStartCommand must pause playback.
        service.onStartCommand(shadowOf(notification.actions[2].actionIntent).savedIntent, 0, 2)
        waitUntil { controller.playbackState.state == STATE_PAUSED }
    }

    @Test
    fun mediaButtonTogglesPlayAndPause() {
        play()
        // Start ids 2 and 3 stand for successive starts; the same key toggles from playing to
        // paused and back.
        service.onStartCommand(press, 0, 2)
        waitUntil { controller.playbackState.state == STATE_PAUSED }
        service.onStartCommand(press, 0, 3)
        waitUntil { controller.playbackState.state == STATE_PLAYING }
    }

    @Test
    fun aTrackLoadedWithoutPlayIsPausedAndThePressPlaysIt() {
        controller.transportControls.playFromMediaId("4001", null)
        // Loading by id alone, without play, leaves the state paused once it is past NONE and
        // CONNECTING.
        waitUntil { SessionBridge.metadata != null && controller.playbackState.state !in listOf(STATE_NONE, STATE_CONNECTING) }
        assertEquals(STATE_PAUSED, controller.playbackState.state)
        service.onStartCommand(press, 0, 2)
        // The press started playback, so a second of looper time moves the position.
        assertTrue(position() > 0)
    }

    @Test
    fun seekAndSkipActOnlyWhilePlaying() {
        play()
        controller.transportControls.pause()
        waitUntil { controller.playbackState.state == STATE_PAUSED }
        // While paused, seekTo and fastForward are ignored, so one played second leaves the
        // position under 5000.
        controller.transportControls.seekTo(30000)
        controller.transportControls.fastForward()
        controller.transportControls.play()
        assertTrue(position() < 5000)

        controller.transportControls.seekTo(30000)
        controller.transportControls.fastForward()
        // While playing, 30000 plus a 10 s skip is 40000, and the idled second brings it to about
        // 41000, inside the range.
        assertTrue(position() in 40000..42000)
        controller.transportControls.rewind()
        // Rewinding 10 s from about 41000 gives about 31000, and the idled second brings it to
        // about 32000.
        assertTrue(position() in 31000..33000)
    }
}

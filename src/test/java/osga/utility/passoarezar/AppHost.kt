package osga.utility.passoarezar

import android.content.ComponentName
import android.content.Intent
import androidx.media.MediaBrowserServiceCompat
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import osga.utility.passoarezar.services.AudioPlayerService
import osga.utility.passoarezar.services.SessionBridge
import java.io.File

/**
 * The host's part of a run under Robolectric: the web stand-in answers from a folder, the media
 * player accepts every source, media controllers reach the session, and binding the playback
 * service hands over its binder.
 */
object AppHost {
    fun prepare(folder: File): AudioPlayerService {
        WebStandIn.start(folder)
        // Every source reports a 60000 ms duration and no preparation delay, so any stream path
        // plays.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
        val app = RuntimeEnvironment.getApplication()
        SessionBridge.install(app)
        val service = Robolectric.setupService(AudioPlayerService::class.java)
        // Robolectric performs no real bind, so the service's binder is registered for its
        // component name.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AudioPlayerService::class.java),
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        return service
    }
}

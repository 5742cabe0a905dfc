package osga.utility.passoarezar.services

import android.content.Context
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.ISession
import android.media.session.ISessionCallback
import android.media.session.ISessionController
import android.media.session.ISessionManager
import android.media.session.MediaSessionManager
import android.os.Process
import android.view.KeyEvent
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * The host's part for media sessions. Robolectric's media session service is an inert proxy, so
 * what a controller sends (play, pause, seek, media buttons, commands) never reaches the session.
 * [install] gives the app's MediaSessionManager a service whose session controllers pass each call
 * to the session's callback in-process, as the system service does, and keeps the metadata the
 * session publishes (Robolectric's controllers don't receive it). Call it before the session is
 * created (before the service starts).
 */
object SessionBridge {

    /**
     * The metadata the session last set; install clears it.
     */
    var metadata: MediaMetadata? = null

    fun install(context: Context) {
        metadata = null
        val manager = context.getSystemService(MediaSessionManager::class.java)
        // The original service is kept, and every call is still passed on to it.
        val inert: ISessionManager = ReflectionHelpers.getField(manager, "mService")
        ReflectionHelpers.setField(manager, "mService", proxy<ISessionManager> { m, args ->
            val result = m.invoke(inert, *args)
            if (m.name != "createSession") result else {
                val session = result as ISession
                // The session's callback is the second argument of createSession.
                val controller = forward(session.controller, args[1] as ISessionCallback)
                proxy<ISession> { sm, sargs ->
                    if (sm.name == "setMetadata") metadata = sargs[0] as MediaMetadata?
                    if (sm.name == "getController") controller else sm.invoke(session, *sargs)
                }
            }
        })
    }

    /** ISessionController.x(package, args) becomes ISessionCallback.onX(package, pid, uid, args). */
    private fun forward(inert: ISessionController, callback: ISessionCallback) = proxy<ISessionController> { m, args ->
        var name = "on" + m.name.removePrefix("send").replaceFirstChar { it.uppercase() }
        // The package stays first and is passed along; pid and uid are inserted after it.
        var rest = args.drop(1)
        if (m.name == "sendMediaButton") {
            // A media button reaches the callback as an ACTION_MEDIA_BUTTON intent carrying the
            // key event.
            name = "onMediaButtonFromController"
            rest = listOf(Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, args[1] as KeyEvent))
        }
        // The 3 extra parameters are package, pid and uid; calls with no matching callback method
        // go to the inert controller.
        val target = ISessionCallback::class.java.methods.find { it.name == name && it.parameterCount == rest.size + 3 }
        if (target == null) m.invoke(inert, *args) else {
            target.invoke(callback, args[0], Process.myPid(), Process.myUid(), *rest.toTypedArray())
            // Boolean calls report true, as if handled; other calls return null.
            if (m.returnType == Boolean::class.javaPrimitiveType) true else null
        }
    }

    private inline fun <reified T> proxy(crossinline handler: (Method, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, args -> handler(m, args ?: arrayOf()) } as T
}

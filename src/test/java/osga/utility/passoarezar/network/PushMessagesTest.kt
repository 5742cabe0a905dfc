/*
 * Finds, through the package manager, the service the manifest registers for Firebase messaging
 * events, then starts it with Robolectric. It checks what the service logs under the tag
 * MyFirebaseMsgService. A new token is logged twice, once as refreshed and once as sent to the
 * server, and a message logs its sender, data and notification body.
 */
package osga.utility.passoarezar.network

import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushMessagesTest {

    @Test
    fun theManifestsMessagingServiceLogsANewTokenAndAMessage() {
        val app = RuntimeEnvironment.getApplication()
        // single() fails the test unless exactly one service in this package handles the messaging
        // action.
        val found = app.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0).single()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(found.serviceInfo.name) as Class<FirebaseMessagingService>
        val service = Robolectric.buildService(type).create().get()

        service.onNewToken("token-1")
        service.onMessageReceived(RemoteMessage("/topics/news", mapOf("id" to "7"), RemoteMessage.Notification("Novo passo")))
        // With empty data and no body, only the sender line is logged, which is why the expected
        // list ends with a lone "From" entry.
        service.onMessageReceived(RemoteMessage("/topics/news", mapOf(), RemoteMessage.Notification(null)))

        assertEquals(listOf("Refreshed token: token-1", "Token to server: token-1", "From: /topics/news",
            "Message data payload: {id=7}", "Message Notification Body: Novo passo", "From: /topics/news"),
            ShadowLog.getLogsForTag("MyFirebaseMsgService").map { it.msg })
    }
}

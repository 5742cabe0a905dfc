/*
 * Handles Firebase Cloud Messaging callbacks by logging them. A refreshed registration token is
 * logged, then passed to sendTokenToServer, which only logs it again. For each incoming message it
 * logs the sender, the data map and the notification body. The only shared state is the static log
 * tag.
 */
package osga.utility.passoarezar.network;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Static and not final, so every instance logs under the same tag.
     */
    private static String TAG = "MyFirebaseMsgService";

    static {
        // The Companion built here is not stored anywhere.
        new Companion(null);
    }

    @Override
    public void onNewToken(String token) {
        Intrinsics.checkParameterIsNotNull(token, "s");
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token: " + token);
        sendTokenToServer(token);
    }

    @Override // FirebaseMessagingService
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intrinsics.checkParameterIsNotNull(remoteMessage, "remoteMessage");
        StringBuilder sb = new StringBuilder();
        sb.append("From: ");
        String from = remoteMessage.getFrom();
        if (from != null) {
            sb.append(from);
            Log.d(TAG, sb.toString());
            // The data map is logged only when it has at least one entry.
            if (remoteMessage.getData().size() > 0) {
                Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            }
            // A notification payload is logged only when it has a body.
            if (remoteMessage.getNotification() != null) {
                StringBuilder bodyText = new StringBuilder();
                bodyText.append("Message Notification Body: ");
                RemoteMessage.Notification notification = remoteMessage.getNotification();
                if (notification != null) {
                    Intrinsics.checkExpressionValueIsNotNull(notification, "remoteMessage.notification!!");
                    String body = notification.getBody();
                    if (body != null) {
                        bodyText.append(body);
                        Log.d(TAG, bodyText.toString());
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    /**
     * Writes the token to the debug log and sends nothing. A null token throws
     * NullPointerException, but onNewToken has already rejected null.
     */
    private final void sendTokenToServer(String token) {
        StringBuilder sb = new StringBuilder();
        sb.append("Token to server: ");
        if (token != null) {
            sb.append(token);
            Log.d(TAG, sb.toString());
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }
}

/*
 * Posts and updates the download notification that opens MainActivity when tapped. One builder,
 * made in init, is shared by every call on an instance. Each method changes that builder and then
 * re-posts it under the caller's id, so the text and progress persist into later posts. On Android
 * O and later the "notification_par" channel is created first, since posting there requires it.
 */
package osga.utility.passoarezar.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import osga.utility.passoarezar.MainActivity
import osga.utility.passoarezar.R

class NotificationHelper(private var context: Context) {

    companion object{
        /**
         * Caches the first instance made through getInstance, along with the Context it was built
         * with.
         */
        private var instance: NotificationHelper? = null

        fun getInstance(context: Context): NotificationHelper? {
            if (instance == null) {
                instance = NotificationHelper(context)
            }
            return instance
        }
    }

    private val notificationManager: NotificationManager?
    private var progressBuilder: NotificationCompat.Builder

    init {
        // Create a new notification with the basic properties
        val contentIntent = Intent(context, MainActivity::class.java)
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        val pendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_ONE_SHOT)

        progressBuilder = NotificationCompat.Builder(context, "notification_par")
        progressBuilder.setSmallIcon(R.drawable.ic_launcher_foreground)
        progressBuilder.setContentTitle("passo a rezar")
        progressBuilder.setContentText("descarregar oração...")
        // Ongoing notifications cannot be swiped away by the user.
        progressBuilder.setOngoing(true)
        progressBuilder.setContentIntent(pendingIntent)

        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW posts without sound.
            val progressChannel = NotificationChannel("notification_par", "passo a rezar", NotificationManager.IMPORTANCE_LOW)
            notificationManager!!.createNotificationChannel(progressChannel)
        }
    }

    fun showNotification(notificationId: Int) {
        notificationManager!!.notify(notificationId, progressBuilder.build())
    }

    fun updateProgress(progress: Int, notificationId: Int) {
        // With a max of 100, a progress of 45 shows the bar 45% full.
        progressBuilder.setProgress(100, progress, false)
        notificationManager!!.notify(notificationId, progressBuilder.build())
    }

    fun updateMessage(message: String, notificationId: Int) {
        // The notification is cancelled and re-posted, and setProgress(0, 0, false) removes the
        // bar, so a final message appears without stale progress.
        notificationManager!!.cancel(notificationId)
        progressBuilder.setContentText(message)
        progressBuilder.setProgress(0, 0, false)
        notificationManager!!.notify(notificationId, progressBuilder.build())
    }
}

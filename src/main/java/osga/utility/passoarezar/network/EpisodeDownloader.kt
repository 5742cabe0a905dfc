package osga.utility.passoarezar.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import osga.utility.passoarezar.R
import osga.utility.passoarezar.utils.AppConstants
import osga.utility.passoarezar.utils.NotificationHelper
import osga.utility.passoarezar.utils.SettingsStore
import osga.utility.passoarezar.models.AppDatabase
import osga.utility.passoarezar.models.Track

class EpisodeDownloader {

    companion object{

        fun downloadFile(context: Context, item: Track, callback: (Exception?) -> Unit){
            // A new helper is built for each download, but all of them post to the channel
            // "notification_par".
            val nHelper = NotificationHelper(context)
            nHelper.updateMessage("A descarregar oração " + item.labelName, item.id.toInt())

            val directory = SettingsStore(context).galleryPath
            // The last path segment of the uri plus ".mp3" names the file, e.g. ".../tracks/123"
            // gives "123.mp3".
            val fileName = item.uri.substring(item.uri.lastIndexOf('/')+1) + ".mp3"
            val downloadURL = "${item.uri}/download?client_id=${AppConstants.token}"
            nHelper.showNotification(item.id.toInt())

            // A connection or read error ends the download as a failed one, like a wrong size below.
            doAsync({ error ->
                item.filePath = "$directory/$fileName"
                Handler(Looper.getMainLooper()).post {
                    nHelper.updateMessage("Falha ao descarregar - ${item.labelName}", item.id.toInt())
                    callback(Exception(error))
                }
            }) {
                //connect to the website
                val url = URL(downloadURL)
                val connection = url.openConnection()
                connection.connect()
                // this will be useful so that you can show a tipical 0-100% progress bar
                val fileLength = connection.contentLength
                // download the file
                val folder = File(directory)
                val destination = File(folder, fileName)
                val input = BufferedInputStream(connection.getInputStream(), 8192)
                //make sure this directory exists
                if(!folder.exists()){
                    try{
                        folder.mkdirs()
                    }catch (e: Exception){

                    }
                }
                val output = FileOutputStream(destination)
                val data = ByteArray(1024)
                var total: Long = 0
                var count = input.read(data)
                var currentStepPercentage = 0
                var lastStepRemainder = 0
                while (count != -1) {
                    total += count
                    // Percentage of bytes read so far; it stays 0 while the contentLength is unknown.
                    currentStepPercentage = if (fileLength > 0) (total  * 100 / fileLength).toInt() else 0
                    // Work runs only when the remainder mod 5 changes from the stored one, which
                    // limits how often the database and notification are touched rather than
                    // firing exactly every 5 percent.
                    if(lastStepRemainder != (currentStepPercentage%5)){
                        item.status = currentStepPercentage
                        AppDatabase.getInstance(context)?.trackDao?.updateTrack(item)
                        uiThread {
                            // Notifications are posted from the UI thread; currentStepPercentage
                            // is read when the block runs, so it may already hold a later value.
                            nHelper.updateProgress(currentStepPercentage, item.id.toInt())
                        }
                        lastStepRemainder = (currentStepPercentage%5)
                    }
                    output.write(data, 0, count)
                    count = input.read(data)
                }
                output.flush()
                output.close()
                input.close()
                // Success means the byte count equals the size recorded on the track, not the
                // server's contentLength; any mismatch reports a failure. The path is set on both
                // outcomes so that the caller can delete a partial file.
                item.filePath = "$directory/$fileName"
                if(total == item.originalContentSize.toLong()){
                    Log.d("DownloadFile", "Total:${total} item.lenght:${item.originalContentSize}")
                    item.downloadResource = R.drawable.bar_trash
                    AppDatabase.getInstance(context)?.trackDao?.updateTrack(item)
                    uiThread {
                        nHelper.updateMessage("Descarga completa - ${item.labelName}", item.id.toInt())
                        callback(null)
                    }
                }else{
                    // The callback gets null on success and this exception otherwise, always on
                    // the UI thread.
                    val e: Exception? = Exception("Download fail!")
                    uiThread {
                        nHelper.updateMessage("Falha ao descarregar - ${item.labelName}", item.id.toInt())
                        callback(e)
                    }
                }
            }
        }
    }
}

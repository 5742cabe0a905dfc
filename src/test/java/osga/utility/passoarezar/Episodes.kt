package osga.utility.passoarezar

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import osga.utility.passoarezar.network.DownloadManager
import osga.utility.passoarezar.utils.NotificationHelper
import java.io.File
import java.nio.file.Files
import java.util.Calendar

/**
 * A folder for the web stand-in: both users' playlist lists hold the daily playlist 22741566 with one
 * track per release day (ids 2000, 2001, ...; 2160 bytes each), whose downloads serve [served] bytes.
 */
fun episodeFolder(vararg released: Calendar, served: Int = 2160): File {
    val dir = Files.createTempDirectory("episodes").toFile()
    val tracks = JSONArray()
    released.forEachIndexed { i, day ->
        val id = 2000 + i
        // Calendar months count from 0, so one is added to give release_month 1 to 12. Example:
        // three days give tracks 2000, 2001 and 2002 in argument order.
        tracks.put(JSONObject().put("id", id).put("title", "Passo a Rezar - $i - Dia $i").put("label_name", "Passo a Rezar")
            .put("original_content_size", 2160).put("duration", 1080).put("uri", "https://api.soundcloud.com/tracks/$id")
            .put("release_year", day.get(Calendar.YEAR)).put("release_month", day.get(Calendar.MONTH) + 1)
            .put("release_day", day.get(Calendar.DAY_OF_MONTH)))
        // When served is set, the downloaded file's length can differ from the declared 2160
        // bytes.
        File(dir, "api.soundcloud.com/tracks/$id").apply { mkdirs() }.resolve("download").writeBytes(ByteArray(served))
    }
    val lists = JSONArray().put(JSONObject().put("id", 22741566).put("permalink", "passos-diarios")
        .put("title", "Passos Diários").put("artwork_url", "").put("tracks", tracks))
    // Both user ids get the same playlist list.
    for (user in listOf("12345678", "75941191")) {
        File(dir, "api.soundcloud.com/users/$user").apply { mkdirs() }.resolve("playlists.json").writeText(lists.toString())
    }
    return dir
}

/**
 * Negative days go into the past. Adding to DAY_OF_YEAR rolls over year ends.
 */
fun daysFromToday(days: Int): Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days) }

/** Releases a week ago (ids 2000, ...: its file is downloaded already), today, in a week, in two weeks and 52 weeks ago. */
val weekReleases get() = listOf(-7, 0, 7, 14, -364).map { daysFromToday(it) }

/** The files left once this and next week's releases are downloaded and those of earlier weeks, of any year, deleted. */
val filesAfterWeekWindow = listOf("2001.mp3", "2002.mp3")

/** The active network: Wi-Fi (unmetered) or mobile (metered). */
fun useNetwork(type: Int) {
    val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    // type is a ConnectivityManager.TYPE_* constant, and the network is reported connected and
    // available.
    shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
}

/** Drops the process-wide download queue, notification helper and database, which outlive a test. */
fun resetDownloads() {
    DownloadManager.setInstance(null)
    // The field is private, hence the reflection. The next use builds a new helper.
    NotificationHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    resetDatabase()
}

/** Lets background work and the main looper run until [done], at most 5 s. */
fun settle(done: () -> Boolean = { false }) {
    // Fifty rounds of 100 ms, so this returns after about 5 s at most. It returns without failing
    // even when done never holds.
    for (i in 0 until 50) {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
    }
}

/*
 * Loads three settings from the private "settings" preferences when constructed, with false, false
 * and the app's podcasts folder as defaults; save writes the current field values back
 * asynchronously.
 */
package osga.utility.passoarezar.utils

import android.content.Context
import android.os.Environment

/**
 * The user's settings, kept in the app's preferences: read when built, written by save.
 */
class SettingsStore(context: Context) {

    private val preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    var mobileConnection: Boolean? = preferences.getBoolean("mobileConnection", false)
    var autoDownload: Boolean? = preferences.getBoolean("autoDownload", false)
    var galleryPath: String? = preferences.getString("galleryPath",
        (context.getExternalFilesDir(Environment.DIRECTORY_PODCASTS) ?: context.filesDir).path)

    fun save() {
        preferences.edit()
            .putBoolean("mobileConnection", mobileConnection!!)
            .putBoolean("autoDownload", autoDownload!!)
            .putString("galleryPath", galleryPath)
            .apply()
    }
}

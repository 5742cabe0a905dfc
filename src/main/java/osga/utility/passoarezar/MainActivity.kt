/*
 * Entry screen with no view of its own: it schedules the download job through PlayerHelper, opens
 * MenuActivity and finishes.
 */
package osga.utility.passoarezar

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import osga.utility.passoarezar.player.PlayerHelper
import osga.utility.passoarezar.utils.AppConstants

/**
 * The launcher: schedules the auto-download job and opens the menu.
 */
class MainActivity : AppCompatActivity() {

    companion object {
        val logTag = AppConstants.logTag
        const val PERMISSION_REQUEST_CODE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PlayerHelper.scheduleDownloadJob(this)
        startActivity(Intent(this, MenuActivity::class.java))
        // Finishing removes this screen from the back stack, so back from the menu leaves the app.
        finish()
    }
}

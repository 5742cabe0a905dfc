/*
 * Robolectric tests of start-up. Launching MainActivity must schedule one job and start
 * MenuActivity, whose drawer then lists nine entries with the player screen in the container. A
 * menu whose playback service can't be bound must still be destroyable.
 */
package osga.utility.passoarezar

import android.app.job.JobScheduler
import android.content.ComponentName
import android.os.Looper
import android.widget.ListView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import osga.utility.passoarezar.player.PlayerFragment
import osga.utility.passoarezar.services.AudioPlayerService

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherOpensMenuWithDrawerAndPlayerScreen() {
        val context = RuntimeEnvironment.getApplication()
        AppHost.prepare(File("stubs/sample"))
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val launcher = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()

        // Exactly one pending job after launch.
        assertEquals(1, context.getSystemService(JobScheduler::class.java).allPendingJobs.size)
        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(MenuActivity::class.java.name, next.component!!.className)

        val menu = Robolectric.buildActivity(MenuActivity::class.java, next).setup().get()
        // Runs work posted to the main looper before the drawer and container are checked.
        shadowOf(Looper.getMainLooper()).idle()
        val drawer = menu.findViewById<ListView>(R.id.navigation_drawer)
        assertEquals(9, drawer.adapter.count)
        // Entry 0, selected by the drawer's setUp, shows the player.
        assertTrue(menu.supportFragmentManager.findFragmentById(R.id.container) is PlayerFragment)
    }

    @Test
    fun closingBeforeThePlayerHasASessionDoesNotCrash() {
        val context = RuntimeEnvironment.getApplication()
        // Binding fails, so the player never gets a session; the test passes if destroy throws
        // nothing.
        shadowOf(context).declareComponentUnbindable(ComponentName(context, AudioPlayerService::class.java))
        Robolectric.buildActivity(MenuActivity::class.java).setup().destroy()
    }
}

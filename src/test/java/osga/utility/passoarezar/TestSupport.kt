package osga.utility.passoarezar

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.concurrent.Executors
import org.robolectric.Shadows.shadowOf
import osga.utility.passoarezar.models.AppDatabase

/** Runs a block off the main thread, as the app runs its database and network work, and waits. */
fun <T> background(block: () -> T): T {
    // A new executor per call. The block runs on another thread, and get rethrows its failure
    // wrapped in ExecutionException.
    val executor = Executors.newSingleThreadExecutor()
    try {
        return executor.submit(block).get()
    } finally {
        executor.shutdown()
    }
}

/** The first value of this LiveData that passes the check, waiting up to 5 s while the main looper runs. */
fun <T> LiveData<T>.awaitValue(check: (T) -> Boolean = { true }): T {
    var value: T? = null
    val observer = Observer<T> { value = it }
    observeForever(observer)
    val deadline = System.currentTimeMillis() + 5000
    // A null value counts as none yet, so emitting null never ends the wait.
    while ((value == null || !check(value!!)) && System.currentTimeMillis() < deadline) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
    removeObserver(observer)
    // Fails with the last value seen when none passed within 5 s.
    return value?.takeIf(check) ?: throw AssertionError("no matching value: $value")
}

/** Drops the shared database, which outlives a test in Robolectric's class loader, so the next test's application opens its own. */
fun resetDatabase() {
    // The field is private and reached by reflection. The old database is closed before the
    // reference is cleared.
    val field = AppDatabase::class.java.getDeclaredField("instance")
    field.isAccessible = true
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
}

/** Runs the main looper while background work goes on, until [check] holds; fails after 10 s. */
fun waitUntil(check: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10000
    while (!check()) {
        // Unlike settle, this fails on timeout.
        if (System.currentTimeMillis() > deadline) throw AssertionError("timed out")
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/*
 * Static helpers for a media player: formatting durations and dates, checking and deleting
 * downloaded files, reading connectivity and free space, and scheduling a background download job.
 * Every method sits in the companion object, so callers use them through the class name without an
 * instance. canDownload depends on getNetworkType, which in turn combines isNetworkConnected and
 * isNetworkMetered. The methods that take a Context read settings or system services on each call
 * and keep no state between calls.
 */
package osga.utility.passoarezar.player

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.format.DateUtils
import osga.utility.passoarezar.utils.SettingsStore
import osga.utility.passoarezar.services.DownloadService
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class PlayerHelper {
    companion object {
        /**
         * Drops the sub-second part and shows hours only when there is at least one. For example,
         * 3,725,000 ms gives 3725 s, which is 1 h, 2 min and 5 s, formatted as "1:02:05", while
         * 65,000 ms gives "1:05".
         */
        fun formatDuration(msDuration: Long): String {
            val s = (msDuration / 1000).toInt()
            val hours = s / 3600
            val minutes = s % 3600 / 60
            val seconds = s % 3600 % 60
            return if (hours > 0) {
                String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
            } else {
                String.format(Locale.US, "%d:%02d", minutes, seconds)
            }
        }

        fun canDownload(context: Context): Boolean {
            val sp = SettingsStore(context)
            // If the mobile setting is true, downloads are allowed on any network. Otherwise only
            // a MOBILE result blocks them, so NONE and WIFI both return true.
            val mobileDownloadAllowed = sp.mobileConnection!!
            if (mobileDownloadAllowed)
                return true
            val type = PlayerHelper.getNetworkType(context)
            return type != NetworkType.MOBILE
        }

        fun isValidFile(filePath: String?): Boolean {
            if (filePath == null)
                return false
            if (filePath == "")
                return false
            val file = File(filePath)
            // A file that does not exist also reports length 0, so the delete is attempted and
            // false is returned. The exists check below is reached only for non-empty files.
            if (file.length() == 0L) {
                file.delete()
                return false
            }
            return file.exists()
        }

        fun getNetworkType(context: Context): NetworkType {
            return if (isNetworkConnected(context)) {
                // Metered status alone picks the type, so a metered Wi-Fi network is reported as
                // MOBILE.
                if (isNetworkMetered(context)) NetworkType.MOBILE else NetworkType.WIFI
            } else NetworkType.NONE
        }

        fun deleteFile(path: String): Boolean {
            return try {
                val file = File(path)
                // Returns the delete result. Any thrown exception gives false instead of
                // propagating.
                file.delete()
            } catch (ex: Exception) {
                ex.printStackTrace()
                false
            }
        }

        fun getPhoneTypeName(context: Context): String {
            return try {
                // The phoneType value is read and discarded. "Other" is returned only if the
                // service lookup or the cast throws.
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // Any phone type is reported as mobile
                telephonyManager.phoneType
                "Mobile"
            } catch (ex: Exception) {
                ex.printStackTrace()
                "Other"
            }
        }

        fun parseDate(dateString: String): Date {
            val formatter = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US)
            var date = Date()
            try {
                // If parsing fails, the current time set above is returned.
                date = formatter.parse(dateString)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return date
        }

        /**
         * Weeks counted from 1970, each starting on the calendar's first day of week, so that weeks
         * of different years compare in order.
         */
        fun weekNumber(calendar: Calendar): Int {
            // Converts to whole local days since the epoch by adding the zone and DST offsets.
            // With Sunday as the first day of the week the shift is 4, so day 0 (Thursday) falls
            // in week 0 and day 3 (Sunday) starts week 1. With Monday the shift is 3, so day 4
            // (Monday) starts week 1.
            val day = (calendar.timeInMillis + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / DateUtils.DAY_IN_MILLIS
            // 1 January 1970 was a Thursday.
            return ((day + (Calendar.THURSDAY - calendar.firstDayOfWeek + 7) % 7) / 7).toInt()
        }

        fun getFreeSpace(context: Context): Long {
            val sp = SettingsStore(context)
            val path = sp.galleryPath!!
            val galleryDir = File(path)
            // Below Gingerbread -1 is returned. A path that does not name a partition yields 0.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) galleryDir.freeSpace else -1
        }

        fun isNetworkConnected(context: Context): Boolean {
            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connMgr.activeNetworkInfo
            // A network that is still connecting also counts as connected.
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
        }

        fun isNetworkMetered(context: Context): Boolean {
            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return connMgr!!.isActiveNetworkMetered
        }

        fun scheduleDownloadJob(context: Context) {
            val serviceName = ComponentName(context, DownloadService::class.java)
            // Id 0 is fixed, so each call replaces any pending job with the same id.
            val jobInfoBuilder = JobInfo.Builder(0, serviceName)
            jobInfoBuilder.setMinimumLatency(3 * 60 * 1000L)
            // The job runs 3 to 4 minutes after scheduling. Once the 4-minute deadline passes, the
            // scheduler runs it even if the Wi-Fi, idle or charging conditions below are not met.
            jobInfoBuilder.setOverrideDeadline(4 * 60 * 1000L)
            jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
            jobInfoBuilder.setRequiresDeviceIdle(true)
            jobInfoBuilder.setRequiresCharging(true)
            val jobScheduler = context.getSystemService(JobScheduler::class.java)
            if (jobScheduler != null) {
                jobScheduler.schedule(jobInfoBuilder.build())
            }
        }
    }
}

package osga.utility.passoarezar.models

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * The app's Room database of tracks, playlists and posts. Its implementation is AppDatabase_Impl,
 * which Room finds by name.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract val trackDao: TrackDao

    abstract val playlistDao: PlaylistDao

    abstract val blogDao: BlogDao

    companion object {
        /**
         * Tests clear this field by reflection so that each test opens a fresh database.
         */
        private var instance: AppDatabase? = null

        /**
         * One shared database for the whole process, built on the application context.
         */
        @Synchronized
        fun getInstance(context: Context): AppDatabase? {
            // @Synchronized stops concurrent first calls from building two databases. The
            // application context keeps the instance from holding an activity.
            if (instance == null) {
                instance = Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "passoarezar.db")
                    .build()
            }
            return instance
        }

        fun getDatabase(context: Context): AppDatabase? {
            return getInstance(context)
        }
    }
}

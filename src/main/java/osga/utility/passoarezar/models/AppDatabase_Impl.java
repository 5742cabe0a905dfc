/*
 * Supplies AppDatabase's schema and DAOs to Room. createOpenHelper declares schema version 1 with
 * the Track, Playlist and Blog tables and hands an open callback to the configured SQLite helper
 * factory. On open, the callback stores the database and starts the invalidation tracker, which
 * watches the same three tables so that observed queries re-run after writes. Each DAO getter
 * creates its implementation on the first call and reuses it afterwards, under the instance lock.
 * clearAllTables empties the three tables in one transaction.
 */
package osga.utility.passoarezar.models;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Room's implementation of AppDatabase, written by hand after the form of Room's generated code
 * it: the tables hold exactly the columns and keys that the DAO implementations' SQL uses.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private TrackDao _trackDao;

  private PlaylistDao _playlistDao;

  private BlogDao _blogDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Track` (`id` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `originalContentSize` INTEGER NOT NULL, `permalink` TEXT, `description` TEXT, `labelName` TEXT, `release` TEXT, `releaseYear` INTEGER NOT NULL, `releaseMonth` INTEGER NOT NULL, `releaseDay` INTEGER NOT NULL, `uri` TEXT, `filePath` TEXT, `currentPosition` INTEGER NOT NULL, `playlistId` INTEGER NOT NULL, `downloadResource` INTEGER NOT NULL, `artworkUrl` TEXT, `isFavorite` INTEGER NOT NULL, `title` TEXT, `downloadProgress` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Playlist` (`id` INTEGER NOT NULL, `permalink` TEXT, `title` TEXT, `artworkUrl` TEXT, PRIMARY KEY(`id`))");
        // link is the primary key and NOT NULL, so each post needs a distinct non-null link.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Blog` (`title` TEXT, `description` TEXT, `date` INTEGER NOT NULL, `link` TEXT NOT NULL, `imageLink` TEXT, `content` TEXT, PRIMARY KEY(`link`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Track`");
        _db.execSQL("DROP TABLE IF EXISTS `Playlist`");
        _db.execSQL("DROP TABLE IF EXISTS `Blog`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database on the instance before the invalidation tracker and the
        // builder's callbacks use it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }
    }, "69f7de2770b4933daa357377d63c37de");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the created tables: the tracker watches them, and a LiveData query
    // over one of them re-runs after a write to it.
    return new InvalidationTracker(this, "Track","Playlist","Blog");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Track`");
      _db.execSQL("DELETE FROM `Playlist`");
      _db.execSQL("DELETE FROM `Blog`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it runs only when none is open on this
      // connection; the full checkpoint before it writes the log back into the main file.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public synchronized TrackDao getTrackDao() {
    // One DAO per database; synchronized keeps two threads from each creating one.
    if (_trackDao == null) {
      _trackDao = new TrackDaoImpl(this);
    }
    return _trackDao;
  }

  @Override
  public synchronized PlaylistDao getPlaylistDao() {
    if (_playlistDao == null) {
      _playlistDao = new PlaylistDaoImpl(this);
    }
    return _playlistDao;
  }

  @Override
  public synchronized BlogDao getBlogDao() {
    if (_blogDao == null) {
      _blogDao = new BlogDaoImpl(this);
    }
    return _blogDao;
  }
}

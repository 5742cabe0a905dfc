/*
 * Maps Track objects to and from rows of the track table through the RoomDatabase passed to the
 * constructor. The constructor builds three statement adapters: an INSERT OR REPLACE that binds 19
 * columns, a DELETE keyed on id, and an UPDATE OR ABORT that rebinds every column and matches on
 * id. insertTrack, deleteTrack and updateTrack each run one adapter inside their own transaction.
 * getTrackById and getTracks query once on the calling thread and return plain objects, while the
 * three observe methods return LiveData that re-runs its query on the database's query executor
 * whenever the invalidation tracker reports a change to the track table. Every read path looks up
 * the 19 column indexes by name and then copies each row, field by field, into the Track
 * constructor, using the same column order as the write statements.
 */
package osga.utility.passoarezar.models;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Holds no mutable state of its own. The four fields are final and are set once in the
 * constructor, and every method works only through them.
 */
@SuppressWarnings("unchecked")
public final class TrackDaoImpl implements TrackDao {
  /**
   * The database handle behind every adapter, transaction and query in this class. The observe
   * methods also take their query executor and invalidation tracker from it.
   */
  private final RoomDatabase __db;

  /**
   * Used only by insertTrack. Its statement text comes from createQuery, and bind fills the 19
   * placeholders from each Track passed in.
   */
  private final EntityInsertionAdapter<Track> __insertionAdapterOfTrack;

  /**
   * Used only by deleteTrack. It binds nothing but the id, so no other field of the passed Track
   * affects which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<Track> __deletionAdapterOfTrack;

  /**
   * Used only by updateTrack. It binds all 19 columns for the SET list, then binds the id a second
   * time for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<Track> __updateAdapterOfTrack;

  /**
   * Only stores the handle and builds the adapters. No statement is executed here, and each
   * adapter asks createQuery for its SQL when it prepares its statement.
   */
  public TrackDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrack = new EntityInsertionAdapter<Track>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, an insert that collides with an existing row on a unique or primary key
        // constraint does not fail: SQLite removes the old row and inserts the new one. The order
        // of the column list fixes the placeholder numbers used in bind, so id is 1, title is 18
        // and downloadProgress is 19.
        return "INSERT OR REPLACE INTO `Track`(`id`,`duration`,`originalContentSize`,`permalink`,`description`,`labelName`,`release`,`releaseYear`,`releaseMonth`,`releaseDay`,`uri`,`filePath`,`currentPosition`,`playlistId`,`downloadResource`,`artworkUrl`,`isFavorite`,`title`,`downloadProgress`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Each bind index must equal the position of its column in the list above. Shifting an index
      // can put values into the wrong columns, because SQLite stores whatever type it is given.
      @Override
      public void bind(SupportSQLiteStatement stmt, Track value) {
        // The numeric getters go straight to bindLong. Only the String fields are checked for
        // null first.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDuration());
        stmt.bindLong(3, value.getOriginalContentSize());
        // When the value is null, bindNull is called with just the index, so no null String is
        // ever passed to bindString.
        if (value.getPermalink() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPermalink());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getLabelName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLabelName());
        }
        if (value.getRelease() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRelease());
        }
        // The three release parts go to columns 8, 9 and 10. The two playlist queries further down
        // sort on these same columns.
        stmt.bindLong(8, value.getReleaseYear());
        stmt.bindLong(9, value.getReleaseMonth());
        stmt.bindLong(10, value.getReleaseDay());
        if (value.getUri() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUri());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFilePath());
        }
        // Column 14 is playlistId, the value that observeTracksByPlaylist and
        // observeTracksByPlaylistNewestFirst filter on.
        stmt.bindLong(13, value.getCurrentPosition());
        stmt.bindLong(14, value.getPlaylistId());
        stmt.bindLong(15, value.getDownloadResource());
        if (value.getArtworkUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getArtworkUrl());
        }
        // The isFavorite column is bound from getFavorite() as a number. The read paths fill the
        // matching constructor argument back from that column with getInt.
        stmt.bindLong(17, value.getFavorite());
        if (value.getTitle() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTitle());
        }
        // The last placeholder, 19, takes getStatus() for the downloadProgress column. When rows
        // are read back, that column goes into the last constructor argument.
        stmt.bindLong(19, value.getStatus());
      }
    };
    // The DELETE matches on id only. If no row has that id, the statement changes nothing and
    // deleteTrack still commits its transaction without an error.
    this.__deletionAdapterOfTrack = new EntityDeletionOrUpdateAdapter<Track>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Track` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Track value) {
        // getId() is the only value read from the passed Track.
        stmt.bindLong(1, value.getId());
      }
    };
    // With UPDATE OR ABORT, new values that break a constraint make SQLite undo this statement's
    // changes and report an error. That error surfaces as an exception from updateTrack before
    // setTransactionSuccessful runs, so the transaction rolls back.
    this.__updateAdapterOfTrack = new EntityDeletionOrUpdateAdapter<Track>(__db) {
      @Override
      public String createQuery() {
        // The statement has 20 placeholders: 19 for the SET list, in the same order as the insert,
        // and a 20th for the WHERE clause.
        return "UPDATE OR ABORT `Track` SET `id` = ?,`duration` = ?,`originalContentSize` = ?,`permalink` = ?,`description` = ?,`labelName` = ?,`release` = ?,`releaseYear` = ?,`releaseMonth` = ?,`releaseDay` = ?,`uri` = ?,`filePath` = ?,`currentPosition` = ?,`playlistId` = ?,`downloadResource` = ?,`artworkUrl` = ?,`isFavorite` = ?,`title` = ?,`downloadProgress` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Track value) {
        // Indexes 1 to 19 repeat the insert binding exactly. A column added to one adapter
        // therefore needs the same number in the other adapter and in both SQL strings.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDuration());
        stmt.bindLong(3, value.getOriginalContentSize());
        if (value.getPermalink() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPermalink());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getLabelName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLabelName());
        }
        if (value.getRelease() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRelease());
        }
        stmt.bindLong(8, value.getReleaseYear());
        stmt.bindLong(9, value.getReleaseMonth());
        stmt.bindLong(10, value.getReleaseDay());
        if (value.getUri() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUri());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFilePath());
        }
        stmt.bindLong(13, value.getCurrentPosition());
        stmt.bindLong(14, value.getPlaylistId());
        stmt.bindLong(15, value.getDownloadResource());
        if (value.getArtworkUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getArtworkUrl());
        }
        stmt.bindLong(17, value.getFavorite());
        if (value.getTitle() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTitle());
        }
        stmt.bindLong(19, value.getStatus());
        // The id is bound twice, at 1 and at 20, with the same value, so the matched row keeps its
        // id. A Track whose id matches no row updates nothing and raises no error.
        stmt.bindLong(20, value.getId());
      }
    };
    // The delete-all statement is created but never kept or used
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM track";
        return _query;
      }
    };
  }

  @Override
  public void insertTrack(final Track track) {
    // beginTransaction() is called before the try block, and endTransaction() in the finally
    // block, so endTransaction() runs even when the adapter call throws.
    // setTransactionSuccessful() is reached only if the adapter call returns normally.
    __db.beginTransaction();
    try {
      // If this insert replaces a conflicting row, it counts as a normal success, so the
      // transaction still commits.
      __insertionAdapterOfTrack.insert(track);
      __db.setTransactionSuccessful();
    } finally {
      // Commits when setTransactionSuccessful ran and rolls back otherwise, so a failed insert
      // leaves the table unchanged.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTrack(final Track track) {
    // Follows the same begin / successful / end order as insertTrack. setTransactionSuccessful()
    // is skipped when the delete throws.
    __db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE. The number of rows it affects is not used, so a
      // caller cannot tell from this method whether a row was removed.
      __deletionAdapterOfTrack.handle(track);
      __db.setTransactionSuccessful();
    } finally {
      // Rolls back when handle threw and commits the delete otherwise.
      __db.endTransaction();
    }
  }

  @Override
  public void updateTrack(final Track track) {
    // Follows the same begin / successful / end order as insertTrack. setTransactionSuccessful()
    // is skipped when the update throws.
    __db.beginTransaction();
    try {
      // As with the delete, the count of updated rows is dropped. An id with no matching row
      // leaves the table unchanged and still commits.
      __updateAdapterOfTrack.handle(track);
      __db.setTransactionSuccessful();
    } finally {
      // Commits only when the update returned normally, so a constraint abort leaves no partial
      // changes behind.
      __db.endTransaction();
    }
  }

  @Override
  public Track getTrackById(final long trackId) {
    // The SQL has no LIMIT, but only the first row the cursor yields is ever read.
    final String _sql = "SELECT * FROM track WHERE id = ?";
    // acquire takes the SQL and the number of bound arguments, here 1 for the single placeholder.
    // The finally block hands the statement back with release().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trackId);
    // Runs synchronously on the calling thread and blocks until the cursor is returned.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws IllegalArgumentException when a name is missing from the result, so a renamed
      // column fails here instead of reading the wrong field.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfOriginalContentSize = _cursor.getColumnIndexOrThrow("originalContentSize");
      final int _cursorIndexOfPermalink = _cursor.getColumnIndexOrThrow("permalink");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfLabelName = _cursor.getColumnIndexOrThrow("labelName");
      final int _cursorIndexOfRelease = _cursor.getColumnIndexOrThrow("release");
      final int _cursorIndexOfReleaseYear = _cursor.getColumnIndexOrThrow("releaseYear");
      final int _cursorIndexOfReleaseMonth = _cursor.getColumnIndexOrThrow("releaseMonth");
      final int _cursorIndexOfReleaseDay = _cursor.getColumnIndexOrThrow("releaseDay");
      final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      final int _cursorIndexOfCurrentPosition = _cursor.getColumnIndexOrThrow("currentPosition");
      final int _cursorIndexOfPlaylistId = _cursor.getColumnIndexOrThrow("playlistId");
      final int _cursorIndexOfDownloadResource = _cursor.getColumnIndexOrThrow("downloadResource");
      final int _cursorIndexOfArtworkUrl = _cursor.getColumnIndexOrThrow("artworkUrl");
      final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDownloadProgress = _cursor.getColumnIndexOrThrow("downloadProgress");
      final Track _result;
      // moveToFirst returns false for an empty result, which is how an unknown id produces null
      // instead of an exception.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final int _tmpOriginalContentSize;
        _tmpOriginalContentSize = _cursor.getInt(_cursorIndexOfOriginalContentSize);
        final String _tmpPermalink;
        // For a SQL NULL, getString returns null, so the String columns written with bindNull come
        // back as null fields.
        _tmpPermalink = _cursor.getString(_cursorIndexOfPermalink);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpLabelName;
        _tmpLabelName = _cursor.getString(_cursorIndexOfLabelName);
        final String _tmpRelease;
        _tmpRelease = _cursor.getString(_cursorIndexOfRelease);
        final int _tmpReleaseYear;
        _tmpReleaseYear = _cursor.getInt(_cursorIndexOfReleaseYear);
        final int _tmpReleaseMonth;
        _tmpReleaseMonth = _cursor.getInt(_cursorIndexOfReleaseMonth);
        final int _tmpReleaseDay;
        _tmpReleaseDay = _cursor.getInt(_cursorIndexOfReleaseDay);
        final String _tmpUri;
        _tmpUri = _cursor.getString(_cursorIndexOfUri);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final int _tmpCurrentPosition;
        _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
        final long _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
        final int _tmpDownloadResource;
        _tmpDownloadResource = _cursor.getInt(_cursorIndexOfDownloadResource);
        final String _tmpArtworkUrl;
        _tmpArtworkUrl = _cursor.getString(_cursorIndexOfArtworkUrl);
        final int _tmpFavorite;
        _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final int _tmpDownloadProgress;
        _tmpDownloadProgress = _cursor.getInt(_cursorIndexOfDownloadProgress);
        // Arguments follow the column order of the insert statement. Swapping two of the same
        // type, such as releaseMonth and releaseDay, would still compile but would mix up their
        // values.
        _result = new Track(_tmpId,_tmpDuration,_tmpOriginalContentSize,_tmpPermalink,_tmpDescription,_tmpLabelName,_tmpRelease,_tmpReleaseYear,_tmpReleaseMonth,_tmpReleaseDay,_tmpUri,_tmpFilePath,_tmpCurrentPosition,_tmpPlaylistId,_tmpDownloadResource,_tmpArtworkUrl,_tmpFavorite,_tmpTitle,_tmpDownloadProgress);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before release() is called on the statement, and both happen even if
      // a read or the constructor throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Track>> observeTracks() {
    // The query has no ORDER BY, so the list order is whatever SQLite returns and may differ from
    // one recomputation to the next.
    final String _sql = "SELECT * FROM track";
    // The statement is acquired once here and reused by every compute() call below. It is
    // therefore released in finalize() rather than after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The anonymous object is built with __db.getQueryExecutor(), and the return value of
    // getLiveData() is what callers observe.
    return new ComputableLiveData<List<Track>>(__db.getQueryExecutor()) {
      // Created on the first compute() and kept in this field. The tracker holds the observer only
      // weakly, so this strong reference is what keeps it registered while the computing object
      // lives.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Track> compute() {
        // Registration waits for the first computation and happens only once, because _observer is
        // no longer null after that.
        if (_observer == null) {
          // The observer is built with the table name "track". Its callback calls invalidate()
          // whenever it fires, whatever set of names it receives.
          _observer = new InvalidationTracker.Observer("track") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // invalidate() marks the data as stale. ComputableLiveData then runs compute() again
              // on the query executor and delivers the new list, as long as the LiveData has
              // active observers.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each computation opens a new cursor from the same bound statement and closes it in the
        // finally block. The statement itself stays open for the next run.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
          final int _cursorIndexOfOriginalContentSize = _cursor.getColumnIndexOrThrow("originalContentSize");
          final int _cursorIndexOfPermalink = _cursor.getColumnIndexOrThrow("permalink");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfLabelName = _cursor.getColumnIndexOrThrow("labelName");
          final int _cursorIndexOfRelease = _cursor.getColumnIndexOrThrow("release");
          final int _cursorIndexOfReleaseYear = _cursor.getColumnIndexOrThrow("releaseYear");
          final int _cursorIndexOfReleaseMonth = _cursor.getColumnIndexOrThrow("releaseMonth");
          final int _cursorIndexOfReleaseDay = _cursor.getColumnIndexOrThrow("releaseDay");
          final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
          final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
          final int _cursorIndexOfCurrentPosition = _cursor.getColumnIndexOrThrow("currentPosition");
          final int _cursorIndexOfPlaylistId = _cursor.getColumnIndexOrThrow("playlistId");
          final int _cursorIndexOfDownloadResource = _cursor.getColumnIndexOrThrow("downloadResource");
          final int _cursorIndexOfArtworkUrl = _cursor.getColumnIndexOrThrow("artworkUrl");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDownloadProgress = _cursor.getColumnIndexOrThrow("downloadProgress");
          // The list capacity is set to the row count up front. An empty table gives an empty
          // list, never null.
          final List<Track> _result = new ArrayList<Track>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row exactly once.
          // With three rows, the loop runs three times and the list holds three Tracks in cursor
          // order.
          while(_cursor.moveToNext()) {
            final Track _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            final int _tmpOriginalContentSize;
            _tmpOriginalContentSize = _cursor.getInt(_cursorIndexOfOriginalContentSize);
            final String _tmpPermalink;
            _tmpPermalink = _cursor.getString(_cursorIndexOfPermalink);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpLabelName;
            _tmpLabelName = _cursor.getString(_cursorIndexOfLabelName);
            final String _tmpRelease;
            _tmpRelease = _cursor.getString(_cursorIndexOfRelease);
            final int _tmpReleaseYear;
            _tmpReleaseYear = _cursor.getInt(_cursorIndexOfReleaseYear);
            final int _tmpReleaseMonth;
            _tmpReleaseMonth = _cursor.getInt(_cursorIndexOfReleaseMonth);
            final int _tmpReleaseDay;
            _tmpReleaseDay = _cursor.getInt(_cursorIndexOfReleaseDay);
            final String _tmpUri;
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
            final String _tmpFilePath;
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            final int _tmpCurrentPosition;
            _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
            final long _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            final int _tmpDownloadResource;
            _tmpDownloadResource = _cursor.getInt(_cursorIndexOfDownloadResource);
            final String _tmpArtworkUrl;
            _tmpArtworkUrl = _cursor.getString(_cursorIndexOfArtworkUrl);
            final int _tmpFavorite;
            _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final int _tmpDownloadProgress;
            _tmpDownloadProgress = _cursor.getInt(_cursorIndexOfDownloadProgress);
            _item = new Track(_tmpId,_tmpDuration,_tmpOriginalContentSize,_tmpPermalink,_tmpDescription,_tmpLabelName,_tmpRelease,_tmpReleaseYear,_tmpReleaseMonth,_tmpReleaseDay,_tmpUri,_tmpFilePath,_tmpCurrentPosition,_tmpPlaylistId,_tmpDownloadResource,_tmpArtworkUrl,_tmpFavorite,_tmpTitle,_tmpDownloadProgress);
            _result.add(_item);
          }
          // Each computation builds a new list, so a recomputation never changes a list that
          // observers have already received.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared statement is released only when this object is finalized, because any later
        // invalidation runs compute() and needs the statement again.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<Track>> observeTracksByPlaylist(final long playlistId) {
    // Keeps one playlist's rows and sorts them by year, then month, then day. For triples
    // (10,5,1), (9,12,3) and (10,1,7), the result is (9,12,3), (10,1,7), (10,5,1). Rows with equal
    // triples have no defined order between them.
    final String _sql = "SELECT * FROM track WHERE playlistId = ? order by releaseYear ASC, releaseMonth ASC, releaseDay ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // playlistId is bound once, at creation. Every recomputation queries that same playlist, so
    // showing a different playlist needs another call to this method.
    _statement.bindLong(_argIndex, playlistId);
    return new ComputableLiveData<List<Track>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Track> compute() {
        if (_observer == null) {
          // The observer watches the whole track table, not just this playlist's rows. A write to
          // any track therefore recomputes this list too.
          _observer = new InvalidationTracker.Observer("track") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          // This observer is registered through __db.getInvalidationTracker() in the same way as
          // in observeTracks.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
          final int _cursorIndexOfOriginalContentSize = _cursor.getColumnIndexOrThrow("originalContentSize");
          final int _cursorIndexOfPermalink = _cursor.getColumnIndexOrThrow("permalink");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfLabelName = _cursor.getColumnIndexOrThrow("labelName");
          final int _cursorIndexOfRelease = _cursor.getColumnIndexOrThrow("release");
          final int _cursorIndexOfReleaseYear = _cursor.getColumnIndexOrThrow("releaseYear");
          final int _cursorIndexOfReleaseMonth = _cursor.getColumnIndexOrThrow("releaseMonth");
          final int _cursorIndexOfReleaseDay = _cursor.getColumnIndexOrThrow("releaseDay");
          final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
          final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
          final int _cursorIndexOfCurrentPosition = _cursor.getColumnIndexOrThrow("currentPosition");
          final int _cursorIndexOfPlaylistId = _cursor.getColumnIndexOrThrow("playlistId");
          final int _cursorIndexOfDownloadResource = _cursor.getColumnIndexOrThrow("downloadResource");
          final int _cursorIndexOfArtworkUrl = _cursor.getColumnIndexOrThrow("artworkUrl");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDownloadProgress = _cursor.getColumnIndexOrThrow("downloadProgress");
          // A playlist with no tracks, or an id that matches no row, produces an empty list.
          final List<Track> _result = new ArrayList<Track>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Track _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            final int _tmpOriginalContentSize;
            _tmpOriginalContentSize = _cursor.getInt(_cursorIndexOfOriginalContentSize);
            final String _tmpPermalink;
            _tmpPermalink = _cursor.getString(_cursorIndexOfPermalink);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpLabelName;
            _tmpLabelName = _cursor.getString(_cursorIndexOfLabelName);
            final String _tmpRelease;
            _tmpRelease = _cursor.getString(_cursorIndexOfRelease);
            final int _tmpReleaseYear;
            _tmpReleaseYear = _cursor.getInt(_cursorIndexOfReleaseYear);
            final int _tmpReleaseMonth;
            _tmpReleaseMonth = _cursor.getInt(_cursorIndexOfReleaseMonth);
            final int _tmpReleaseDay;
            _tmpReleaseDay = _cursor.getInt(_cursorIndexOfReleaseDay);
            final String _tmpUri;
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
            final String _tmpFilePath;
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            final int _tmpCurrentPosition;
            _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
            final long _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            final int _tmpDownloadResource;
            _tmpDownloadResource = _cursor.getInt(_cursorIndexOfDownloadResource);
            final String _tmpArtworkUrl;
            _tmpArtworkUrl = _cursor.getString(_cursorIndexOfArtworkUrl);
            final int _tmpFavorite;
            _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final int _tmpDownloadProgress;
            _tmpDownloadProgress = _cursor.getInt(_cursorIndexOfDownloadProgress);
            _item = new Track(_tmpId,_tmpDuration,_tmpOriginalContentSize,_tmpPermalink,_tmpDescription,_tmpLabelName,_tmpRelease,_tmpReleaseYear,_tmpReleaseMonth,_tmpReleaseDay,_tmpUri,_tmpFilePath,_tmpCurrentPosition,_tmpPlaylistId,_tmpDownloadResource,_tmpArtworkUrl,_tmpFavorite,_tmpTitle,_tmpDownloadProgress);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released on finalize for the same reason as in observeTracks: the bound statement has to
        // outlive every compute() call.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<Track>> observeTracksByPlaylistNewestFirst(final long playlistId) {
    // Same filter as observeTracksByPlaylist, with every sort key descending. The triples
    // (10,5,1), (9,12,3) and (10,1,7) come out as (10,5,1), (10,1,7), (9,12,3).
    final String _sql = "SELECT * FROM track WHERE playlistId = ? order by releaseYear DESC, releaseMonth DESC, releaseDay DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound once, as in observeTracksByPlaylist, so the LiveData stays tied to this one playlist
    // id.
    _statement.bindLong(_argIndex, playlistId);
    return new ComputableLiveData<List<Track>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Track> compute() {
        if (_observer == null) {
          // This observer also reacts to any write to the track table. A change to another
          // playlist's tracks recomputes this list as well, even when its contents come out the
          // same.
          _observer = new InvalidationTracker.Observer("track") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
          final int _cursorIndexOfOriginalContentSize = _cursor.getColumnIndexOrThrow("originalContentSize");
          final int _cursorIndexOfPermalink = _cursor.getColumnIndexOrThrow("permalink");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfLabelName = _cursor.getColumnIndexOrThrow("labelName");
          final int _cursorIndexOfRelease = _cursor.getColumnIndexOrThrow("release");
          final int _cursorIndexOfReleaseYear = _cursor.getColumnIndexOrThrow("releaseYear");
          final int _cursorIndexOfReleaseMonth = _cursor.getColumnIndexOrThrow("releaseMonth");
          final int _cursorIndexOfReleaseDay = _cursor.getColumnIndexOrThrow("releaseDay");
          final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
          final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
          final int _cursorIndexOfCurrentPosition = _cursor.getColumnIndexOrThrow("currentPosition");
          final int _cursorIndexOfPlaylistId = _cursor.getColumnIndexOrThrow("playlistId");
          final int _cursorIndexOfDownloadResource = _cursor.getColumnIndexOrThrow("downloadResource");
          final int _cursorIndexOfArtworkUrl = _cursor.getColumnIndexOrThrow("artworkUrl");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDownloadProgress = _cursor.getColumnIndexOrThrow("downloadProgress");
          // No matching rows gives an empty list rather than null.
          final List<Track> _result = new ArrayList<Track>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Track _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            final int _tmpOriginalContentSize;
            _tmpOriginalContentSize = _cursor.getInt(_cursorIndexOfOriginalContentSize);
            final String _tmpPermalink;
            _tmpPermalink = _cursor.getString(_cursorIndexOfPermalink);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpLabelName;
            _tmpLabelName = _cursor.getString(_cursorIndexOfLabelName);
            final String _tmpRelease;
            _tmpRelease = _cursor.getString(_cursorIndexOfRelease);
            final int _tmpReleaseYear;
            _tmpReleaseYear = _cursor.getInt(_cursorIndexOfReleaseYear);
            final int _tmpReleaseMonth;
            _tmpReleaseMonth = _cursor.getInt(_cursorIndexOfReleaseMonth);
            final int _tmpReleaseDay;
            _tmpReleaseDay = _cursor.getInt(_cursorIndexOfReleaseDay);
            final String _tmpUri;
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
            final String _tmpFilePath;
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            final int _tmpCurrentPosition;
            _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
            final long _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            final int _tmpDownloadResource;
            _tmpDownloadResource = _cursor.getInt(_cursorIndexOfDownloadResource);
            final String _tmpArtworkUrl;
            _tmpArtworkUrl = _cursor.getString(_cursorIndexOfArtworkUrl);
            final int _tmpFavorite;
            _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final int _tmpDownloadProgress;
            _tmpDownloadProgress = _cursor.getInt(_cursorIndexOfDownloadProgress);
            _item = new Track(_tmpId,_tmpDuration,_tmpOriginalContentSize,_tmpPermalink,_tmpDescription,_tmpLabelName,_tmpRelease,_tmpReleaseYear,_tmpReleaseMonth,_tmpReleaseDay,_tmpUri,_tmpFilePath,_tmpCurrentPosition,_tmpPlaylistId,_tmpDownloadResource,_tmpArtworkUrl,_tmpFavorite,_tmpTitle,_tmpDownloadProgress);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<Track> getTracks() {
    // Same query as observeTracks, but run once on the calling thread. The returned list is a
    // snapshot that later writes do not update.
    final String _sql = "SELECT * FROM track";
    // Takes zero arguments because the SQL has no placeholders. The statement is released in the
    // finally block right after this single use.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfOriginalContentSize = _cursor.getColumnIndexOrThrow("originalContentSize");
      final int _cursorIndexOfPermalink = _cursor.getColumnIndexOrThrow("permalink");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfLabelName = _cursor.getColumnIndexOrThrow("labelName");
      final int _cursorIndexOfRelease = _cursor.getColumnIndexOrThrow("release");
      final int _cursorIndexOfReleaseYear = _cursor.getColumnIndexOrThrow("releaseYear");
      final int _cursorIndexOfReleaseMonth = _cursor.getColumnIndexOrThrow("releaseMonth");
      final int _cursorIndexOfReleaseDay = _cursor.getColumnIndexOrThrow("releaseDay");
      final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      final int _cursorIndexOfCurrentPosition = _cursor.getColumnIndexOrThrow("currentPosition");
      final int _cursorIndexOfPlaylistId = _cursor.getColumnIndexOrThrow("playlistId");
      final int _cursorIndexOfDownloadResource = _cursor.getColumnIndexOrThrow("downloadResource");
      final int _cursorIndexOfArtworkUrl = _cursor.getColumnIndexOrThrow("artworkUrl");
      final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDownloadProgress = _cursor.getColumnIndexOrThrow("downloadProgress");
      // An empty table gives an empty list, and the rows are added in the order the cursor returns
      // them.
      final List<Track> _result = new ArrayList<Track>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Track _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final int _tmpOriginalContentSize;
        _tmpOriginalContentSize = _cursor.getInt(_cursorIndexOfOriginalContentSize);
        final String _tmpPermalink;
        _tmpPermalink = _cursor.getString(_cursorIndexOfPermalink);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpLabelName;
        _tmpLabelName = _cursor.getString(_cursorIndexOfLabelName);
        final String _tmpRelease;
        _tmpRelease = _cursor.getString(_cursorIndexOfRelease);
        final int _tmpReleaseYear;
        _tmpReleaseYear = _cursor.getInt(_cursorIndexOfReleaseYear);
        final int _tmpReleaseMonth;
        _tmpReleaseMonth = _cursor.getInt(_cursorIndexOfReleaseMonth);
        final int _tmpReleaseDay;
        _tmpReleaseDay = _cursor.getInt(_cursorIndexOfReleaseDay);
        final String _tmpUri;
        _tmpUri = _cursor.getString(_cursorIndexOfUri);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final int _tmpCurrentPosition;
        _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
        final long _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
        final int _tmpDownloadResource;
        _tmpDownloadResource = _cursor.getInt(_cursorIndexOfDownloadResource);
        final String _tmpArtworkUrl;
        _tmpArtworkUrl = _cursor.getString(_cursorIndexOfArtworkUrl);
        final int _tmpFavorite;
        _tmpFavorite = _cursor.getInt(_cursorIndexOfFavorite);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final int _tmpDownloadProgress;
        _tmpDownloadProgress = _cursor.getInt(_cursorIndexOfDownloadProgress);
        _item = new Track(_tmpId,_tmpDuration,_tmpOriginalContentSize,_tmpPermalink,_tmpDescription,_tmpLabelName,_tmpRelease,_tmpReleaseYear,_tmpReleaseMonth,_tmpReleaseDay,_tmpUri,_tmpFilePath,_tmpCurrentPosition,_tmpPlaylistId,_tmpDownloadResource,_tmpArtworkUrl,_tmpFavorite,_tmpTitle,_tmpDownloadProgress);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, as in getTrackById, and both steps
      // run even if reading a column or building a Track throws.
      _cursor.close();
      _statement.release();
    }
  }
}

package osga.utility.passoarezar.models;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.m;
import androidx.room.p;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Every generated statement below names its columns in one fixed order: id, duration,
 * originalContentSize, permalink, description, labelName, release, releaseYear, releaseMonth,
 * releaseDay, uri, filePath, currentPosition, playlistId, downloadResource, artworkUrl,
 * isFavorite, title, downloadProgress. Any column added to Track has to be added at the same
 * position in the SQL, the binders, the cursor reads and the Track constructor call, or values
 * shift into the wrong fields.
 */
@SuppressWarnings("unchecked")
public final class TrackDaoImpl implements TrackDao {
  private final androidx.room.j __db;

  private final androidx.room.c_2<Track> __insertionAdapterOfTrack;

  private final androidx.room.b_2<Track> __deletionAdapterOfTrack;

  private final androidx.room.b_2<Track> __updateAdapterOfTrack;

  /**
   * Builds the three statement adapters once per DAO, so their SQL text is fixed for the life of
   * this object.
   */
  public TrackDaoImpl(androidx.room.j __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrack = new androidx.room.c_2<Track>(__db) {
      @Override
      public String c() {
        // Under SQLite's OR REPLACE rule, a row that clashes with a uniqueness constraint is
        // deleted and this one is written in its place. Inserting a track whose id already exists
        // therefore overwrites the stored row instead of failing.
        return "INSERT OR REPLACE INTO `Track`(`id`,`duration`,`originalContentSize`,`permalink`,`description`,`labelName`,`release`,`releaseYear`,`releaseMonth`,`releaseDay`,`uri`,`filePath`,`currentPosition`,`playlistId`,`downloadResource`,`artworkUrl`,`isFavorite`,`title`,`downloadProgress`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void a(b.p.a.f_2 stmt, Track value) {
        // The numeric getters go straight to the two-argument form. Only the String fields are
        // checked for null first.
        stmt.a(1, value.getId());
        stmt.a(2, value.getDuration());
        stmt.a(3, value.getOriginalContentSize());
        // When the value is null, the one-argument overload is called with just the index, so no
        // null String is ever passed to the two-argument form.
        if (value.getPermalink() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getPermalink());
        }
        if (value.getDescription() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getDescription());
        }
        if (value.getLabelName() == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.getLabelName());
        }
        if (value.getRelease() == null) {
          stmt.a(7);
        } else {
          stmt.a(7, value.getRelease());
        }
        stmt.a(8, value.getReleaseYear());
        stmt.a(9, value.getReleaseMonth());
        stmt.a(10, value.getReleaseDay());
        if (value.getUri() == null) {
          stmt.a(11);
        } else {
          stmt.a(11, value.getUri());
        }
        if (value.getFilePath() == null) {
          stmt.a(12);
        } else {
          stmt.a(12, value.getFilePath());
        }
        stmt.a(13, value.getCurrentPosition());
        stmt.a(14, value.getPlaylistId());
        stmt.a(15, value.getDownloadResource());
        if (value.getArtworkUrl() == null) {
          stmt.a(16);
        } else {
          stmt.a(16, value.getArtworkUrl());
        }
        // The favourite flag is bound through getFavorite, but it is stored in the column named
        // isFavorite.
        stmt.a(17, value.getFavorite());
        if (value.getTitle() == null) {
          stmt.a(18);
        } else {
          stmt.a(18, value.getTitle());
        }
        stmt.a(19, value.getDownloadProgress());
      }
    };
    this.__deletionAdapterOfTrack = new androidx.room.b_2<Track>(__db) {
      @Override
      public String c() {
        // The row is matched on id alone, so only getId matters in the Track passed in. If no row
        // has that id, nothing is deleted.
        return "DELETE FROM `Track` WHERE `id` = ?";
      }

      @Override
      public void a(b.p.a.f_2 stmt, Track value) {
        stmt.a(1, value.getId());
      }
    };
    this.__updateAdapterOfTrack = new androidx.room.b_2<Track>(__db) {
      @Override
      public String c() {
        // Under SQLite's OR ABORT rule, a constraint clash stops this statement and undoes its
        // changes, without replacing any other row. The SET list writes id as well, but the WHERE
        // clause matches that same value, so the key of the row does not move.
        return "UPDATE OR ABORT `Track` SET `id` = ?,`duration` = ?,`originalContentSize` = ?,`permalink` = ?,`description` = ?,`labelName` = ?,`release` = ?,`releaseYear` = ?,`releaseMonth` = ?,`releaseDay` = ?,`uri` = ?,`filePath` = ?,`currentPosition` = ?,`playlistId` = ?,`downloadResource` = ?,`artworkUrl` = ?,`isFavorite` = ?,`title` = ?,`downloadProgress` = ? WHERE `id` = ?";
      }

      @Override
      public void a(b.p.a.f_2 stmt, Track value) {
        stmt.a(1, value.getId());
        stmt.a(2, value.getDuration());
        stmt.a(3, value.getOriginalContentSize());
        if (value.getPermalink() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getPermalink());
        }
        if (value.getDescription() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getDescription());
        }
        if (value.getLabelName() == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.getLabelName());
        }
        if (value.getRelease() == null) {
          stmt.a(7);
        } else {
          stmt.a(7, value.getRelease());
        }
        stmt.a(8, value.getReleaseYear());
        stmt.a(9, value.getReleaseMonth());
        stmt.a(10, value.getReleaseDay());
        if (value.getUri() == null) {
          stmt.a(11);
        } else {
          stmt.a(11, value.getUri());
        }
        if (value.getFilePath() == null) {
          stmt.a(12);
        } else {
          stmt.a(12, value.getFilePath());
        }
        stmt.a(13, value.getCurrentPosition());
        stmt.a(14, value.getPlaylistId());
        stmt.a(15, value.getDownloadResource());
        if (value.getArtworkUrl() == null) {
          stmt.a(16);
        } else {
          stmt.a(16, value.getArtworkUrl());
        }
        stmt.a(17, value.getFavorite());
        if (value.getTitle() == null) {
          stmt.a(18);
        } else {
          stmt.a(18, value.getTitle());
        }
        stmt.a(19, value.getDownloadProgress());
        // The same getId value goes into both the SET and the WHERE clause. A track that is not
        // yet stored matches no row and updates nothing.
        stmt.a(20, value.getId());
      }
    };
    // The delete-all statement is created but never kept or used
    new p(__db) {
      @Override
      public String c() {
        final String _query = "DELETE FROM track";
        return _query;
      }
    };
  }

  @Override
  public void insertTrack(final Track track) {
    // c() is called before the try block, and e() is called in the finally block, so e() runs even
    // when the adapter call throws. l() is reached only if the adapter call returns normally.
    __db.c();
    try {
      __insertionAdapterOfTrack.a(track);
      __db.l();
    } finally {
      __db.e();
    }
  }

  @Override
  public void deleteTrack(final Track track) {
    // Follows the same c / l / e order as insertTrack. l() is skipped when the delete throws.
    __db.c();
    try {
      __deletionAdapterOfTrack.a(track);
      __db.l();
    } finally {
      __db.e();
    }
  }

  @Override
  public void updateTrack(final Track track) {
    // Follows the same c / l / e order as insertTrack. l() is skipped when the update throws.
    __db.c();
    try {
      __updateAdapterOfTrack.a(track);
      __db.l();
    } finally {
      __db.e();
    }
  }

  /**
   * Returns null when no row has this id. Only the first row of the result is read.
   */
  @Override
  public Track getTrackById(final long trackId) {
    // The SQL names the table in lower case while the adapters use `Track`. SQLite treats table
    // names without regard to case, so both refer to the same table.
    final String _sql = "SELECT * FROM track WHERE id = ?";
    final m _statement = m.b(_sql, 1);
    int _argIndex = 1;
    // Argument index 1 matches the single ? in the query.
    _statement.a(_argIndex, trackId);
    final Cursor _cursor = __db.a(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
      // result, so a schema rename fails here and not with silently wrong data.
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
      // If moveToFirst returns false, the result set is empty.
      if(_cursor.moveToFirst()) {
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
        _result = new Track(_tmpId,_tmpDuration,_tmpOriginalContentSize,_tmpPermalink,_tmpDescription,_tmpLabelName,_tmpRelease,_tmpReleaseYear,_tmpReleaseMonth,_tmpReleaseDay,_tmpUri,_tmpFilePath,_tmpCurrentPosition,_tmpPlaylistId,_tmpDownloadResource,_tmpArtworkUrl,_tmpFavorite,_tmpTitle,_tmpDownloadProgress);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before b() is called on the statement, and both happen even if a read
      // or the constructor throws.
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public LiveData<List<Track>> observeTracks() {
    final String _sql = "SELECT * FROM track";
    final m _statement = m.b(_sql, 0);
    // The anonymous object is built with __db.i(), and the return value of b() is what callers
    // observe.
    return new androidx.lifecycle.c_2<List<Track>>(__db.i()) {
      private androidx.room.g_2.c_2 _observer;

      @Override
      protected List<Track> a() {
        // The observer is created and registered on the first computation only. The null check
        // keeps later recomputations from registering it again.
        if (_observer == null) {
          // The observer is built with the table name "track". Its callback calls c() whenever it
          // fires, whatever set of names it receives.
          _observer = new androidx.room.g_2.c_2("track") {
            @Override
            public void a(Set<String> tables) {
              c();
            }
          };
          __db.g().b(_observer);
        }
        // The cursor is not wrapped in a transaction here, so each computation reads the table as
        // it stands at that moment.
        final Cursor _cursor = __db.a(_statement);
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
          // The list is sized from getCount. An empty table yields an empty list, never null.
          final List<Track> _result = new ArrayList<Track>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop also visits row one.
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
          // Only the cursor is closed per computation. The statement is kept so the next
          // computation can reuse it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.b();
      }
    }.b();
  }

  @Override
  public LiveData<List<Track>> observeTracksByPlaylist(final long playlistId) {
    final String _sql = "SELECT * FROM track WHERE playlistId = ? order by releaseYear ASC, releaseMonth ASC, releaseDay ASC";
    final m _statement = m.b(_sql, 1);
    int _argIndex = 1;
    // playlistId is bound once, when the LiveData is created. Each recomputation reuses this
    // value, so a different playlist needs a new call.
    _statement.a(_argIndex, playlistId);
    return new androidx.lifecycle.c_2<List<Track>>(__db.i()) {
      private androidx.room.g_2.c_2 _observer;

      @Override
      protected List<Track> a() {
        // Registration happens once per returned LiveData, as in observeTracks.
        if (_observer == null) {
          _observer = new androidx.room.g_2.c_2("track") {
            @Override
            public void a(Set<String> tables) {
              c();
            }
          };
          // This observer is registered through __db.g() in the same way as in observeTracks.
          __db.g().b(_observer);
        }
        final Cursor _cursor = __db.a(_statement);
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
          // The list is empty, not null, when the playlist has no tracks.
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
        _statement.b();
      }
    }.b();
  }

  @Override
  public LiveData<List<Track>> observeTrackById(final long playlistId) {
    final String _sql = "SELECT * FROM track WHERE playlistId = ? order by releaseYear DESC, releaseMonth DESC, releaseDay DESC";
    final m _statement = m.b(_sql, 1);
    int _argIndex = 1;
    // The playlistId argument is bound once for the lifetime of the returned LiveData.
    _statement.a(_argIndex, playlistId);
    return new androidx.lifecycle.c_2<List<Track>>(__db.i()) {
      private androidx.room.g_2.c_2 _observer;

      @Override
      protected List<Track> a() {
        // Registration happens once per returned LiveData, as in the other observe methods.
        if (_observer == null) {
          _observer = new androidx.room.g_2.c_2("track") {
            @Override
            public void a(Set<String> tables) {
              c();
            }
          };
          __db.g().b(_observer);
        }
        final Cursor _cursor = __db.a(_statement);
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
          // The list is empty, not null, when no track matches.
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
        _statement.b();
      }
    }.b();
  }

  @Override
  public List<Track> getTracks() {
    final String _sql = "SELECT * FROM track";
    final m _statement = m.b(_sql, 0);
    final Cursor _cursor = __db.a(_statement);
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
      // The list is empty, not null, when the table has no rows.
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
      // The cursor and statement are released in the same order as in getTrackById, including when
      // reading throws.
      _cursor.close();
      _statement.b();
    }
  }
}

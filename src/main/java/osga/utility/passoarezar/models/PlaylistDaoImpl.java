/*
 * Implements PlaylistDao against a Room database with fixed SQL. insertPlaylist binds the four
 * Playlist fields into an INSERT OR REPLACE statement inside a transaction. observePlaylists
 * returns LiveData that runs the select on the query executor and runs it again whenever the
 * invalidation tracker reports a change to the playlist table, giving playlists sorted by title.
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

public final class PlaylistDaoImpl implements PlaylistDao {

    private final RoomDatabase                  database;
    /**
     * Created once in the constructor and reused by every insertPlaylist call.
     */
    private final EntityInsertionAdapter<Playlist> insertionAdapter;

    public PlaylistDaoImpl(RoomDatabase database) {

        this.database = database;

        this.insertionAdapter = new EntityInsertionAdapter<Playlist>(database) {

            @Override
            public String createQuery() {
                // Placeholders 1 to 4 follow this column list; a row colliding on a key or unique
                // constraint is replaced rather than rejected.
                return "INSERT OR REPLACE INTO `Playlist`(`id`,`permalink`,`title`,`artworkUrl`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Playlist value) {
                // id is a primitive long and can't be null, so unlike the three text columns it
                // needs no null branch.
                statement.bindLong  (1,value.getId());
                if  (value .getPermalink() == null) {
                    statement.bindNull  (2);
                } else{
                    statement.bindString  (2,value.getPermalink());

                } if(value.getTitle() == null) {
                    statement.bindNull  (3);
                } else {
                    statement.bindString(3,value.getTitle());

                } if  (value.getArtworkUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString  (4, value.getArtworkUrl());
                }
            }
        };

        new EntityDeletionOrUpdateAdapter<Playlist>(database) {

            @Override
            public String createQuery()
            {
                return "DELETE FROM `Playlist` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Playlist value) {
                statement.bindLong(1,value.getId());
            }
        };

        new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                return "DELETE FROM playlist";
            }
        };
    }

    @Override
    public LiveData<List<Playlist>> observePlaylists() {

        // ASC sorts titles in ascending text order, and SQLite puts NULL titles first.
        String _sql = "SELECT * FROM playlist order by title ASC" ;

        // A pooled statement with no bind arguments; it is kept across every compute and goes back
        // to the pool only in finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire( _sql, 0 );

        return new ComputableLiveData<List<Playlist>>(this.database.getQueryExecutor()) {
            private InvalidationTracker.Observer observer;

            @Override
            protected List<Playlist> compute() {
                // Registered on the first compute only; the field keeps the observer reachable
                // because addWeakObserver holds it weakly.
                if (this.observer == null) {
                    this.observer = new InvalidationTracker.Observer ("playlist") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Flags the cached list stale so compute runs again and the LiveData
                            // posts the new rows.
                            invalidate();
                        }
                    };
                    PlaylistDaoImpl.this.database.getInvalidationTracker().addWeakObserver(this.observer);
                }
                Cursor _cursor = PlaylistDaoImpl.this.database.query(_statement);
                try {
                    // Indexes are found by column name, so they stay right whatever order SELECT *
                    // returns; a missing column throws.
                    int _cursorIndexOfId          = _cursor.getColumnIndexOrThrow( "id"          );
                    int _cursorIndexOfPermalink   = _cursor.getColumnIndexOrThrow( "permalink"   );
                    int _cursorIndexOfTitle       = _cursor.getColumnIndexOrThrow( "title"       );
                    int _cursorIndexOfArtworkUrl  = _cursor.getColumnIndexOrThrow( "artworkUrl"  );

                    // Sized to the row count; no rows gives an empty list.
                    List<Playlist> _result = new ArrayList<>  ( _cursor.getCount() );

                    while (_cursor.moveToNext()) {

                        long id           = _cursor.getLong  ( _cursorIndexOfId          );
                        String permalink  = _cursor.getString( _cursorIndexOfPermalink   );
                        String title      = _cursor.getString( _cursorIndexOfTitle       );
                        String artworkUrl = _cursor.getString( _cursorIndexOfArtworkUrl  );

                        Playlist item = new Playlist(
                            id,
                            permalink,
                            title,
                            artworkUrl
                        );

                        _result.add( item );
                    }
                    return _result;
                } finally {
                    // Closed in finally so an exception while reading rows still frees the cursor.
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
    public void insertPlaylist(Playlist playlist) {
        // The insert commits only if setTransactionSuccessful is reached; an exception from bind
        // or the statement skips it and endTransaction rolls back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(playlist);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

}

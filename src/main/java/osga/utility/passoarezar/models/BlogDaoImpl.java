/*
 * Stores and reads Blog rows through a Room database using fixed SQL. The constructor builds an
 * insert adapter that binds each Blog field to a numbered placeholder, and insert runs that
 * adapter inside a transaction. getAll returns LiveData whose list is computed on the database's
 * query executor and computed again whenever the invalidation tracker reports a change to the blog
 * table. Dates pass through one DateConverter as epoch milliseconds in both directions.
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
import java.util.Date;
import java.util.List;
import java.util.Set;

public final class BlogDaoImpl implements BlogDao {
    /**
     * Supplies the transactions, query executor, invalidation tracker and cursors that every
     * method here uses.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<Blog> insertionAdapter;

    /**
     * Used for both writing and reading, so a date stored by bind reads back through toDate as the
     * same millisecond value.
     */
    private final DateConverter converter = new DateConverter();

    public BlogDaoImpl(RoomDatabase db) {
        database = db;
        insertionAdapter = new EntityInsertionAdapter<Blog>(db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // INSERT OR REPLACE means a row that collides with an existing one on a key or
                // unique constraint replaces it instead of failing. This column list fixes
                // placeholders 1 to 6 used in bind.
                return "INSERT OR REPLACE INTO `Blog`(`title`,`description`,`date`,`link`,`imageLink`,`content`) VALUES (?,?,?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Blog blog) {
                // Each text column binds SQL NULL for a null field, because bindString rejects
                // null.
                if (blog.getTitle() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, blog.getTitle());
                }
                if (blog.getDescription() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, blog.getDescription());
                }
                // The date has no null branch: toTimestamp calls getTime, so a Blog with a null
                // date throws here and the surrounding transaction rolls back.
                supportSQLiteStatement.bindLong(3, BlogDaoImpl.this.converter.toTimestamp(blog.getDate()));
                if (blog.getLink() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, blog.getLink());
                }
                if (blog.getImageLink() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, blog.getImageLink());
                }
                if (blog.getContent() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, blog.getContent());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<Blog>(db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM `Blog` WHERE `link` = ?";
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Blog blog) {
                if (blog.getLink() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, blog.getLink());
                }
            }
        };
        new SharedSQLiteStatement(db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM blog";
            }
        };
    }

    @Override // osga.utility.passoarezar.models.BlogDao
    public void insert(Blog blog) {
        // setTransactionSuccessful is reached only when the insert returns normally, so
        // endTransaction in finally commits it; an exception skips that call and the write is
        // rolled back.
        database.beginTransaction();
        try {
            insertionAdapter.insert(blog);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override // osga.utility.passoarezar.models.BlogDao
    public LiveData<List<Blog>> getAll() {
        // The query comes from Room's statement pool with zero bind arguments and goes back only
        // in finalize. date holds epoch milliseconds, so DESC puts the newest entry first.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM blog ORDER BY date DESC", 0);
        return new ComputableLiveData<List<Blog>>(this.database.getQueryExecutor()) {

            private InvalidationTracker.Observer observer;

            @Override // androidx.lifecycle.ComputableLiveData
            protected List<Blog> compute() {
                // The observer is registered on the first compute and kept in this field because
                // the tracker holds it only weakly; without the field it could be collected and
                // updates would stop.
                if (this.observer == null) {
                    this.observer = new InvalidationTracker.Observer("blog") {
                        @Override // androidx.room.InvalidationTracker.Observer
                        public void onInvalidated(Set<String> tables) {
                            // Marks the cached list stale so compute runs again on the executor
                            // and the LiveData posts the new rows.
                            invalidate();
                        }
                    };
                    BlogDaoImpl.this.database.getInvalidationTracker().addWeakObserver(this.observer);
                }
                Cursor cursor = BlogDaoImpl.this.database.query(statement);
                try {
                    // Columns are found by name, so the order returned by SELECT * doesn't matter;
                    // a missing column throws IllegalArgumentException.
                    int titleIndex = cursor.getColumnIndexOrThrow("title");
                    int descriptionIndex = cursor.getColumnIndexOrThrow("description");
                    int dateIndex = cursor.getColumnIndexOrThrow("date");
                    int linkIndex = cursor.getColumnIndexOrThrow("link");
                    int imageLinkIndex = cursor.getColumnIndexOrThrow("imageLink");
                    int contentIndex = cursor.getColumnIndexOrThrow("content");
                    // Presized to the row count; an empty table gives an empty list, not null.
                    ArrayList<Blog> blogs = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String title = cursor.getString(titleIndex);
                        String description = cursor.getString(descriptionIndex);
                        Date date = BlogDaoImpl.this.converter.toDate(cursor.getLong(dateIndex));
                        blogs.add(new Blog(title, description, date, cursor.getString(linkIndex), cursor.getString(imageLinkIndex), cursor.getString(contentIndex)));
                    }
                    return blogs;
                } finally {
                    // Closed in finally so the cursor is freed even when a lookup or row read
                    // throws.
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                statement.release();
            }
        }.getLiveData();
    }
}

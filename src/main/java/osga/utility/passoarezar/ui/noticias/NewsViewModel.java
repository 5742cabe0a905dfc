/*
 * Gives the news screen the stored blog posts as LiveData read from the app database. Each
 * getBlogs call fetches the query again and replaces the cached field.
 */
package osga.utility.passoarezar.ui.noticias;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import osga.utility.passoarezar.models.AppDatabase;
import osga.utility.passoarezar.models.Blog;
import osga.utility.passoarezar.models.BlogDao;

public final class NewsViewModel extends ViewModel {

    private LiveData<List<Blog>> blogs;

    public final LiveData<List<Blog>> getBlogs(Activity activity) {
        AppDatabase database = AppDatabase.Companion.getDatabase(activity);
        BlogDao blogDao;
        LiveData<List<Blog>> data;
        if (database != null && (blogDao = database.getBlogDao()) != null) {
            data = blogDao.getAll();
        } else {
            data = null;
        }
        // A missing database, DAO or query result throws a NullPointerException rather than
        // returning null.
        if (data == null) {
            Intrinsics.throwNpe();
        }
        this.blogs = data;
        return this.blogs;
    }
}

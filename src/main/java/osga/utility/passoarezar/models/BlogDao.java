package osga.utility.passoarezar.models;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Room access for posts.
 */
public interface BlogDao {

    /**
     * Posts are keyed by link, so each post needs a distinct link.
     */
    void insert(Blog blog);

    /**
     * Emits again whenever the blog table changes.
     */
    LiveData<List<Blog>> getAll();

}

/*
 * Holds one playlist's id, permalink, title and artwork URL, which cannot change after
 * construction. The nested parser, reached through the static companion, builds a Playlist from
 * the text of a JSON object.
 */
package osga.utility.passoarezar.models;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Playlist {

    private long id = 0;
    private String permalink = "";
    private String title     = "";
    private String artworkUrl   = "";

    /**
     * Shared parser instance; PlaylistParser's private constructor keeps other classes from making
     * their own.
     */
    public final static PlaylistParser companion = new PlaylistParser();

    public Playlist(long id,
                    String permalink,
                    String title,
                    String artworkUrl) {
        this.id        = id;
        this.permalink = permalink;
        this.title     = title;
        this.artworkUrl   = artworkUrl;
    }

    public final String getArtworkUrl() {
        return this.artworkUrl;
    }

    public final long getId() {
        return this.id;
    }

    public final String getPermalink() {
        return this.permalink;
    }

    //  ---------------------------------------------------

    public final String getTitle() {
        return this.title;
    }

    //  ---------------------------------------------------

    public static final class PlaylistParser {

        private PlaylistParser() {
            ;
        }

        public final Playlist fromJson(String strJSON)
            throws IOException, JSONException {

            JSONObject jsonObject = new JSONObject(strJSON);

            // All four keys are required: getLong and getString throw JSONException when one is
            // missing, and the JSONObject constructor throws on malformed text.
            long   id      = jsonObject.getLong  ( "id"   );
            String permalink  = jsonObject.getString( "permalink" );
            String title      = jsonObject.getString( "title"     );
            // Every occurrence of "large" becomes "t500x500", for example a-large.jpg becomes
            // a-t500x500.jpg.
            String artworkUrl = jsonObject.getString( "artwork_url" ).replace( "large", "t500x500" );

            return new Playlist(
                id,
                permalink,
                title,
                artworkUrl
            );
        }
    }
}

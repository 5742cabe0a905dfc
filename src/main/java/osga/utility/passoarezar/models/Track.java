/*
 * Holds one track's fields as read from JSON; status, playlist id, file path, download resource
 * and favorite can be changed later through setters. The nested parser, shared through the static
 * companion, builds a Track from the text of a JSON object, using a default for every missing key.
 * It also turns a Track into MediaMetadataCompat, mapping the label name to the artist and the
 * release parts to a date timestamp.
 */
package osga.utility.passoarezar.models;

import android.support.v4.media.MediaMetadataCompat;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Track {

    /**
     * Taken from the JSON id; fromJson uses 0 when the key is missing.
     */
    private long id = 0;

    /**
     * Always 0 for a track built by fromJson; only the constructor or setStatus sets another
     * value.
     */
    private int    status = 0;
    private int    originalContentSize = 0;

    private String permalink = "";
    private String description = "";
    private String labelName = "";
    private String release = "";
    /**
     * The release date is held as three plain ints. fromJson leaves each one at 0 when its key is
     * absent, and toMediaMetadata reads the month as 1-based.
     */
    private int    releaseYear  = 0;
    private int    releaseMonth = 0;
    private int    releaseDay   = 0;

    private String uri      = "";
    private String filePath = "";
    private int    duration = 0;
    private int    currentPosition = 0;
    private int    downloadResource = 0;
    private String artworkUrl = "";
    /**
     * An int, not a boolean; fromJson copies is_favorite as given.
     */
    private int    favorite = 0;
    private String title = "";

    /**
     * 0 when fromJson finds no playlist_id; setPlaylistId can assign one later.
     */
    private long playlistId = 0;

    /**
     * Shared parser instance; TrackParser's private constructor keeps other classes from creating
     * another.
     */
    public final static TrackParser companion = new TrackParser();


    /**
     * The parameter order differs from the field order, and fromJson passes its values in exactly
     * this order, so any reordering must be matched there.
     */
    public Track(
        long id,

        int duration,
        int originalContentSize,
        String permalink,

        String description,
        String labelName,
        String release,

        int releaseYear,
        int releaseMonth,
        int releaseDay,

        String uri,
        String filePath,

        int currentPosition,
        long playlistId,
        int  downloadResource,
        String artworkUrl,
        int favorite,
        String title,
        int status) {

        this.id              = id;
        this.duration        = duration;
        this.originalContentSize = originalContentSize;
        this.permalink       = permalink;
        this.description     = description;
        this.labelName       = labelName;
        this.release         = release;

        this.releaseYear     = releaseYear;
        this.releaseMonth    = releaseMonth;
        this.releaseDay      = releaseDay;

        this.uri             = uri;
        this.filePath        = filePath;

        this.currentPosition = currentPosition;
        this.playlistId      = playlistId;

        this.downloadResource = downloadResource;
        this.artworkUrl       = artworkUrl;
        this.favorite         = favorite;
        this.title            = title;
        this.status           = status;
    }

    public final String getArtworkUrl() {
        return this.artworkUrl;
    }

    public final void setStatus( int status ) {
        this.status = status;
    }

    public final void setPlaylistId( long playlistId ) {
        this.playlistId = playlistId;
    }

    public final void setFilePath( String filePath ) {
        this.filePath = filePath;
    }

    public final int getCurrentPosition() {
        return this.currentPosition;
    }

    public final void setDownloadResource( int downloadResource ) {
        this.downloadResource = downloadResource;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setFavorite( int favorite ) {
        this.favorite = favorite;
    }

    public final int getStatus() {
        return this.status;
    }

    public final int getDownloadResource() {
        return this.downloadResource;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final long getId() {
        return this.id;
    }

    public final String getLabelName() {
        return this.labelName;
    }

    public final int getOriginalContentSize() {
        return this.originalContentSize;
    }

    public final String getPermalink() {
        return this.permalink;
    }

    public final long getPlaylistId() {
        return this.playlistId;
    }

    public final String getRelease() {
        return this.release;
    }

    public final int getReleaseDay() {
        return this.releaseDay;
    }

    public final int getReleaseMonth() {
        return this.releaseMonth;
    }

    public final int getReleaseYear() {
        return this.releaseYear;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUri() {
        return this.uri;
    }

    public final int getFavorite() {
        return this.favorite;
    }

    // --------------------------------------------------------------------------------------------
    // --------------------------------------------------------------------------------------------

    public static final class TrackParser {

        private TrackParser() {
            ;
        }

        public final MediaMetadataCompat toMediaMetadata(Track tracksItem) {

            final int year  = tracksItem.getReleaseYear  ();
            final int month = tracksItem.getReleaseMonth ();
            final int day   = tracksItem.getReleaseDay   ();

            // With fromJson's defaults of 0 for year, month and day, the lenient GregorianCalendar
            // rolls month -1 and day 0 back into earlier months instead of throwing.
            final Calendar calendar = new GregorianCalendar(year,month-1,day); // Note: 2 3 are Feb 3

            String mdTitle = tracksItem.getTitle ();
            String title  = tracksItem.getTitle ();
            String artist = tracksItem.getLabelName ();

            // compareTo returns 0 only for equal strings, so when the title matches the label name
            // the release is used as the title instead; for example, title "X" with label "X" and
            // release "Y" gives "Y". A null title or label name throws here.
            if(title.compareTo(artist) == 0)
               mdTitle = tracksItem.getRelease ();

            MediaMetadataCompat.Builder mdBuilder = new MediaMetadataCompat.Builder();

            mdBuilder.putString( MediaMetadataCompat.METADATA_KEY_ARTIST   , artist             );
            mdBuilder.putString( MediaMetadataCompat.METADATA_KEY_TITLE    , mdTitle           );
            mdBuilder.putLong( MediaMetadataCompat.METADATA_KEY_DURATION , tracksItem.getDuration ()    );
            mdBuilder.putString( MediaMetadataCompat.METADATA_KEY_ALBUM    , tracksItem.getDescription () );
            // The date is stored as the decimal text of the calendar's epoch milliseconds in the
            // default time zone, not as a formatted date.
            mdBuilder.putString( MediaMetadataCompat.METADATA_KEY_DATE     , ""+calendar.getTimeInMillis() );
            mdBuilder.putString( MediaMetadataCompat.METADATA_KEY_ART_URI  , tracksItem.getArtworkUrl ()    );

            return mdBuilder.build();
        }

        /**
         * Throws JSONException when the text is not a JSON object.
         */
        public final Track fromJson(String strJSON)
            throws IOException, JSONException {

            JSONObject jsonObject = new JSONObject( strJSON );

            // Every key is optional: has() decides, and a missing key gives 0 or "" instead of a
            // JSONException, but a present value of the wrong type still throws.
            long   id               = jsonObject.has( "id"                )? jsonObject.getLong ( "id"                ) : 0;
            int    duration         = jsonObject.has( "duration"          )? jsonObject.getInt  ( "duration"          ) : 0;
            int    originalSize     = jsonObject.has( "original_content_size" )? jsonObject.getInt( "original_content_size" ) : 0;
            String permalink        = jsonObject.has( "permalink"         )? jsonObject.getString( "permalink"        ) : "";
            String description      = jsonObject.has( "description"       )? jsonObject.getString( "description"      ) : "";
            String labelName        = jsonObject.has( "label_name"        )? jsonObject.getString( "label_name"       ) : "";
            String release          = jsonObject.has( "release"           )? jsonObject.getString( "release"          ) : "";

            int    releaseYear      = jsonObject.has( "release_year"      )? jsonObject.getInt  ( "release_year"      ) : 0;
            int    releaseMonth     = jsonObject.has( "release_month"     )? jsonObject.getInt  ( "release_month"     ) : 0;
            int    releaseDay       = jsonObject.has( "release_day"       )? jsonObject.getInt  ( "release_day"       ) : 0;

            String uri              = jsonObject.has( "uri"               )?
                jsonObject.getString( "uri" ).replace( "http://", "https://" )   : "";

            String filePath         = jsonObject.has( "file_path"         )? jsonObject.getString( "file_path"        ) : "";

            int    currentPosition  = jsonObject.has( "current_position"  )? jsonObject.getInt( "current_position"    ) : 0;
            long   playlistId       = jsonObject.has( "playlist_id"       )? jsonObject.getLong( "playlist_id"         ) : 0;

            int    downResource     = jsonObject.has( "download_resource" )? jsonObject.getInt ( "download_resource"  ) : 0;

            // The same rewrite as in Playlist: each "large" becomes "t500x500".
            String artworkUrl       = jsonObject.has( "artwork_url"       )?
                jsonObject.getString( "artwork_url" ).replace( "large", "t500x500" ) : "";

            int    favorite         = jsonObject.has( "is_favorite"       )? jsonObject.getInt   ( "is_favorite"        ) : 0;
            String title           = jsonObject.has( "title"             )? jsonObject.getString( "title"              ) : "";

            // The final argument sets status to 0 for every freshly parsed track, whatever the
            // JSON holds.
            return new Track(
                id               ,
                duration         ,
                originalSize     ,
                permalink        ,
                description      ,
                labelName        ,
                release          ,

                releaseYear      ,
                releaseMonth     ,
                releaseDay       ,

                uri              ,
                filePath         ,

                currentPosition  , // Current position

                playlistId       ,
                downResource     ,

                artworkUrl       ,
                favorite         ,

                title            ,

                0
            );
        }
    }
}

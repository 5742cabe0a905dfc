/*
 * Checks JSON parsing of the Track, Playlist and Blog models under Robolectric. Track tolerates
 * absent keys but rejects a key of the wrong type. Playlist fails when a key is absent. Both
 * rewrite artwork links, and a Blog written by toJson reads back unchanged through fromJson.
 */
package osga.utility.passoarezar.models

import java.util.Date
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParsingTest {

    @Test
    fun trackKeysAreOptionalAndLinksAreRewritten() {
        // Only id, uri, artwork_url and release_day are given. The "large" in the artwork name
        // becomes "t500x500", and the http uri becomes https.
        val track = Track.companion.fromJson("""{"id": 7, "uri": "http://api.soundcloud.com/tracks/7",
            "artwork_url": "https://i.example/x-large.jpg", "release_day": 12}""")
        assertEquals(7L, track.id)
        assertEquals("https://api.soundcloud.com/tracks/7", track.uri)
        assertEquals("https://i.example/x-t500x500.jpg", track.artworkUrl)
        assertEquals(12, track.releaseDay)
        // Absent keys fall back to 0 for numbers and to the empty string for text.
        assertEquals(0, track.releaseMonth)
        assertEquals("", track.title)
        assertEquals(0, track.status)
    }

    @Test(expected = JSONException::class)
    fun trackKeyOfWrongTypeThrows() {
        // A string where a number is expected throws instead of falling back to a default.
        Track.companion.fromJson("""{"id": "seven"}""")
    }

    @Test
    fun playlistArtworkIsRewritten() {
        val playlist = Playlist.companion.fromJson("""{"id": 3, "permalink": "p", "title": "T",
            "artwork_url": "https://i.example/large.jpg"}""")
        assertEquals(3L, playlist.id)
        assertEquals("T", playlist.title)
        assertEquals("https://i.example/t500x500.jpg", playlist.artworkUrl)
    }

    @Test(expected = JSONException::class)
    fun playlistNeedsEveryKey() {
        // Without artwork_url the parse throws, unlike Track, which defaults absent keys.
        Playlist.companion.fromJson("""{"id": 3, "permalink": "p", "title": "T"}""")
    }

    @Test
    fun blogSurvivesTheFragmentArgument() {
        val blog = Blog("T", "news", Date(1797066000000), "https://l", null, "<p>c</p>")
        // Round trip through the JSON text; the null imageLink must come back as null, not as
        // text.
        val copy = Blog.fromJson(Blog.toJson(blog).toString())
        assertEquals(listOf("T", "news", "https://l", null, "<p>c</p>"),
            listOf(copy.title, copy.description, copy.link, copy.imageLink, copy.content))
        // Dates are compared on their own, since Date equality compares milliseconds.
        assertEquals(blog.date, copy.date)
    }
}

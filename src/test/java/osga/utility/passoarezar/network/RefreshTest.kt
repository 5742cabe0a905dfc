/*
 * Checks the refresh paths that fill the database from the web. PodcastsFetcher reads a playlists
 * JSON into playlist and track rows, FeedFetcher reads RSS feeds into blog posts, and
 * deleteUnplayableTracks prunes track rows. WebStandIn serves a TemporaryFolder, and serve writes
 * each response at its URL's host and path inside it. Each test therefore lays out its responses
 * first and then runs the fetch through background. The database is reset before each test and
 * read back through its DAOs.
 */
package osga.utility.passoarezar.network

import java.io.File
import java.time.Instant
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import osga.utility.passoarezar.R
import osga.utility.passoarezar.WebStandIn
import osga.utility.passoarezar.awaitValue
import osga.utility.passoarezar.background
import osga.utility.passoarezar.models.AppDatabase
import osga.utility.passoarezar.models.Track
import osga.utility.passoarezar.resetDatabase
import osga.utility.passoarezar.utils.SettingsStore

@RunWith(RobolectricTestRunner::class)
class RefreshTest {

    @get:Rule
    val web = TemporaryFolder()

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var database: AppDatabase

    @Before
    fun start() {
        resetDatabase()
        database = AppDatabase.getDatabase(context)!!
        WebStandIn.start(web.root)
    }

    /**
     * Writes `text` at host/path under the served root, creating the folders. The query part of a
     * URL plays no part in the file name, as the fetch URLs with ?consumer_key and ?format=rss
     * show.
     */
    private fun serve(path: String, text: String) = File(web.root, path).apply { parentFile.mkdirs(); writeText(text) }

    /**
     * One RSS item whose link, media:content image, pubDate and CDATA body are all built from
     * `title`.
     */
    private fun item(title: String, date: String) = """<item><title>$title</title><link>https://www.oracao-hoje.example/$title</link>
        <media:content url="https://www.oracao-hoje.example/$title.jpg"/><pubDate>$date</pubDate>
        <content:encoded><![CDATA[<p>$title</p>]]></content:encoded></item>"""

    /**
     * Wraps the items in a channel and declares the media and content namespaces that the item
     * tags use.
     */
    private fun feed(vararg items: String) = """<rss xmlns:media="http://search.yahoo.com/mrss/"
        xmlns:content="http://purl.org/rss/1.0/modules/content/"><channel>${items.joinToString("")}</channel></rss>"""

    @Test
    fun podcastsStorePlaylistsAndTracks() {
        // Three tracks are listed, but 2003 has a blank uri and is expected not to be stored.
        serve("api.soundcloud.com/users/1/playlists.json", """[{"id": 500, "permalink": "p", "title": "Lista",
            "artwork_url": "", "tracks": [{"id": 2001, "uri": "https://api.soundcloud.com/tracks/2001"},
            {"id": 2002, "uri": "https://api.soundcloud.com/tracks/2002"}, {"id": 2003, "uri": " "}]}]""")
        val gallery = SettingsStore(context).galleryPath!!
        // A file for 2001 already exists in the gallery, so that track should be stored as
        // downloaded.
        File(gallery, "2001.mp3").apply { parentFile.mkdirs(); writeText("mp3") }

        var done = false
        // The callback must have run by the time background returns for the next assertion to
        // hold.
        background { PodcastsFetcher.fetchPodcasts(context, "https://api.soundcloud.com/users/1/playlists.json?consumer_key=k") { done = true } }

        assertTrue(done)
        assertEquals(listOf("Lista"), database.playlistDao.observePlaylists().awaitValue().map { it.title })
        val tracks = background { database.trackDao.getTracks() }.associateBy { it.id }
        assertEquals(setOf(2001L, 2002L), tracks.keys)
        // Each stored track takes the id of the playlist it was listed in.
        assertEquals(listOf(500L, 500L), tracks.values.map { it.playlistId })
        assertEquals("$gallery/2001.mp3", tracks[2001]!!.filePath)
        // The present file gives 2001 its path and the trash icon, while 2002, with no file, keeps
        // an empty path and the download icon.
        assertEquals(R.drawable.bar_trash, tracks[2001]!!.downloadResource)
        assertEquals("", tracks[2002]!!.filePath)
        assertEquals(R.drawable.bar_download, tracks[2002]!!.downloadResource)
    }

    @Test
    fun feedsStorePostsWithCategoryAndDate() {
        // The two feeds live at different paths, and the path's last segment, not the query,
        // becomes each post's description.
        serve("www.oracao-hoje.example/news", feed(item("noticia", "Sat, 12 Dec 2026 09:00:00 +0000")))
        serve("www.oracao-hoje.example/textos-dirios", feed(item("texto", "Sun, 13 Dec 2026 06:00:00 +0100")))

        background {
            FeedFetcher.fetchFeed(context, "https://www.oracao-hoje.example/news?format=rss") {}
            FeedFetcher.fetchFeed(context, "https://www.oracao-hoje.example/textos-dirios?format=rss") {}
        }

        // Waits until both posts are observed, as the two fetches write separately.
        val posts = database.blogDao.getAll().awaitValue { it.size == 2 }.associateBy { it.title }
        assertEquals("news", posts["noticia"]!!.description)
        assertEquals("textos-dirios", posts["texto"]!!.description)
        assertEquals(Date.from(Instant.parse("2026-12-12T09:00:00Z")), posts["noticia"]!!.date)
        // The +0100 offset is applied: 06:00 at +01:00 is 05:00 UTC.
        assertEquals(Date.from(Instant.parse("2026-12-13T05:00:00Z")), posts["texto"]!!.date)
        assertEquals("https://www.oracao-hoje.example/noticia.jpg", posts["noticia"]!!.imageLink)
        assertEquals("<p>noticia</p>", posts["noticia"]!!.content)
    }

    @Test
    fun unplayableTracksThatAreNotFavouritesAreRemoved() {
        val file = web.newFile("3.mp3").apply { writeText("mp3") }
        // Local helper in which only id, filePath and favorite vary; every track shares the same
        // release date.
        fun track(id: Long, path: String, favorite: Int) = Track(id, 0, 0, "", "", "", "", 2026, 12, 12,
            "https://api.soundcloud.com/tracks/$id", path, 0, 500, 0, "", favorite, "", 0)
        background {
            // Track 1 has no path and is not a favourite, 2 has no path but is a favourite, 3
            // points at an existing file, and 4 points at a file that does not exist.
            listOf(track(1, "", 0), track(2, "", 1), track(3, file.path, 0), track(4, "/missing.mp3", 0))
                .forEach { database.trackDao.insertTrack(it) }
            PodcastsFetcher.deleteUnplayableTracks(context)
        }
        // Only the favourite and the track whose file exists remain.
        assertEquals(setOf(2L, 3L), background { database.trackDao.getTracks() }.map { it.id }.toSet())
    }
}

/*
 * Downloads an RSS feed and stores each of its items as a Blog row. The XML is fetched and parsed
 * synchronously on the calling thread, so callers must run it off the Android main thread.
 */
package osga.utility.passoarezar.network

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Element
import osga.utility.passoarezar.models.AppDatabase
import osga.utility.passoarezar.models.Blog
import osga.utility.passoarezar.player.PlayerHelper

class FeedFetcher {

    companion object {

        fun fetchFeed(context: Context, urlString: String, callback: () -> Unit){
            val url = URL(urlString)
            val conn: HttpURLConnection = url.openConnection() as HttpURLConnection
            // Timeouts are in milliseconds: reads give up after 10 s, connecting after 15 s.
            conn.readTimeout = 10000
            conn.connectTimeout = 15000
            conn.requestMethod = "GET"

            val dbf = DocumentBuilderFactory.newInstance()
            // refuse DOCTYPE declarations so no external entities get loaded
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
            } catch (e: ParserConfigurationException) {
                // the platform parser does not support this feature
            }
            val documentBuilder = dbf.newDocumentBuilder()
            // The use block closes the response stream once parsing ends, whether or not parse
            // succeeds.
            val xml = conn.inputStream.use { documentBuilder.parse(it) }

            val items = xml.getElementsByTagName("item")
            for(i in 0 until items.length){
                // Each item must carry all five tags read below: item(0) is null for a missing
                // tag, and dereferencing it throws, which stops the loop with earlier items
                // already inserted.
                val item = items.item(i) as Element

                val title = item.getElementsByTagName("title").item(0).textContent
                val link = item.getElementsByTagName("link").item(0).textContent
                val imageLink = item.getElementsByTagName("media:content").item(0).attributes.getNamedItem("url").textContent
                val date = PlayerHelper.parseDate(item.getElementsByTagName("pubDate").item(0).textContent)
                val contentEncoded = item.getElementsByTagName("content:encoded").item(0).textContent

                val blog = Blog()
                blog.title = title
                blog.link = link
                // Tags the row by source: a URL containing "textos-dirios" stores that string, and
                // any other feed stores "news".
                blog.description = if(urlString.contains("textos-dirios"))"textos-dirios" else "news"
                blog.imageLink = imageLink
                blog.date = date
                blog.content = contentEncoded

                AppDatabase.getInstance(context)?.blogDao?.insert(blog)
            }
            // Called once, after every item is stored.
            callback()
        }
    }
}

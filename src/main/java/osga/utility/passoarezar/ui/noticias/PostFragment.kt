/*
 * Renders a single news item, received as a JSON string argument, as an HTML page in a WebView,
 * with a progress bar and a share menu item. onCreateView decodes the item, keeps its link for
 * sharing, builds the page from the title, an optional image and the content, and loads it with
 * the app's assets folder as base. PostChromeClient carries the progress bar into the WebView
 * callbacks.
 */
package osga.utility.passoarezar.ui.noticias

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import osga.utility.passoarezar.R
import osga.utility.passoarezar.models.Blog

class PostFragment : Fragment() {

    companion object {
        var extraKey = "extra_news_string"
    }
    private var cache: HashMap<*, *>? = null
    private var news = Blog()
    private var shareText: String? = null
    lateinit var webView: WebView

    override fun onDestroyView() {
        super.onDestroyView()

        clearCache()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.noticia_fragment, container, false)
        this.setHasOptionsMenu(true)

        // The argument is required: both !! checks throw if the bundle or the JSON string is
        // missing.
        news = Blog.fromJson(arguments!!.getString(extraKey)!!)
        shareText = news.link

        val progressBar = root.findViewById<ProgressBar>(R.id.progressBar)
        this.webView = root.findViewById(R.id.webView)
        this.webView.settings.javaScriptEnabled = true
        val header = String.format("<h1>%s</h1>", news.title)

        var img = ""
        // The image tag is added only for a non-null, non-empty link. Otherwise img stays empty
        // and the page has no picture.
        if (news.imageLink != null && news.imageLink!!.count() > 0) {
            img = String.format("<img src=\"%s?w=350&#038;h=343\" width=\"350\" height=\"343\" sizes=\"(max-width: 350px) 100vw, 350px\" />", news.imageLink)
        }
        // In this format string %% becomes a literal %, giving max-width:100%. The three %s take
        // header, img and content in that order, and a null content is printed as "null".
        val html = String.format("<html><head><style>img{max-width:100%%;height:auto !important;width:auto !important;};</style><link href=\"w3.css\" rel=\"stylesheet\" type=\"text/css\" /></head><body style='margin:5; padding:5;'>%s%s%s</body></html>",
            header,
            img,
            news.content
            )
        this.webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null)

        this.webView.webChromeClient = PostChromeClient(progressBar)

        return root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.blog, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_share -> {
                shareArticle()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    fun clearCache() {
        if (this.cache != null) {
            this.cache!!.clear()
        }
    }

    fun shareArticle() {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "passo a rezar")
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText)
        startActivity(Intent.createChooser(sharingIntent, "Partilhar"))
    }

    /**
     * Nested rather than inner, so it holds only the progress bar passed to its constructor, not
     * the fragment.
     */
    class PostChromeClient: WebChromeClient {

        private val progressBar: ProgressBar

        constructor(progressBar: ProgressBar) {
            this.progressBar = progressBar
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)

            this.progressBar.setProgress(newProgress)
            this.progressBar.visibility = if (newProgress > 95) View.GONE else View.VISIBLE
        }
    }
}

/*
 * Displays a web page in a WebView, taking its address from the "link" argument, and offers a
 * share menu item that sends that address as plain text. onCreateView reads the arguments, enables
 * JavaScript, ties a progress bar to the page's load progress and starts loading.
 * LinkWebViewClient reloads links followed inside the page in the same view. The link field is set
 * in onCreateView and read later by shareArticle, so sharing relies on the view having been
 * created.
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
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import osga.utility.passoarezar.R

class BlogFragment : Fragment() {

    private var cache: HashMap<*, *>? = null
    private var link: String? = null
    lateinit var webView: WebView
    lateinit var progressBar: ProgressBar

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

        // arguments!! throws when the fragment has no argument bundle; a missing "link" key leaves
        // link null.
        val title = arguments!!.getString("title")
        link = arguments!!.getString("link")

        this.webView = root.findViewById(R.id.webView)
        this.webView.settings.javaScriptEnabled = true

        this.progressBar = root.findViewById(R.id.progressBar)
        this.activity!!.window.setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON)
        this.webView!!.setWebChromeClient(object : WebChromeClient() {
            // Progress runs from 0 to 100. The bar stays visible up to 99 and is hidden at 100, so
            // a value of 60 shows the bar at 60.
            override fun onProgressChanged(view: WebView, progress: Int) {
                progressBar!!.setProgress(progress)
                this@BlogFragment.progressBar!!
                    .setVisibility(if (progress > 99) View.GONE else View.VISIBLE)
            }
        })

        this.webView.loadUrl(link)

        this.webView!!.webViewClient = LinkWebViewClient()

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
        val shareBody = link
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Notícia passo a rezar")
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody)
        startActivity(Intent.createChooser(sharingIntent, "Partilhar"))
    }

    inner class LinkWebViewClient : WebViewClient() {

        /**
         * Loading the URL in the same view and returning true keeps every navigation inside this
         * WebView rather than passing it to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }
}

/*
 * Shows the news items of one category in a list and opens a chosen item in PostFragment. onCreate
 * reads the category argument, onCreateView attaches NewsAdapter to the ListView, and
 * onActivityCreated subscribes to the view model's blog list, keeping only entries whose
 * description equals the category. The news field is the state shared with the adapter: the
 * observer replaces it and calls notifyDataSetChanged, and every adapter method reads it directly.
 * The adapter must exist before the observer first fires, which the onCreateView then
 * onActivityCreated order ensures.
 */
package osga.utility.passoarezar.ui.noticias

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import osga.utility.passoarezar.R
import osga.utility.passoarezar.models.Blog

class NoticiasFragment : Fragment() {

    companion object {

        private var UTF8: Charset = Charset.forName("UTF-8")
        private var ISO_8859_1: Charset = Charset.forName("ISO-8859-1")
    }

    private var cache: HashMap<*, *>? = null
    var news: List<Blog> = arrayListOf()
    lateinit var listView: ListView
    lateinit var adapter: NewsAdapter
    private lateinit var viewModel: NewsViewModel

    /**
     * Indexed by Calendar.MONTH, which counts from 0, so January maps to "JAN" and December (11)
     * to "DEZ".
     */
    val monthNames = arrayOf(
        "JAN", "FEV", "MAR", "ABR", "MAI", "JUN", "JUL", "AGO",
        "SET", "OUT", "NOV", "DEZ"
    )

    var inputFormat = SimpleDateFormat("mm:ss")
    var category: String? = ""

    override fun onDestroyView() {
        super.onDestroyView()

        clearCache()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.noticias_fragment, container, false)
        this.setHasOptionsMenu(true)

        listView = root.findViewById(R.id.listViewNoticias)
        this.adapter = NewsAdapter()
        this.listView.adapter = this.adapter
        this.listView.isClickable = true

        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(NewsViewModel::class.java)

        // Each emission rebuilds the filtered list from scratch. The match is plain equality, so a
        // null category keeps only blogs with a null description, and no match leaves the list
        // empty.
        val currentNewsObserver = Observer<List<Blog>> { blogs ->
            var catNews = mutableListOf<Blog>()
            for (blog in blogs) {
                if (blog.description == category) {
                    catNews.add(blog)
                }
            }

            news = catNews
            this.adapter.notifyDataSetChanged()
        }
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and a recreated
        // view subscribes again.
        viewModel.getBlogs(this.activity!!).observe(viewLifecycleOwner, currentNewsObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        category = arguments!!.getString("category")
    }

    fun clearCache() {
        if (this.cache != null) {
            this.cache!!.clear()
        }
    }

    inner class NewsAdapter: BaseAdapter(), View.OnClickListener {

        private val inflater = this@NoticiasFragment.activity!!
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            return this@NoticiasFragment.news.count()
        }

        override fun getItem(position: Int): Any {
            return this@NoticiasFragment.news[position]
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Rows are recycled through convertView, so every field below, including the image and
            // the click tag, is rewritten on each call.
            val view = convertView ?: inflater.inflate(R.layout.row_noticias, null)

            val textViewTitle = view.findViewById<TextView>(R.id.textViewRowTitle)
            val textViewTime = view.findViewById<TextView>(R.id.textViewRowTime)
            val imageViewNews = view.findViewById<ImageView>(R.id.imageViewNews)

            textViewTitle.text = this@NoticiasFragment.news[position].title

            val cal = GregorianCalendar()
            cal.time = this@NoticiasFragment.news[position].date
            // The day is not zero-padded, so a date of 5 March gives "5.MAR".
            textViewTime.text = "${cal.get(Calendar.DAY_OF_MONTH)}.${this@NoticiasFragment.monthNames[cal.get(Calendar.MONTH)]}"

            val link = this@NoticiasFragment.news[position].imageLink
            // The "http" prefix test accepts both http and https addresses. Anything else,
            // including null, takes the clear branch.
            if (link != null && link.startsWith("http")) {
                Glide.with(this@NoticiasFragment.context!!).load(link).into(imageViewNews)
            } else {
                // A recycled row drops the picture of the item it showed before.
                Glide.with(this@NoticiasFragment.context!!).clear(imageViewNews)
            }

            // One listener serves all rows, so the position stored here is how onClick finds the
            // tapped item.
            view.tag = position
            view.isClickable = true
            view.setOnClickListener(this)

            return view
        }

        /**
         * Passes the item as JSON under PostFragment.extraKey, which PostFragment decodes with
         * Blog.fromJson. It then puts PostFragment in the container on the back stack, so Back
         * returns to the list.
         */
        override fun onClick(v: View) {
            val position = v.tag as Int

            val article = this.getItem(position) as Blog
            val fragmentmanager = this@NoticiasFragment.fragmentManager!!
            val fragment = PostFragment()
            val args = Bundle()
            args.putString(PostFragment.extraKey, Blog.toJson(article).toString())
            fragment.arguments = args
            val fragmentTransaction = fragmentmanager.beginTransaction()
            fragmentTransaction.replace(R.id.container, fragment)
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
        }
    }
}

/*
 * Shows the help screen by inflating its layout and filling one text view with an HTML-formatted
 * string resource.
 */
package osga.utility.passoarezar.ui

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import osga.utility.passoarezar.R

class AjudaFragment : Fragment() {
    /**
     * Assigned in onCreateView, so it must not be read before the view is created.
     */
    lateinit var textViewAjuda: TextView

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.ajuda_fragment, container, false)
        // The resource's HTML tags become styled spans in the text view.
        val ajuda = Html.fromHtml(getString(R.string.ajuda))
        textViewAjuda = view.findViewById<TextView>(R.id.textViewAjuda)
        textViewAjuda.text = ajuda
        return view
    }
}

/*
 * Builds the about screen: it inflates its layout, then writes the app version name and an HTML
 * string resource into two text views. A missing package entry is caught and only leaves the
 * version text as the layout defines it.
 */
package osga.utility.passoarezar.ui

import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import osga.utility.passoarezar.R

class AboutFragment : Fragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.sobre_fragment, container, false)
        try {
            val version =
                activity?.packageManager?.getPackageInfo(activity?.packageName, 0)?.versionName
            val textViewVersion = view.findViewById<TextView>(R.id.textViewVersio)
            textViewVersion.text = "v $version"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // The string resource is parsed as HTML so its tags show as styled text.
        val sobre = Html.fromHtml(getString(R.string.sobre))
        val textViewSobre = view.findViewById<TextView>(R.id.textViewSobre)
        textViewSobre.text = sobre
        return view
    }
}

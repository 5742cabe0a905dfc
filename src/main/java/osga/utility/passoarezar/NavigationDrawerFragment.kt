/*
 * Fills a ListView with the drawer_titles array and, once setUp has attached it to a DrawerLayout,
 * wires an ActionBarDrawerToggle to the action bar's home button. A row tap, or setUp's initial
 * selectItem(0), checks the row, closes the drawer and reports the position to the host activity,
 * which must implement NavigationDrawerCallbacks. setUp must follow onCreateView, because
 * selectItem reads the list view.
 */
package osga.utility.passoarezar

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

/**
 * The drawer's list of screens; a selection closes the drawer and goes to the activity.
 */
class NavigationDrawerFragment : Fragment() {

    interface NavigationDrawerCallbacks {
        fun onNavigationDrawerItemSelected(position: Int)
    }

    private var callbacks: NavigationDrawerCallbacks? = null
    private var drawerLayout: DrawerLayout? = null
    private var drawerToggle: ActionBarDrawerToggle? = null
    private var fragmentContainerView: View? = null
    private lateinit var drawerListView: ListView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the host doesn't implement
        // NavigationDrawerCallbacks.
        callbacks = context as NavigationDrawerCallbacks
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this, onOptionsItemSelected is never called and the toggle never sees home taps.
        setHasOptionsMenu(true)
        // The layout's root is the ListView itself; any other root fails this cast.
        drawerListView = inflater.inflate(R.layout.navigation_drawer_fragment, container, false) as ListView
        drawerListView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_activated_1,
            resources.getStringArray(R.array.drawer_titles))
        drawerListView.setOnItemClickListener { _, _, position, _ -> selectItem(position) }
        return drawerListView
    }

    fun setUp(fragmentId: Int, drawerLayout: DrawerLayout) {
        fragmentContainerView = requireActivity().findViewById(fragmentId)
        this.drawerLayout = drawerLayout
        (requireActivity() as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        drawerToggle = ActionBarDrawerToggle(requireActivity(), drawerLayout, R.string.app_name, R.string.app_name)
        drawerLayout.addDrawerListener(drawerToggle!!)
        // Brings the toggle's indicator in line with the drawer's current open or closed state.
        drawerToggle!!.syncState()
        // The player screen comes first.
        selectItem(0)
    }

    private fun selectItem(position: Int) {
        drawerListView.setItemChecked(position, true)
        // Does nothing until setUp has set both the container view and the drawer layout.
        fragmentContainerView?.let { drawerLayout?.closeDrawer(it) }
        callbacks?.onNavigationDrawerItemSelected(position)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle consumes home taps that open or close the drawer; other items get the default
        // handling.
        return drawerToggle?.onOptionsItemSelected(item) == true || super.onOptionsItemSelected(item)
    }
}

/*
 * Lists playlist titles from DiaryViewModel's LiveData. A row tap replaces the container with a
 * PassosParaMaisFragment that receives the playlist's id and title as arguments. The observer
 * replaces the playlist list and the adapter's rows together, so a row's position indexes the
 * matching playlist.
 */
package osga.utility.passoarezar.ui.passosparamais

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import osga.utility.passoarezar.R
import osga.utility.passoarezar.models.Playlist
import osga.utility.passoarezar.ui.passodiarios.DiaryViewModel

/**
 * The playlists; one opens its tracks in PassosParaMaisFragment.
 */
class PassosParaMaisGroupFragment : Fragment() {

    /**
     * Empty until the first emission; a tap indexes it by row position.
     */
    private var playlists: List<Playlist> = ArrayList()
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.passo_para_mais_fragment, container, false)
        val listView: ListView = root.findViewById(R.id.listViewPassosParaMais)
        adapter = ArrayAdapter(requireContext(), R.layout.row_playlist)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ -> openPlaylist(playlists[position]) }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment.
        ViewModelProviders.of(this).get(DiaryViewModel::class.java).getPlaylists(requireActivity())
            .observe(viewLifecycleOwner, Observer {
                playlists = it
                adapter.clear()
                adapter.addAll(it.map { playlist -> playlist.title })
            })
    }

    private fun openPlaylist(playlist: Playlist) {
        val fragment = PassosParaMaisFragment()
        val args = Bundle()
        args.putLong("playlist_id", playlist.id)
        args.putString("playlist_title", playlist.title)
        fragment.arguments = args
        // Added to the back stack, so back returns to this list.
        requireFragmentManager().beginTransaction()
            .replace(R.id.container, fragment)
            .addToBackStack(null)
            .commit()
    }
}

/*
 * Shows the tracks of one playlist in a list, loaded through DiaryViewModel from the playlist id
 * passed in the arguments. onCreate reads the id and title, onCreateView builds the ListView with
 * the inner TrackAdapter, and onViewCreated observes the loaded tracks, swapping the shared tracks
 * list and redrawing. The adapter draws each row from that list and handles clicks. A row opens
 * PlayerFragment for its track. The row button either deletes the downloaded file or starts a
 * download, depending on network type, a mobile-data setting and the storage permission.
 */
package osga.utility.passoarezar.ui.passosparamais

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import org.jetbrains.anko.doAsync
import osga.utility.passoarezar.MainActivity
import osga.utility.passoarezar.R
import osga.utility.passoarezar.utils.AppConstants
import osga.utility.passoarezar.models.AppDatabase
import osga.utility.passoarezar.models.Track
import osga.utility.passoarezar.network.EpisodeDownloader
import osga.utility.passoarezar.player.NetworkType
import osga.utility.passoarezar.player.PlayerFragment
import osga.utility.passoarezar.player.PlayerHelper
import osga.utility.passoarezar.ui.passodiarios.DiaryViewModel
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.TimeZone

class PassosParaMaisFragment : Fragment() {

    /**
     * Set from the arguments in onCreate, and onViewCreated unwraps it with !!, so it must be set
     * by then; a bundle without the key gives 0.
     */
    private var playlistId: Long? = null
    /**
     * Shared between the observer and TrackAdapter: the observer swaps in each new list, and the
     * adapter reads every position from it.
     */
    private var tracks: List<Track> = ArrayList()
    /**
     * Formats a duration in milliseconds as minutes and seconds, with UTC keeping any time zone
     * offset out of the result, so 125000 gives 02:05. Whole hours drop out, so 3725000 also gives
     * 02:05.
     */
    private val timeFormat = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }

    private lateinit var listView: ListView
    private lateinit var adapter: TrackAdapter
    private lateinit var viewModel: DiaryViewModel

    /**
     * Used as the header text of every section in the list.
     */
    private var playlistTitle: String = ""

    init {
        val months = arrayOf("JAN", "FEV", "MAR", "ABR", "MAI", "JUN", "JUL", "AGO", "SET", "OUT", "NOV", "DEZ")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val root = inflater.inflate(R.layout.passo_para_mais_fragment, container, false)
        listView = root.findViewById(R.id.listViewPassosParaMais)
        // The adapter is built here, before onViewCreated starts observing, so the observer can
        // always call notifyDataSetChanged on it.
        adapter = TrackAdapter()
        listView.adapter = adapter
        listView.isClickable = true

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(DiaryViewModel::class.java)

        // The third argument is true only for one fixed playlist id. Each emitted list replaces
        // tracks whole, and a null emission would throw at the !!.
        viewModel.loadTracks(this.requireActivity(), playlistId!!, playlistId == 20488728L)
            .observe(this, Observer {
            tracks = it!!
            adapter.notifyDataSetChanged()
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            playlistId = it.getLong("playlist_id")
            it.getString("playlist_title")?.let { title ->
                playlistTitle = title
            }
        }
    }

    /**
     * Returns true when writing to external storage is allowed: always below Android M, otherwise
     * only if already granted. If it is not granted, it asks for the permission and returns false,
     * and the download callers below then return without starting anything.
     */
    fun checkWriteStoragePermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val externalStoragePermission = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (externalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), MainActivity.PERMISSION_REQUEST_CODE)
            } else {
                Log.i(AppConstants.logTag, "Write External Storage permission has already been granted.")
                return true
            }
        } else {
            return true
        }
        return false
    }

    inner class TrackAdapter() : BaseAdapter(), View.OnClickListener {
        /**
         * Taken from the host activity, so the adapter must be created while the fragment is
         * attached.
         */
        private val inflater = requireActivity().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater

        override fun getCount(): Int {
            return tracks.size
        }

        override fun getItem(position: Int): Any {
            return tracks[position]
        }

        /**
         * Uses the track's own id rather than its position.
         */
        override fun getItemId(position: Int): Long {
            return tracks[position].id
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses a recycled row when the list offers one. Every field below is set again on
            // each call, so nothing from an earlier position stays visible.
            val view: View = convertView ?: inflater.inflate(R.layout.row_track_para_mais, null)

            val chapter: TextView = view.findViewById(R.id.textViewRowChapter)
            val date: TextView = view.findViewById(R.id.textViewRowDate)
            val time: TextView = view.findViewById(R.id.textViewRowTime)
            val paraMais: LinearLayout = view.findViewById(R.id.linearLayoutParaMais)
            val section: LinearLayout = view.findViewById(R.id.linearLayoutSection)
            val sectionTitle: TextView = view.findViewById(R.id.textViewSectionTitle)
            val rowDelete: ImageButton = view.findViewById(R.id.imageButtonRowDelete)
            val progressBar: ProgressBar = view.findViewById(R.id.progressBar)

            // A header opens each run of tracks sharing a playlistId, so playlist ids 5, 5, 7 show
            // headers at positions 0 and 2, and every header shows the same playlistTitle.
            if(position == 0 || tracks[position].playlistId != tracks[position - 1].playlistId) {
                sectionTitle.text = playlistTitle
                section.visibility = View.VISIBLE
            } else {
                section.visibility = View.GONE
            }

            // show in the viewer
            if (tracks[position].title.compareTo(tracks[position].labelName) == 0) {
                // When title equals labelName, the release is shown instead, with the literal text
                // "null" turned into an empty label.
                chapter.text = if (tracks[position].release != "null") tracks[position].release else ""
            } else {
                // Otherwise the third piece of the title split on " - " is used: "A - B - C" gives
                // "C", while "A - B" has only two pieces and is shown whole.
                chapter.text = tracks[position].title.split(" - ").let {
                    if (it.size > 2) it[2] else tracks[position].title
                }
            }

            date.text = tracks[position].labelName
            rowDelete.setOnClickListener(this)

            time.text = timeFormat.format(tracks[position].duration)

            // The grey download icon marks a download in progress. Only then is the progress bar
            // shown, with its value taken from status.
            if (tracks[position].downloadResource != R.drawable.bar_download_grey) {
                progressBar.visibility = View.GONE
            } else {
                progressBar.visibility = View.VISIBLE
                progressBar.progress = tracks[position].status
            }

            rowDelete.setImageResource(tracks[position].downloadResource)
            // Both the button and the row carry the position in their tag, which onClick reads
            // back to find the track.
            rowDelete.tag = position
            view.tag = position
            view.isClickable = true
            view.setOnClickListener(this)

            return view
        }

        override fun onClick(v: View) {
            // getView always sets the tag on both views it listens to, so the cast holds for
            // clicks this adapter receives.
            val position = v.tag as Int
            val track = getItem(position) as Track

            // Clicks not on the row button open the player only when the clicked view has the
            // linearLayoutParaMais id. The player is added over the list and kept on the back
            // stack, so going back returns here.
            if (v.id != R.id.imageButtonRowDelete) {
                if (v.id == R.id.linearLayoutParaMais) {
                    val transaction = requireFragmentManager().beginTransaction()
                    val fragment = PlayerFragment()
                    val args = Bundle()
                    args.putLong(PlayerFragment.trackToPlayIdKey, track.id)
                    args.putBoolean(PlayerFragment.hasNoDateKey, true)
                    fragment.setArguments(args)
                    transaction.add(R.id.container, fragment)
                    transaction.addToBackStack(null)
                    transaction.commit()
                }
            } else {
                val builder = AlertDialog.Builder(requireActivity())

                // A non-empty file path means the track is already downloaded, so the button
                // offers deletion; otherwise it offers a download.
                if (track.filePath.isNotEmpty()) {
                    builder.setMessage("Apagar podcast?").setPositiveButton("Sim"
                    ) { dialog, id ->
                        PlayerHelper.deleteFile(track.filePath)
                        // The in-memory track is reset before the database row is updated in the
                        // background, so the list redraws right away with the plain download icon.
                        track.setFilePath("")
                        track.setDownloadResource(R.drawable.bar_download)

                        // The database write runs off the main thread, and the redraw below does
                        // not wait for it.
                        doAsync {
                            val db = AppDatabase.getDatabase(requireActivity())
                            db?.trackDao?.updateTrack(track)
                        }

                        notifyDataSetChanged()

                    }.setNegativeButton("Não"
                    ) { dialog, id -> }

                } else {
                    // Only the NONE case and a refused mobile download fall through to show a
                    // dialog. A started download, or one stopped for permission, returns before
                    // it.
                    when (PlayerHelper.getNetworkType(requireActivity())) {

                        NetworkType.NONE -> {
                            builder.setMessage("Sem ligação à internet!").setPositiveButton("Ok"
                            ) { dialog, id -> }
                        }

                        NetworkType.WIFI -> {

                            if (checkWriteStoragePermission()) {
                                // Marking the track grey makes getView show its progress bar. The
                                // change is saved in the background while the download is started,
                                // and the download is given an empty completion block.
                                tracks[position].setDownloadResource(R.drawable.bar_download_grey)
                                doAsync {
                                    val db = AppDatabase.getDatabase(requireContext())
                                    db?.trackDao?.updateTrack(tracks[position])
                                }

                                EpisodeDownloader.downloadFile(requireActivity(), track) {
                                }

                            }
                            return

                        }

                        NetworkType.MOBILE -> {

                            // On mobile data a download also needs PlayerHelper.canDownload to
                            // allow it; otherwise the dialog points to the setting.
                            if (PlayerHelper.canDownload(requireActivity())) {
                                if (checkWriteStoragePermission()) {
                                    tracks[position].setDownloadResource(R.drawable.bar_download_grey)
                                    doAsync {
                                        val db = AppDatabase.getDatabase(requireContext())
                                        db?.trackDao?.updateTrack(tracks[position])
                                    }

                                    EpisodeDownloader.downloadFile(requireActivity(), track) {
                                    }

                                }
                                return

                            } else {

                                builder.setMessage("Download por 3g desativado. Pode ativar em definições.")
                                    .setPositiveButton(
                                        "Ok"
                                    ) { dialog, id -> }
                            }
                        }

                        else -> return
                    }
                }
                // Reached for the delete prompt, for no connection, and for mobile downloads
                // turned off.
                builder.setCancelable(true)
                builder.show()
            }
        }
    }
}

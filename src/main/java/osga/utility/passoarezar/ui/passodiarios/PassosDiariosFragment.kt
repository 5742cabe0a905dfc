/*
 * Shows the user's daily tracks in a list and lets them play, download or delete each one.
 * DiaryViewModel supplies the tracks; each emission replaces the shared tracks list, which is
 * narrowed to favourites when the fragment argument asks for it. TrackAdapter renders rows from
 * that same list, and its click handler either opens PlayerFragment or downloads or deletes one
 * track's file. The options menu runs reloadTracks over the whole list after a network check.
 * downloadResource acts as each track's state: the grey download icon marks a download in
 * progress, and rows, clicks and reloadTracks all test for it.
 */
package osga.utility.passoarezar.ui.passodiarios

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import org.jetbrains.anko.doAsync

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.HashMap

import osga.utility.passoarezar.MainActivity
import osga.utility.passoarezar.R
import osga.utility.passoarezar.utils.AppConstants
import osga.utility.passoarezar.models.AppDatabase
import osga.utility.passoarezar.models.Track
import osga.utility.passoarezar.network.DownloadManager
import osga.utility.passoarezar.network.EpisodeDownloader
import osga.utility.passoarezar.player.NetworkType
import osga.utility.passoarezar.player.PlayerFragment
import osga.utility.passoarezar.player.PlayerHelper

class PassosDiariosFragment : Fragment() {
    companion object {
        val favoriteKey: String = "is_favorite"
    }

    /**
     * Shared by the LiveData observer, the adapter and reloadTracks; the observer swaps in a new
     * list instead of editing it, so the adapter must be notified after each swap.
     */
    var tracks: List<Track> = ArrayList()
    private lateinit var viewModel: DiaryViewModel
    private val sdf = SimpleDateFormat("mm:ss")
    /**
     * Set from the fragment arguments in onActivityCreated; when true, the observer keeps only
     * favourite tracks.
     */
    var isFavorite: Boolean? = false

    lateinit var adapter: TrackAdapter
    lateinit var listView: ListView
    private var cache: HashMap<Any, Any>? = null
    /**
     * Indexed by releaseMonth - 1, so month 3 gives "MAR"; getView handles month 0 separately.
     */
    val monthNames = arrayOf("JAN", "FEV", "MAR", "ABR", "MAI", "JUN", "JUL", "AGO", "SET", "OUT", "NOV", "DEZ")
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1; DAY_OF_WEEK runs from 1 for Sunday, so Sunday maps to
     * "DOM".
     */
    val weekDayNames = arrayOf("DOM", "SEG", "TER", "QUA", "QUI", "SEX", "SAB")

    /**
     * Clears the cache map when the view is destroyed; while cache is null the call does nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Builds the list and its adapter; the adapter reads activity, so this runs only once the
     * fragment is attached.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return layoutInflater.inflate(R.layout.passo_diarios_fragment, viewGroup, false).also {

            setHasOptionsMenu(true)

            listView = it.findViewById(R.id.listViewPassosDiarios)
            adapter = TrackAdapter()
            listView.adapter = adapter
            listView.isClickable = true
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.passosdiarios, menu)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // The observer receives data only after the fragment has started, which is after
        // onActivityCreated has read isFavorite.
        viewModel = ViewModelProviders.of(this).get(DiaryViewModel::class.java)
        viewModel.loadTracks(context!!, 22741566L, true).observe(this, Observer {
            tracks = it

            // Keeps only tracks whose favorite equals 1; with isFavorite false, the whole emitted
            // list is shown.
            if (isFavorite!!) {
                val tracksTemp = ArrayList<Track>()

                for (track in it) {
                    if (track.favorite == 1) {
                        tracksTemp.add(track)
                    }
                }

                tracks = tracksTemp
            }

            adapter.notifyDataSetChanged()
        })
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setHasOptionsMenu(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A missing key yields false; arguments must be set before this point or the call throws.
        isFavorite = arguments!!.getBoolean(favoriteKey, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.action_download -> {

                // Each network type builds its own dialog; for Sim answers, both MOBILE and WIFI
                // lead to reloadTracks.
                val networkType = PlayerHelper.getNetworkType(activity!!)
                lateinit var dialog: AlertDialog.Builder

                when (networkType) {
                    NetworkType.NONE -> {
                        dialog = AlertDialog.Builder(activity)
                                .setMessage("Sem ligação à internet!")
                                .setPositiveButton("Ok") { dialog, which ->

                                }
                    }
                    NetworkType.MOBILE -> {
                        // Mobile downloads depend on the user setting checked by canDownload;
                        // otherwise only an explanatory dialog is built.
                        if (PlayerHelper.canDownload(activity!!)) {
                            dialog = AlertDialog.Builder(activity)
                                    .setMessage("Descarregar as ultimas orações e apagar as mais antigas?")
                                    .setPositiveButton("Sim") { dialog, which ->
                                        reloadTracks()
                                    }
                                    .setNegativeButton("Não") { dialog, which ->

                                    }

                        } else {
                            dialog = AlertDialog.Builder(activity)
                                    .setMessage("Download por 3g desativado. Pode ativar em definições.")
                                    .setPositiveButton("Ok") { dialog, which ->
                                    }
                        }
                    }
                    NetworkType.WIFI -> {
                        dialog = AlertDialog.Builder(activity)
                                .setMessage("Descarregar as ultimas orações e apagar as mais antigas?")
                                .setPositiveButton("Sim") { dialog, which ->
                                    reloadTracks()
                                }
                                .setNegativeButton("Não") { dialog, which ->
                                }
                    }
                    else -> return true
                }

                dialog.setCancelable(true)
                dialog.show()

                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    fun clearCache() {
        cache?.clear()
    }

    /**
     * Returns true below API 23, where no runtime check is made, or when the permission is already
     * granted. Otherwise it asks for the permission and returns false, so callers skip the
     * download on this tap.
     */
    fun checkWritePermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionCheck = ContextCompat.checkSelfPermission(activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)

            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                Log.i(AppConstants.logTag, "Write External Storage permission has already been granted.")
                return true
            } else {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        MainActivity.PERMISSION_REQUEST_CODE)
            }
        } else {
            return true
        }

        return false
    }

    // Downloads tracks released this week or the next one and deletes the files of past weeks.
    fun reloadTracks() {
        // The current week is fixed once at this moment and used for every track in the loop.
        val now = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")

        for (trackInfo in tracks) {
            val date = GregorianCalendar.getInstance()

            // Builds a midnight timestamp from the release fields, e.g. year 5, month 3, day 7
            // gives "0005-03-07 00:00:00".
            val releaseDateString = String.format("%04d-%02d-%02d %02d:%02d:%02d",
                    trackInfo.releaseYear, trackInfo.releaseMonth, trackInfo.releaseDay, 0, 0, 0)


            // A ParseException is caught per track, so a bad date skips only that track and the
            // loop carries on.
            try {


                date.time = sdf.parse(releaseDateString)

                val releaseWeek = PlayerHelper.weekNumber(date)
                val currentWeek = PlayerHelper.weekNumber(now)
                val twoWeeksAhead = currentWeek + 2

                // Weeks are counted across years. A track released in week 10 is
                // downloaded when the current week is 10 or 11 (twoWeeksAhead is 12, so the upper
                // bound is 11), and only if no valid file exists yet.
                if (releaseWeek in currentWeek..(twoWeeksAhead - 1) && !PlayerHelper.isValidFile(trackInfo.filePath)) {
                    // The grey icon marks the track as downloading: getView then shows its
                    // progress bar and onClick ignores further download taps.
                    trackInfo.downloadResource = R.drawable.bar_download_grey

                    // The database write and the download start run off the main thread.
                    doAsync {
                        val database = AppDatabase.getDatabase(activity!!)
                        database?.trackDao?.updateTrack(trackInfo)

                        val dm = DownloadManager.companion.getInstance(activity!!)
                        dm?.startDownload(trackInfo)
                    }
                }

                // Only past-week tracks that still have a valid file are cleaned up; their files
                // are deleted and the path cleared.
                if (releaseWeek < currentWeek && PlayerHelper.isValidFile(trackInfo.filePath)) {
                    PlayerHelper.deleteFile(trackInfo.filePath!!)

                    trackInfo.filePath = ""
                    // The trash icon records that the file was removed by this cleanup, and the
                    // change is saved in the background.
                    trackInfo.downloadResource = R.drawable.bar_trash
                    doAsync {
                        val database = AppDatabase.getDatabase(activity!!)
                        database?.trackDao?.updateTrack(trackInfo)
                    }
                }

            } catch (e: ParseException) {
                e.printStackTrace()
            }

        }

        // Icon changes above are made in place on the list items, so one refresh shows them all.
        adapter.notifyDataSetChanged()
    }

    /**
     * Inner class so it can read the fragment's current tracks list; each row and its button carry
     * their list position as a tag, and onClick uses that tag to find the track.
     */
    inner class TrackAdapter : BaseAdapter(), View.OnClickListener {

        private val inflater: LayoutInflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


        override fun getCount(): Int {
            return tracks.size
        }

        override fun getItem(i: Int): Any {
            return tracks[i]
        }

        override fun getItemId(i: Int): Long {
            return tracks[i].id
        }

        override fun getView(position: Int, view: View?, viewGroup: ViewGroup): View {

            var convertView = view

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_track_passos_diarios, null)
            }

            val textViewChapter: TextView = convertView!!.findViewById(R.id.textViewRowChapter)
            val textViewDate: TextView = convertView.findViewById(R.id.textViewRowDate)
            val textViewTime: TextView = convertView.findViewById(R.id.textViewRowTime)
            val buttonDelete: ImageButton = convertView.findViewById(R.id.imageButtonRowDelete)
            val progressBar: ProgressBar = convertView.findViewById(R.id.progressBar)

            // A month of 0 or less is shown as "0" instead of indexing monthNames.
            var monthName = "0"
            if (tracks[position].releaseMonth > 0) {
                monthName = monthNames[tracks[position].releaseMonth - 1]
            }

            // Titles with at least three " - " parts show the third part, so "A - B - C" shows
            // "C"; "A - B" shows the full title.
            val titleSplited = tracks[position].title.split(" - ")
            textViewChapter.text = if (titleSplited.size > 2) titleSplited[2] else tracks[position].title
            // Day 7 of month 3 is shown as "7.MAR".
            textViewDate.text = "${tracks[position].releaseDay}.$monthName"
            buttonDelete.setOnClickListener(this)

            // GregorianCalendar months start at 0, hence releaseMonth - 1.
            val cal = GregorianCalendar(tracks[position].releaseYear, tracks[position].releaseMonth - 1, tracks[position].releaseDay)
            val weekDay = cal.get(Calendar.DAY_OF_WEEK)

            textViewTime.text = weekDayNames[weekDay - 1]

            // Only a track marked downloading shows its progress bar; all other rows hide it.
            if (tracks[position].downloadResource != R.drawable.bar_download_grey) {
                progressBar.visibility = ProgressBar.GONE
            } else {
                progressBar.visibility = ProgressBar.VISIBLE
                // While the download is running, status (the download progress) is used as the
                // progress value.
                progressBar.progress = tracks[position].status
            }

            // The button icon comes from the track's stored downloadResource, so the icon shows
            // the download or delete state.
            buttonDelete.setImageResource(tracks[position].downloadResource)
            buttonDelete.tag = position

            // Both the row and its button hold the position tag that onClick reads back.
            convertView.tag = position
            convertView.isClickable = true
            convertView.setOnClickListener(this)

            return convertView
        }

        /**
         * Both the row and its button share this listener and are told apart by view id.
         */
        override fun onClick(view: View) {

            val position: Int = view.tag as Int
            val trackInfo: Track = getItem(position) as Track

            when (view.id) {
                // A click from a view without an id is handled as a row click, which replaces the
                // container with PlayerFragment for this track's id.
                View.NO_ID -> {
                    val fragmentTransaction = fragmentManager!!.beginTransaction()
                    val fragment = PlayerFragment()
                    val bundle = Bundle()

                    bundle.putLong(PlayerFragment.trackToPlayIdKey, trackInfo.id)
                    fragment.arguments = bundle
                    fragmentTransaction.replace(R.id.container, fragment)
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    fragmentTransaction.commit()
                }

                R.id.imageButtonRowDelete -> {
                    // A non-empty file path means the track is downloaded, so the button offers
                    // deletion; otherwise it starts a download.
                    if (!tracks[position].filePath.isNullOrEmpty()) {

                        val dialog = AlertDialog.Builder(activity)
                                .setMessage("Apagar podcast?")
                                .setPositiveButton("Sim") { dialog, which ->
                                    PlayerHelper.deleteFile(trackInfo.filePath!!)

                                    // Deleting the file also clears the favourite flag and
                                    // restores the plain download icon, and the change is saved in
                                    // the background.
                                    trackInfo.filePath = ""
                                    trackInfo.favorite = 0
                                    trackInfo.downloadResource = R.drawable.bar_download

                                    doAsync {
                                        val database = AppDatabase.getDatabase(activity!!)
                                        database?.trackDao?.updateTrack(trackInfo)
                                    }

                                    notifyDataSetChanged()
                                }
                                .setNegativeButton("Não") { dialog, which ->
                                }

                        dialog.setCancelable(true)
                        dialog.show()

                    } else {

                        // A track already marked downloading ignores further taps.
                        if (tracks[position].downloadResource == R.drawable.bar_download_grey) {
                            return
                        }

                        val networkType = PlayerHelper.getNetworkType(activity!!)
                        // Stays null when the download starts straight away or permission is still
                        // pending; only the no-network and mobile-disabled cases set a message.
                        var dialog: AlertDialog.Builder? = null

                        when (networkType) {
                            NetworkType.NONE -> {
                                dialog = AlertDialog.Builder(activity)
                                        .setMessage("Sem ligação à internet!")
                            }
                            NetworkType.MOBILE -> {
                                if (PlayerHelper.canDownload(activity!!)) {

                                    if (checkWritePermission()) {
                                        // trackInfo and tracks[position] are the same item, so the
                                        // grey mark set here is also the state saved and used by
                                        // the downloader.
                                        tracks[position].downloadResource = R.drawable.bar_download_grey
                                        doAsync {
                                            val database = AppDatabase.getDatabase(context!!)
                                            database?.trackDao?.updateTrack(tracks[position])
                                        }

                                        // Starts the download with an empty completion callback;
                                        // the row shows progress through the track's status.
                                        EpisodeDownloader.downloadFile(activity!!, trackInfo, {
                                        })

                                    }
                                } else {
                                    dialog = AlertDialog.Builder(activity).setMessage("Download por 3g desativado. Pode ativar em definições.")
                                }

                            }
                            NetworkType.WIFI -> {
                                if (checkWritePermission()) {

                                    tracks[position].downloadResource = R.drawable.bar_download_grey

                                    doAsync {
                                        val database = AppDatabase.getDatabase(context!!)
                                        database?.trackDao?.updateTrack(tracks[position])
                                    }

                                    EpisodeDownloader.downloadFile(activity!!, trackInfo, {
                                    })
                                }

                            }
                        }

                        // A message dialog is shown only in the cases above that built one, with a
                        // single Ok button.
                        if (dialog != null) {
                            dialog.setPositiveButton("Ok") { dia, which ->

                            }

                            dialog.setCancelable(true)
                            dialog.show()
                        }

                    }

                }
            }
        }
    }

}

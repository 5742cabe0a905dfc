/*
 * Shows a single episode in an audio player screen and controls its playback through the session
 * of AudioPlayerService. onCreate connects a MediaBrowserCompat, and its onConnected callback
 * creates the MediaControllerCompat, stores it on the activity and registers controllerCallback,
 * which keeps the play icon and the seek bar in step with the session. onCreateView observes the
 * track list and the blog list and picks the track and the post that match the requested id or the
 * current date, and each delivery calls updatePlayerUi. Because the data and the session
 * connection can arrive in either order, autoplay runs in updatePlayerUi only once both a track
 * and a controller exist. The buttons toggle favourite or download, delete the local file, share a
 * link and open the matching post.
 */
package osga.utility.passoarezar.player

import android.Manifest
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide

import org.jetbrains.anko.doAsync

import osga.utility.passoarezar.MainActivity
import osga.utility.passoarezar.R
import osga.utility.passoarezar.utils.AppConstants
import osga.utility.passoarezar.utils.IconFactory
import osga.utility.passoarezar.models.AppDatabase
import osga.utility.passoarezar.models.Blog
import osga.utility.passoarezar.models.Track
import osga.utility.passoarezar.network.EpisodeDownloader
import osga.utility.passoarezar.services.AudioPlayerService
import osga.utility.passoarezar.ui.noticias.NewsViewModel
import osga.utility.passoarezar.ui.noticias.PostFragment
import osga.utility.passoarezar.ui.passodiarios.DiaryViewModel

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * Implements the click and seek bar listeners itself, so one onClick serves all five buttons,
 * matched by layout id, and the three seek bar methods keep the elapsed label and the seek target
 * current.
 */
class PlayerFragment : Fragment(), View.OnClickListener,
    SeekBar.OnSeekBarChangeListener {

    /**
     * Argument keys read in onCreate. Callers put the track id under trackToPlayIdKey and the flag
     * under hasNoDateKey.
     */
    companion object {
        val trackToPlayIdKey = "track_to_play_id"
        val hasNoDateKey = "has_no_date"
    }

    /**
     * When true, the day, month and weekday labels show today's date instead of the track's
     * release date, in both showMetadata and updatePlayerUi.
     */
    private var hasNoDate: Boolean = false

    private var weekText: TextView? = null
    private var chapterText: TextView? = null
    private var dayText: TextView? = null
    private var monthText: TextView? = null
    private var weekDayText: TextView? = null
    private var timeElapsedText: TextView? = null
    private var timeTotalText: TextView? = null
    private lateinit var buttonPlay: ImageButton
    private lateinit var buttonPost: ImageButton
    private lateinit var buttonFavorite: ImageButton
    private lateinit var buttonShare: ImageButton
    private lateinit var buttonDelete: ImageButton
    private lateinit var imageViewPlayer: ImageView
    private var seekBar: SeekBar? = null

    private var mediaController: MediaControllerCompat? = null
    private var mediaBrowser: MediaBrowserCompat? = null

    /**
     * Indexed by Calendar.MONTH, which starts at 0. For example, a month value of 2 gives "MARÇO".
     */
    private val monthNames = arrayOf(
        "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO",
        "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"
    )
    /**
     * Indexed by DAY_OF_WEEK - 1, because Calendar.SUNDAY is 1. For example, SATURDAY (7) maps to
     * index 6, "SÁBADO".
     */
    private val weekDayNames =
        arrayOf("DOMINGO", "SEGUNDA", "TERÇA", "QUARTA", "QUINTA", "SEXTA", "SÁBADO")

    private var currentTrack: Track? = null
    private var currentPost: Blog? = null

    private lateinit var viewModel: DiaryViewModel
    private lateinit var viewModelBlog: NewsViewModel

    /**
     * Null means the track observer selects the track whose release date equals the computed day.
     * Otherwise it selects the track with this id.
     */
    private var trackIdToPlay: Long? = null

    /**
     * Set only when arguments were passed. updatePlayerUi clears it after starting playback once.
     */
    private var shouldPlayOnLoad: Boolean = false

    /**
     * When arguments exist, Bundle.getLong returns 0 for a missing key, so trackIdToPlay is never
     * null in that case. Without arguments it stays null and the date lookup is used.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            trackIdToPlay = it.getLong(trackToPlayIdKey)
            hasNoDate = it.getBoolean(hasNoDateKey)
            shouldPlayOnLoad = true
        }

        // browserCallback is declared further down, but property initializers run at construction,
        // so it already holds its object when onCreate runs.
        mediaBrowser = MediaBrowserCompat(
            activity, ComponentName(activity!!, AudioPlayerService::class.java),
            browserCallback, null
        )

        // The connection completes asynchronously in browserCallback.onConnected. Until then
        // mediaController stays null, and the play button handlers return early.
        mediaBrowser!!.connect()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(R.layout.player_fragment, container, false)

        // Only the tablet layout gets this background resource on the player image.
        if (PlayerHelper.getPhoneTypeName(activity!!) == "Tablet") {
            rootView.findViewById<View>(R.id.imageViewPlayer).setBackgroundResource(R.mipmap.background)
        }

        imageViewPlayer = rootView.findViewById(R.id.imageViewPlayer)
        weekText = rootView.findViewById<TextView>(R.id.textViewWeek)
        chapterText = rootView.findViewById<TextView>(R.id.textViewChapter)
        dayText = rootView.findViewById<TextView>(R.id.textViewDay)
        monthText = rootView.findViewById<TextView>(R.id.textViewMonth)
        weekDayText = rootView.findViewById<TextView>(R.id.textViewWeekDay)
        timeElapsedText = rootView.findViewById<TextView>(R.id.textTimeEleapsed)
        timeTotalText = rootView.findViewById<TextView>(R.id.textTimeTotal)
        seekBar = rootView.findViewById<SeekBar>(R.id.seekBar)
        buttonPlay = rootView.findViewById<ImageButton>(R.id.buttonPlay)
        // The field names differ from the layout ids. onClick matches on ids, so buttonForward
        // opens the post, buttonRewind toggles favourite or starts a download, and buttonRelay
        // deletes the file.
        buttonPost = rootView.findViewById<ImageButton>(R.id.buttonForward)
        buttonFavorite = rootView.findViewById<ImageButton>(R.id.buttonRewind)
        buttonShare = rootView.findViewById<ImageButton>(R.id.buttonShare)
        buttonDelete = rootView.findViewById<ImageButton>(R.id.buttonRelay)

        buttonPlay.setOnClickListener(this)
        buttonPost.setOnClickListener(this)
        buttonFavorite.setOnClickListener(this)
        buttonShare.setOnClickListener(this)
        buttonDelete.setOnClickListener(this)

        seekBar!!.setOnSeekBarChangeListener(this)

        // buttons icons
        buttonPost.setImageDrawable(IconFactory.createIcon(context!!, R.string.fa_file_text_o, Color.BLACK, 0.8f))
        buttonFavorite.setImageDrawable(IconFactory.createIcon(context!!, R.string.fa_star_o, Color.BLACK, 0.8f))
        buttonDelete.setImageDrawable(IconFactory.createIcon(context!!, R.string.fa_trash_o, Color.BLACK, 0.8f))

        // Today's date in the device time zone is the key for both the track and the post lookup.
        val c = GregorianCalendar(TimeZone.getDefault())

        // A Saturday is treated as the following Sunday. Calendar.add handles the rollover, so a
        // Saturday on the last day of a month yields day 1 of the next month.
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
            c.add(Calendar.DATE, 1)

        val year = c.get(Calendar.YEAR)
        // Calendar.MONTH is 0-based, and one is added to match the release month, which
        // updatePlayerUi treats as 1-based.
        val month = c.get(Calendar.MONTH) + 1
        val day = c.get(Calendar.DAY_OF_MONTH)

        // Stays disabled until the first track list is delivered, so the button is not tapped
        // before a lookup has run.
        buttonPlay.isEnabled = false

        viewModel = ViewModelProviders.of(this).get(DiaryViewModel::class.java)

        // Runs again on every change to the list. currentTrack is not reset first, so a track
        // found earlier stays selected if a later list has no match. When several tracks match,
        // the last one in the list wins.
        viewModel.getAllTracks(activity!!).observe(viewLifecycleOwner, object : Observer<List<Track>> {
            override fun onChanged(tracks: List<Track>) {
                val trackId = trackIdToPlay
                for (track in tracks) {
                    if (trackId == null) {
                        if (track.getReleaseYear() == year &&
                            track.getReleaseMonth() == month &&
                            track.getReleaseDay() == day
                        ) {
                            currentTrack = track
                        }
                    } else {
                        if (track.getId() == trackIdToPlay) {
                            currentTrack = track
                        }
                    }
                }

                if (currentTrack != null)
                    Log.d("PlayerFragment", "Track Found:" + (currentTrack!!.getTitle()))

                // Enabled even when no track matched. The play handlers return or show an alert
                // when currentTrack is null.
                buttonPlay.isEnabled = true
                updatePlayerUi()
            }

        })

        viewModelBlog = ViewModelProviders.of(this).get(NewsViewModel::class.java)
        // Picks the post published on the same computed day, compared in the device time zone. As
        // with tracks, the last match wins and an earlier match is kept if none is found.
        viewModelBlog.getBlogs(activity!!).observe(viewLifecycleOwner, object : Observer<List<Blog>> {
            override fun onChanged(blogs: List<Blog>) {
                for (blog in blogs) {
                    val calendar = GregorianCalendar(TimeZone.getDefault())
                    calendar.time = blog.date

                    val postDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
                    val postMonth = calendar.get(Calendar.MONTH) + 1
                    val postYear = calendar.get(Calendar.YEAR)

                    if (postDayOfMonth == day && postMonth == month && postYear == year) {
                        currentPost = blog
                    }
                }

                if (currentPost != null)
                    Log.d("PlayerFragment", "Blog Found:" + (currentPost!!.title))

                updatePlayerUi()
            }
        })

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Registers again the callback that onPause unregistered, once the session is connected.
        MediaControllerCompat.getMediaController(activity!!)?.registerCallback(controllerCallback)
    }

    override fun onPause() {
        super.onPause()
        // The callback is unregistered on pause; onResume and updatePlayerUi register it again.
        if (MediaControllerCompat.getMediaController(activity!!) != null) {
            MediaControllerCompat.getMediaController(activity!!).unregisterCallback(controllerCallback)
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Play, favourite and delete all depend on currentTrack having been found. Share and post also
     * work from currentPost.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.buttonPlay -> {

                // The network type decides whether playback may stream. Offline, only a track with
                // a non-empty local file path can be played.
                when (PlayerHelper.getNetworkType(activity!!)) {

                    NetworkType.NONE -> {

                        if (currentTrack?.getFilePath()?.isNotEmpty() == true) {

                            // Returns silently while the browser has not connected yet.
                            val mediaControllerCompat = this.mediaController ?: return
                            val state = mediaControllerCompat.playbackState.state

                            var transportController = mediaControllerCompat.transportControls

                            // Playing pauses and paused resumes. From any other state, such as
                            // none or stopped, the track is first loaded by its id as a string (id
                            // 42 becomes "42") and then play is sent.
                            if (state == PlaybackStateCompat.STATE_PLAYING) {
                                transportController.pause()
                            } else {
                                if (state != PlaybackStateCompat.STATE_PAUSED)
                                    transportController.playFromMediaId("" + currentTrack!!.getId(), null)
                                transportController.play()
                            }

                        } else {
                            AlertDialog.Builder(activity).setMessage("Sem ligação à internet!")
                                .setPositiveButton("Ok") { dialog, id -> }
                                .setCancelable(true).show()
                        }
                    }

                    NetworkType.WIFI, NetworkType.MOBILE -> {

                        val mediaControllerCompat = this.mediaController ?: return
                        val state = mediaControllerCompat.playbackState.state

                        var transportController = mediaControllerCompat.transportControls

                        if (state == PlaybackStateCompat.STATE_PLAYING) {
                            transportController.pause()
                        } else {
                            if (state != PlaybackStateCompat.STATE_PAUSED)
                                // Online, no local file is needed. The click does nothing when no
                                // track was found.
                                transportController.playFromMediaId("" + (currentTrack ?: return).getId(), null)
                            transportController.play()
                        }
                    }
                }
            }

            R.id.buttonShare -> shareContent()

            // With a local file this only toggles the favourite flag between 1 and 0. Without a
            // file it also starts a download, and downloading on mobile data additionally needs
            // PlayerHelper.canDownload.
            R.id.buttonRewind -> {
                // Nothing to save or download until a track is found.
                if (currentTrack == null) return
                if (currentTrack!!.getFilePath().isNotEmpty()) {
                    // The flag is flipped in memory at once and written to the database on a
                    // background thread by doAsync, because Room-style DAO calls are not made on
                    // the main thread.
                    currentTrack!!.setFavorite(if (currentTrack!!.getFavorite() > 0) 0 else 1)

                    doAsync {
                        val database = AppDatabase.getDatabase(context!!)
                        database?.trackDao?.let { it.updateTrack(currentTrack!!) }
                    }

                } else {

                    when (PlayerHelper.getNetworkType(activity!!)) {

                        NetworkType.NONE -> {
                            AlertDialog.Builder(activity).setMessage("Sem ligação à internet!")
                                .setPositiveButton("Ok") { dialog, id -> }
                                .setCancelable(true).show()
                        }

                        NetworkType.MOBILE -> {
                            if (PlayerHelper.canDownload(activity!!)) {
                                // When the permission is missing, a request is shown and this
                                // click ends without downloading. Another tap is needed once the
                                // permission is granted.
                                if (!ensureStoragePermission())
                                    return
                                currentTrack!!.setDownloadResource(R.drawable.bar_download)
                                currentTrack!!.setFavorite(if (currentTrack!!.getFavorite() > 0) 0 else 1)
                                doAsync {
                                    val database = AppDatabase.getDatabase(context!!)
                                    database?.trackDao?.let { it.updateTrack(currentTrack!!) }
                                }
                                // The completion callback is empty, so updatePlayerUi is not
                                // called here, and the file path change reaches the UI only
                                // through a later track list update.
                                EpisodeDownloader.downloadFile(activity!!, currentTrack!!) {}
                            } else {
                                AlertDialog.Builder(activity)
                                    .setMessage("Download por dados móveis desativado. Pode ser ativado nas definições.")
                                    .setPositiveButton("Ok") { dialog, id -> }
                                    .setCancelable(true).show()
                            }
                        }

                        NetworkType.WIFI -> {
                            if (!ensureStoragePermission())
                                return
                            currentTrack!!.setDownloadResource(R.drawable.bar_download)
                            currentTrack!!.setFavorite(if (currentTrack!!.getFavorite() > 0) 0 else 1)
                            doAsync {
                                val database = AppDatabase.getDatabase(context!!)
                                database?.trackDao?.let { it.updateTrack(currentTrack!!) }
                            }
                            EpisodeDownloader.downloadFile(activity!!, currentTrack!!) {}
                        }
                    }
                }
            }

            // updatePlayerUi disables this button while currentPost is null. Before the first blog
            // delivery the button is still enabled, so currentPost must be set for this to
            // proceed.
            R.id.buttonForward -> {
                val fragment = PostFragment()
                val arguments = Bundle()
                // The post is passed to PostFragment as a JSON string under PostFragment.extraKey.
                arguments.putString(PostFragment.extraKey, Blog.toJson(currentPost!!).toString())
                fragment.arguments = arguments
                // Added to the back stack, so Back returns to this player.
                fragmentManager!!.beginTransaction().replace(R.id.container, fragment).addToBackStack(null)
                    .commit()

            }

            // Only acts when a local file exists. updatePlayerUi also disables the button in that
            // case.
            R.id.buttonRelay -> {

                if (currentTrack?.getFilePath()?.isNotEmpty() == true) {

                    AlertDialog.Builder(activity).setMessage("Apagar podcast?")
                        .setPositiveButton("Sim") { dialog, id ->
                            PlayerHelper.deleteFile(currentTrack!!.getFilePath())
                            // Clearing the path marks the track as not downloaded, and favourite
                            // is reset to 0. Both changes are saved so that the list screens see
                            // them.
                            currentTrack!!.setFilePath("")
                            currentTrack!!.setDownloadResource(R.drawable.bar_download)
                            currentTrack!!.setFavorite(0)
                            doAsync {
                                val database = AppDatabase.getDatabase(context!!)
                                database?.trackDao?.let { it.updateTrack(currentTrack!!) }
                            }
                            buttonDelete.isEnabled = false
                            buttonDelete.setImageDrawable(
                                IconFactory.createIcon(
                                    context!!, R.string.fa_trash_o,
                                    Color.LTGRAY, 0.8f
                                )
                            )
                        }.setNegativeButton("Não") { dialog, id -> }.setCancelable(true).show()
                }
            }
        }
    }

    /**
     * Fires both for drags and for progress set from onPlaybackStateChanged, since fromUser is
     * ignored. That keeps the elapsed label moving during playback and seekPosition equal to the
     * bar's value.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        seekPosition = progress.toLong()
        timeElapsedText!!.text = PlayerHelper.formatDuration(seekPosition)
    }

    /**
     * True while the finger is on the bar. onPlaybackStateChanged then stops overwriting the
     * progress, so the thumb does not jump back during a drag.
     */
    private var userSeeking = false
    private var seekPosition: Long = 0

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        userSeeking = true
    }

    /**
     * Seeks once on release to the last progress value, in the same units as the seek bar max and
     * the playback state position.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        userSeeking = false
        mediaController!!.transportControls.seekTo(seekPosition)
    }

    /**
     * Returns true when writing can start now. Below API 23 the permission is granted at install,
     * so no runtime check is done there.
     */
    private fun ensureStoragePermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                != PackageManager.PERMISSION_GRANTED
            ) {

                // Permission is not granted
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    MainActivity.PERMISSION_REQUEST_CODE
                )

                // The result of the request arrives asynchronously, so the caller must stop here.
                return false

            } else {
                // Permission has already been granted
                Log.i(AppConstants.logTag, "Write External Storage permission has already been granted.")
                return true
            }
        }

        return true
    }


    /**
     * Needs onConnected to have stored a controller on the activity first, or the !! fails. It
     * shows the session's current metadata and then listens for changes.
     */
    fun connectMediaController() {

        mediaController = MediaControllerCompat.getMediaController(activity!!)
        showMetadata(mediaController!!.metadata)
        mediaController!!.registerCallback(controllerCallback)
    }

    private val browserCallback = object : MediaBrowserCompat.ConnectionCallback() {

        override fun onConnectionSuspended() {
        }

        override fun onConnectionFailed() {
        }

        // Builds the controller from the session token. If that throws RemoteException,
        // mediaController stays null and the setup is skipped.
        override fun onConnected() {

            val mediaBrowser = this@PlayerFragment.mediaBrowser ?: return
            val token = mediaBrowser.sessionToken

            activity?.let { activity ->

                mediaController = null
                try {
                    mediaController = MediaControllerCompat(activity, token)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }

                val controller = mediaController ?: return
                // Storing the controller on the activity lets onResume, onPause and updatePlayerUi
                // get it back through getMediaController.
                MediaControllerCompat.setMediaController(activity, controller)
                connectMediaController()
                // Sends a custom command that the session's service handles. No extras or result
                // receiver are passed.
                controller.sendCommand("update_notification", null, null)
                // Covers the case where the tracks arrived before the connection: updatePlayerUi
                // now sees both and starts autoplay.
                if (shouldPlayOnLoad && currentTrack != null) updatePlayerUi()
            }
        }
    }

    private val controllerCallback = object : MediaControllerCompat.Callback() {

        override fun onMetadataChanged(mediaMetadata: MediaMetadataCompat?) {
            super.onMetadataChanged(mediaMetadata)

            // Session callbacks can arrive after the fragment is detached, and then the views are
            // not touched.
            if (isDetached) return

            showMetadata(mediaMetadata)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {

            if (!isAdded) return

            // Only playing switches to the pause icon. Paused, none and stopped show the play
            // icon, and other states such as buffering leave the icon as it is.
            when (state!!.state) {

                PlaybackStateCompat.STATE_PLAYING -> {
                    buttonPlay.setImageResource(R.drawable.bar_pause)
                    buttonPlay.contentDescription = "pausar"
                }

                PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.STATE_NONE,
                PlaybackStateCompat.STATE_STOPPED -> {
                    buttonPlay.setImageResource(R.drawable.bar_play)
                    buttonPlay.contentDescription = "tocar"
                }
            }

            if (!userSeeking)
                // The position is set as progress directly, so the bar's max must use the same
                // units, which showMetadata sets from the metadata duration.
                seekBar!!.progress = state.position.toInt()
        }
    }

    /**
     * Skips metadata without an artist key, so the labels set by updatePlayerUi are not
     * overwritten. The artist goes to the week label and the title to the chapter label.
     */
    fun showMetadata(mediaMetadata: MediaMetadataCompat?) {
        if (mediaMetadata == null) return

        if (mediaMetadata.containsKey(MediaMetadataCompat.METADATA_KEY_ARTIST)) {
            weekText!!.text = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)

            chapterText!!.text = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)

            val duration = mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION).toInt()
            seekBar!!.max = duration
            timeTotalText!!.text = PlayerHelper.formatDuration(duration.toLong())

            if (!hasNoDate) {

                val calendar = Calendar.getInstance()
                // The date is stored as a string holding epoch milliseconds. A missing or
                // non-numeric value makes toLong throw.
                calendar.timeInMillis = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DATE).toLong()

                dayText!!.text = "" + calendar.get(Calendar.DAY_OF_MONTH)
                monthText!!.text = monthNames[calendar[Calendar.MONTH]]
                weekDayText!!.text = weekDayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1]

            } else {
                val calendar = Calendar.getInstance()

                dayText!!.text = "" + calendar.get(Calendar.DAY_OF_MONTH)
                monthText!!.text = monthNames[calendar[Calendar.MONTH]]
                weekDayText!!.text = weekDayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1]
            }
        }
    }

    fun getMediaBrowser(): MediaBrowserCompat? {
        return mediaBrowser
    }

    /**
     * Prefers the matching post's link. Without a post it builds a link from the track's
     * permalink, and without a track it returns before any chooser is shown.
     */
    fun shareContent() {

        var shareIntent: Intent
        var shareBody: String

        if (currentPost != null) {

            shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "oração do dia")
            shareBody = currentPost!!.link

        } else {

            shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "oração do dia")
            shareBody = "https://soundcloud.com/example-podcast/" + (currentTrack ?: return).getPermalink()
        }
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            shareBody
        )
        startActivity(Intent.createChooser(shareIntent, "Partilhar"))
    }

    /**
     * Called by both observers and by onConnected, so it must cope with any of track, post or
     * controller being missing. It sets the favourite star, enables delete only when a local file
     * exists and greys out the post button when there is no post.
     */
    private fun updatePlayerUi() {

        if (currentTrack != null) {

            buttonFavorite.setImageDrawable(
                IconFactory.createIcon(
                    context!!,
                    if (currentTrack!!.getFavorite() > 0) R.string.fa_star else R.string.fa_star_o,
                    Color.BLACK,
                    0.8f
                )
            )
            if (currentTrack!!.getFilePath().isNullOrEmpty()) {
                buttonDelete.isEnabled = false
                buttonDelete.setImageDrawable(
                    IconFactory.createIcon(
                        context!!,
                        R.string.fa_trash_o,
                        Color.LTGRAY,
                        0.8f
                    )
                )
            } else {
                buttonDelete.isEnabled = true
                buttonDelete.setImageDrawable(IconFactory.createIcon(context!!, R.string.fa_trash_o, Color.BLACK, 0.8f))
            }
        }

        // It only ever disables the button and never enables it again here.
        if (currentPost == null) {
            buttonPost.isEnabled = false
            buttonPost.setImageDrawable(
                IconFactory.createIcon(
                    context!!, R.string.fa_file_text_o,
                    Color.LTGRAY, 0.8f
                )
            )
        }

        // Reads the controller again each time because onConnected may have stored it since the
        // last call. It is null before the connection.
        mediaController = MediaControllerCompat.getMediaController(requireActivity())

        // Autoplay happens once, on the first update that has both a track and the session's
        // controller (onConnected calls this again if the tracks came first). Clearing the flag
        // keeps later calls, such as the one from the blog observer, from restarting playback. As
        // with the play button, the id is passed and then play is sent.
        if (shouldPlayOnLoad) {
            if (currentTrack != null && mediaController != null) {

                var transportController = mediaController!!.transportControls
                transportController.playFromMediaId("" + currentTrack!!.getId(), null)
                transportController.play()

                shouldPlayOnLoad = false
            }
        } else {
            // Without autoplay, the current session state is shown and callbacks resume.
            // Registering an already registered callback is ignored by the media library.
            if (mediaController != null) {
                showMetadata(mediaController!!.metadata)

                // update UI to playing or paused
                mediaController!!.registerCallback(controllerCallback)
            }
        }

        if (currentTrack != null) {
            // Titles shaped like "A - B - C" show the third part. For example, "Semana 1 - Dia 2 -
            // Capítulo X" gives "Capítulo X", and titles with fewer parts are shown whole.
            val parts = currentTrack!!.getTitle().split(" - ")

            val chapterName = if (parts.size > 2) {
                parts[2]
            } else {
                currentTrack!!.getTitle()
            }

            weekText!!.text = currentTrack!!.getLabelName()
            chapterText!!.text = chapterName

            // Uses the track's stored duration until session metadata arrives. showMetadata then
            // replaces it with the metadata duration.
            seekBar!!.max = currentTrack!!.getDuration()

            timeTotalText!!.text = PlayerHelper.formatDuration((currentTrack!!.getDuration().toLong()))

            val url = currentTrack!!.getArtworkUrl()

            // Artwork is loaded with Glide only for values starting with "http". Other values
            // leave the current image in place.
            if (url != null && url.startsWith("http")) {
                Glide.with(context!!).load(url).into(imageViewPlayer)
            }

            if (!hasNoDate) {
                // The release month is 1-based, so one is subtracted for GregorianCalendar. For
                // example, month 3 becomes 2 and shows "MARÇO", and the weekday is derived from
                // the full date.
                val calendar = GregorianCalendar(
                    currentTrack!!.getReleaseYear(), currentTrack!!.getReleaseMonth() - 1,
                    currentTrack!!.getReleaseDay()
                )

                dayText!!.text = "" + calendar.get(Calendar.DAY_OF_MONTH)
                monthText!!.text = monthNames[calendar[Calendar.MONTH]]
                weekDayText!!.text = weekDayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1]

            } else {
                val calendar = Calendar.getInstance()

                dayText!!.text = "" + calendar.get(Calendar.DAY_OF_MONTH)
                monthText!!.text = monthNames[calendar[Calendar.MONTH]]
                weekDayText!!.text = weekDayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1]
            }
        }
    }
}

/*
 * Plays one audio track at a time with ExoPlayer and publishes its state through a MediaSession,
 * which browser clients reach through the session token. A foreground notification carries
 * transport buttons. onPlayFromMediaId looks a Track up in the database on a background thread,
 * then on the main thread prepares the player from a local file path or a stream URL and loads
 * artwork with Glide. Player events, audio focus changes, headphone unplug broadcasts, media
 * buttons and notification actions all act on the player and the shared playbackState field, which
 * is rebuilt and pushed to the session after each change. onCreate builds the session, player and
 * controller that every other method relies on, and onDestroy and onTaskRemoved tear them down.
 */
package osga.utility.passoarezar.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.List;

import osga.utility.passoarezar.MainActivity;
import osga.utility.passoarezar.MenuActivity;
import osga.utility.passoarezar.R;
import osga.utility.passoarezar.utils.AppConstants;
import osga.utility.passoarezar.models.AppDatabase;
import osga.utility.passoarezar.models.Track;

public class AudioPlayerService extends MediaBrowserServiceCompat implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Created in onCreate and released in onDestroy or onTaskRemoved; calls made after release
     * would reach a released player.
     */
    private SimpleExoPlayer player;
    /**
     * Bound to this service's own session, so transport controls called on it are dispatched to
     * mediaSessionCallback; stays null if its constructor throws RemoteException.
     */
    private MediaControllerCompat mediaController;
    private MediaSessionCompat mediaSession;
    private AudioManager audioManager;
    /**
     * Last state pushed to the session. Most decisions here branch on this field rather than
     * asking the player, so every player change is followed by rebuilding it. Each rebuilt state
     * sets only a state, a position and speed 1.
     */
    private PlaybackStateCompat playbackState;
    /**
     * Written on the AsyncTask's background thread in onPlayFromMediaId and read on the main
     * thread by onPostExecute and the notification code.
     */
    private Track currentTrack;
    /**
     * Bound to the thread that constructs the service, so progressUpdater runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Once posted, it reposts itself every 1000 ms whatever the state, and pushes a position only
     * while PLAYING. For example, at 12,345 ms it pushes PLAYING at 12345. Only the
     * removeCallbacks calls in the listener, onDestroy and onTaskRemoved stop it.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
                int position = 0;
                try {
                    // The cast to int holds positions up to 2,147,483,647 ms, about 24.8 days.
                    position = (int) player.getCurrentPosition();

                }catch (Exception e){
                    e.printStackTrace();
                }
                playbackState = new PlaybackStateCompat.Builder()
                        .setState(PlaybackStateCompat.STATE_PLAYING, position, 1)
                        .build();
                mediaSession.setPlaybackState(playbackState);
            }

            handler.postDelayed(this, 1000);
        }
    };
    String logTag = "ExoPlayer";
    /**
     * Epoch milliseconds of the last STATE_READY event; it starts at 0, so the first READY always
     * passes the 500 ms check.
     */
    Long lastStateChangeTime = Long.valueOf(0);

    /**
     * Only onPlayerStateChanged changes anything; the other callbacks log or do nothing.
     */
    private Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {

        }

        @Override
        @Deprecated
        public void onTimelineChanged(
                Timeline timeline,
                Object manifest,
                int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.i(logTag, "onTracksChanged");
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.i(logTag, "onLoadingChanged");
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int state) {
            Log.i(logTag, "onPlayerStateChanged: playWhenReady = " + playWhenReady
                    + " playbackState = " + state);
            switch (state) {
                // At the end of the track the player is rewound and stopped, progress updates end,
                // the session reports NONE and the notification is removed.
                case Player.STATE_ENDED: {
                    player.seekTo(0L);
                    handler.removeCallbacks(progressUpdater);
                    playbackState = new PlaybackStateCompat.Builder()
                            .setState(PlaybackStateCompat.STATE_NONE, 0, 1)
                            .build();
                    mediaSession.setPlaybackState(playbackState);
                    player.stop();
                    cancelNotification();
                    break;
                }
                case Player.STATE_BUFFERING:
                    Log.i(logTag, "Playback buffering!");
                    break;
                case Player.STATE_READY:
                    // Timestamp is taken even when the event is skipped below, so READY events
                    // that keep arriving less than 500 ms apart are all skipped.
                    Long timePassed = System.currentTimeMillis() - lastStateChangeTime;
                    lastStateChangeTime = System.currentTimeMillis();
                    Log.i(logTag, "onPlayerStateChanged: timePassed = " + timePassed);
                    updateNotification();
                    // Debounce: READY at 10,000 ms and again at 10,300 ms gives 300 and only
                    // refreshes the notification; a third at 10,900 ms gives 600 and goes on.
                    if (timePassed < 500){
                        return;
                    }
                    player.setPlayWhenReady(playWhenReady);
                    player.getPlaybackState();
                    // Reports PLAYING or PAUSED at position 0; the first progress tick 1000 ms
                    // later replaces the position while playing.
                    playbackState = new PlaybackStateCompat.Builder()
                            .setState(
                                    playWhenReady ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
                                    0,
                                    1).build();
                    mediaSession.setPlaybackState(playbackState);
                    // Removing before posting keeps a single pending updater, so ticks are not
                    // doubled.
                    handler.removeCallbacks(progressUpdater);
                    handler.postDelayed(progressUpdater, 1000);
                    break;
                case Player.STATE_IDLE:
                    Log.i(logTag, "ExoPlayer idle!");
                    break;
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.i(logTag, "onPlaybackError: " + error.getMessage());
        }


    };

    /**
     * Null until showNotification first runs; updateNotification uses that to choose between a
     * full build and a repost.
     */
    NotificationCompat.Builder notificationBuilder;
    /**
     * Starts as the decoded app resource from onCreate and is replaced when Glide delivers a
     * track's artwork.
     */
    Bitmap albumArt;

    /**
     * Builds a notification button that starts this service with the given action string, which
     * onStartCommand turns into a transport control. All buttons share request code 1, but their
     * intents differ by action, so each gets its own PendingIntent.
     */
    private NotificationCompat.Action createAction(int icon, String title, String action) {
        Intent intent = new Intent(this, AudioPlayerService.class);
        intent.setAction(action);

        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, intent, 0);
        return new NotificationCompat.Action.Builder(icon, title, pendingIntent
        ).build();
    }

    /**
     * Called only on API 26 and above. IMPORTANCE_NONE keeps the channel from alerting, and the
     * given id is returned unchanged.
     */
    private String createNotificationChannel(String channelId, String channelName) {

        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(chan);
        return channelId;
    }

    /**
     * Removes notification 101 and, on API 26 and above, the channel too; showNotification creates
     * the channel again the next time it runs.
     */
    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The service leaves the foreground first: the system refuses to delete the channel of a
        // foreground service's notification.
        stopForeground(true);
        notificationManager.cancel(101);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel("par_player");
        }
    }

    private void showNotification() {

        // No channel is created below API 26, where channels do not exist.
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = "par_player";
            createNotificationChannel("par_player", "passo a rezar");
        }
        Context context = getApplicationContext();
        Intent intent = new Intent(context, MenuActivity.class);
        PendingIntent pi = PendingIntent.getActivity(context, 1001, intent, 0);

        notificationBuilder = new NotificationCompat.Builder(this, channelId);
        // setOngoing is called twice and the second call wins, so the notification can be swiped
        // away unless the state is PLAYING.
        notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.notification_play)
                .setLargeIcon(albumArt)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentTitle("passo a rezar")
                .setContentText(currentTrack != null ? currentTrack.getLabelName() : "")
                .setOngoing(playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_PLAYING);
        // The four buttons send "rewind", "play", "pause" and "fastForward", the four actions
        // onStartCommand handles; tapping the body opens MenuActivity.
        notificationBuilder.addAction(createAction(R.drawable.notification_back, "Rebobinar", "rewind")
        ).addAction(createAction(R.drawable.bar_play, "Tocar", "play")
        ).addAction(createAction(R.drawable.bar_pause, "Pausa", "pause")
        ).addAction(createAction(R.drawable.notification_forward, "Avançar", "fastForward")
        ).setContentIntent(pi).setShowWhen(false).setOnlyAlertOnce(true).setCategory(NotificationCompat.CATEGORY_SERVICE);

        // Start foreground service.
        startForeground(101, notificationBuilder.build());
    }

    /**
     * Called from STATE_READY, the unplug receiver, media buttons, the Glide listener and the
     * "update_notification" command. It reads playbackState, which onCreate sets before any of
     * these can run.
     */
    private void updateNotification() {
        // The first call builds and posts the notification. Later calls change the builder's
        // fields and post it again under the same id.
        if (notificationBuilder == null) {
            showNotification();
        } else {
            notificationBuilder.setContentText(currentTrack != null ? currentTrack.getLabelName() : "");
            notificationBuilder.setOngoing(playbackState.getState() == PlaybackStateCompat.STATE_PLAYING);
            notificationBuilder.setSmallIcon(R.drawable.notification_play);
            notificationBuilder.setLargeIcon(albumArt);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(101, notificationBuilder.build());
        }
    }

    /**
     * Every client is accepted; the request is only logged.
     */
    @Override
    public MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        Log.d(MainActivity.Companion.getLogTag(), "OnGetRoot: clientPackageName=" + clientPackageName + "; clientUid=" + clientUid + " ; rootHints=" + rootHints);

        // Every client gets an empty root.
        return new MediaBrowserServiceCompat.BrowserRoot("", null);
    }

    /**
     * Held from onCreate until onDestroy; a partial lock keeps the CPU running while the screen is
     * off.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Acquired without a timeout; each call creates a new lock and overwrites the field.
     */
    void acquireWakeLock() {
        PowerManager mgr = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "passoarezar::passoarezarWakelock");
        wakeLock.acquire();
    }

    /**
     * Only logs the request.
     */
    @Override
    public void onLoadChildren(String parentId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        Log.d(MainActivity.Companion.getLogTag(), "onLoadChildren: parentId=" + parentId);
    }

    void releaseWakeLock() {
        // Skips release when no lock was ever acquired.
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    /**
     * GAIN resumes playback and restores full volume, LOSS stops, a transient loss pauses, and a
     * duckable loss lowers the volume to 0.3. Only the GAIN branch updates the session state.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                if (player != null) {
                    // isPlaying is false while paused, so a gain after a transient loss resumes
                    // playback.
                    if (!player.isPlaying()) {
                        player.setPlayWhenReady(true);
                        player.getPlaybackState();
                        playbackState = new PlaybackStateCompat.Builder()
                                .setState(PlaybackStateCompat.STATE_PLAYING, player.getCurrentPosition(), 1)
                                .build();
                        mediaSession.setPlaybackState(playbackState);
                    }
                    // Sets volume back to full after a duck to 0.3.
                    player.setVolume(1.0f);
                }

                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time
                if (player.isPlaying())
                    player.stop();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time: pause playback
                player.setPlayWhenReady(false);
                player.getPlaybackState();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                if (player != null) {
                    player.setVolume(0.3f);
                }
                break;
            default:
        }
    }

    /**
     * Order matters: the session must exist before its token is given to the browser and to the
     * controller, and the player and controller must exist before any callback or intent can
     * arrive.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        acquireWakeLock();

        albumArt = BitmapFactory.decodeResource(getResources(), R.mipmap.background);

        playbackState = new PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_NONE, 0, 1)
                .build();

        // Create a new MediaSession.
        mediaSession = new MediaSessionCompat(this, "AudioPlayerService");
        // Lets browser clients connect to this session.
        setSessionToken(mediaSession.getSessionToken());
        mediaSession.setCallback(mediaSessionCallback);

        // Enables callbacks from MediaButtons and TransportControls
        mediaSession.setActive(true);
        // Both flags are needed so media buttons and transport controls reach
        // mediaSessionCallback.
        int flags = MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS;
        mediaSession.setFlags(flags);
        mediaSession.setPlaybackState(playbackState);

        mediaSession.setMediaButtonReceiver(null);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested once when the service is created, not for each track.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        DefaultLoadControl loadControl = new DefaultLoadControl();

        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
        player.addListener(playerListener);
        try {
            // A controller on the service's own session turns onStartCommand's action strings into
            // calls on mediaSessionCallback.
            mediaController = new MediaControllerCompat(this, mediaSession.getSessionToken());
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // ACTION_AUDIO_BECOMING_NOISY fires when audio output is about to switch to the speaker,
        // for example when headphones are unplugged.
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(becomingNoisyReceiver, intentFilter);

    }

    @Override
    public void onDestroy() {
        Log.d(MainActivity.Companion.getLogTag(), "onDestroy:");
        // An exception here skips the remaining teardown steps, but the wake lock is still
        // released and super.onDestroy still runs.
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(this);
            // Null when onTaskRemoved has already unregistered it.
            if (becomingNoisyReceiver != null)
                unregisterReceiver(becomingNoisyReceiver);

            handler.removeCallbacks(progressUpdater);
            playbackState = new PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_NONE, 0, 1)
                    .build();
            mediaSession.setPlaybackState(playbackState);
            mediaSession.release();

            cancelNotification();
            player.release();
        } catch (Exception e) {
            Log.d(MainActivity.Companion.getLogTag(), e.toString());
        }
        releaseWakeLock();
        super.onDestroy();
    }

    /**
     * Pauses only if playing, keeping the current position so playback can resume where it
     * stopped.
     */
    private BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (player != null && player.isPlaying()) {

                player.setPlayWhenReady(false);
                player.getPlaybackState();
                playbackState = new PlaybackStateCompat.Builder()
                        .setState(
                                PlaybackStateCompat.STATE_PAUSED,
                                player.getCurrentPosition(),
                                1).build();
                mediaSession.setPlaybackState(playbackState);
                updateNotification();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Media button intents are handed to the session first; other intents pass through
        // untouched.
        MediaButtonReceiver.handleIntent(mediaSession, intent);
        if (intent == null || intent.getAction() == null) return super.onStartCommand(intent, flags, startId);
        String intentAction = intent.getAction();
        // Actions come from the notification buttons; unknown strings fall through with no effect.
        switch (intentAction) {
            case "play":
                mediaController.getTransportControls().play();
                break;
            case "pause":
                mediaController.getTransportControls().pause();
                break;
            case "fastForward":
                mediaController.getTransportControls().fastForward();
                break;
            case "rewind":
                mediaController.getTransportControls().rewind();
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Tears down audio focus, receiver, progress updates, player and session, then stopSelf leads
     * to onDestroy.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(MainActivity.Companion.getLogTag(), "onTaskRemoved:");
        // STOP_FOREGROUND_REMOVE needs API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Remove notification
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(this);
        unregisterReceiver(becomingNoisyReceiver);
        // Cleared so that onDestroy, which follows stopSelf, does not unregister it again.
        becomingNoisyReceiver = null;
        handler.removeCallbacks(progressUpdater);
        playbackState = new PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_NONE, 0, 1)
                .build();
        mediaSession.setPlaybackState(playbackState);

        player.release();

        mediaSession.release();

        stopSelf();
    }

    private MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {

        @Override
        public void onCustomAction(String action, Bundle extras) {
            super.onCustomAction(action, extras);
        }

        // Only "update_notification" is acted on, and only while PLAYING; other commands get the
        // default handling.
        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
            super.onCommand(command, extras, cb);
            if (command.equals("update_notification")) {
                if (playbackState.getState() != PlaybackStateCompat.STATE_PLAYING) return;
                updateNotification();
            }
        }

        // On key down, any media key toggles between PAUSED and PLAYING based on playbackState,
        // not on the key code. In any other state the key down is consumed with no effect. Key up
        // and other intents get the default handling.
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
                KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event != null) {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            switch (playbackState.getState()) {
                                case PlaybackStateCompat.STATE_PAUSED:
                                    player.setPlayWhenReady(true);
                                    player.getPlaybackState();
                                    // Resuming reports position 0 until the next progress tick;
                                    // pausing below reports the real position.
                                    playbackState = new PlaybackStateCompat.Builder()
                                            .setState(PlaybackStateCompat.STATE_PLAYING,
                                                    0, 1).build();
                                    mediaSession.setPlaybackState(playbackState);
                                    updateNotification();
                                    return true;
                                case PlaybackStateCompat.STATE_PLAYING:
                                    player.setPlayWhenReady(false);
                                    player.getPlaybackState();
                                    playbackState = new PlaybackStateCompat.Builder()
                                            .setState(PlaybackStateCompat.STATE_PAUSED,
                                                    player.getCurrentPosition(), 1)
                                            .build();
                                    mediaSession.setPlaybackState(playbackState);
                                    updateNotification();
                                    return true;
                            }
                            return true;
                        case KeyEvent.ACTION_UP:
                            return super.onMediaButtonEvent(mediaButtonEvent);
                    }
                }
            } else {
                return super.onMediaButtonEvent(mediaButtonEvent);
            }

            return super.onMediaButtonEvent(mediaButtonEvent);
        }

        // mediaId must parse as a long; the lookup runs on the AsyncTask's background thread and
        // the result is used in onPostExecute on the main thread.
        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            super.onPlayFromMediaId(mediaId, extras);

            AsyncTask<Void,Void,Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    AppDatabase appDatabase = AppDatabase.Companion.getInstance(getApplicationContext());
                    currentTrack = appDatabase.getTrackDao().getTrackById(Long.parseLong(mediaId));
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    String artworkUrl = null;

                    if (currentTrack != null) {
                        artworkUrl = currentTrack.getArtworkUrl();
                    }

                    // Artwork is fetched only for URLs containing "http". submit() loads in the
                    // background; on success the listener swaps albumArt and reposts the
                    // notification, and on failure the previous art stays. Returning false leaves
                    // Glide's normal handling in place.
                    if (artworkUrl != null && artworkUrl.contains("http")) {
                        RequestBuilder<Bitmap> requestBuilder = Glide.with(getApplicationContext()).asBitmap();
                        requestBuilder.load(artworkUrl);
                        requestBuilder.listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                albumArt = resource;
                                updateNotification();
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }
                        });
                        requestBuilder.submit();
                    }

                    // An unknown id stops here, after the artwork step, with nothing prepared.
                    if (currentTrack == null) return;

                    Uri mediaUri;
                    String filePath = currentTrack.getFilePath();

                    // An empty filePath means a remote track: the stream URL is the track's uri
                    // with "/stream?client_id=" and the token appended. Otherwise the file path is
                    // played as is.
                    if (filePath.isEmpty()) {
                        mediaUri = Uri.parse(currentTrack.getUri() + "/stream?client_id=" + AppConstants.Companion.getToken());
                    }else {
                        mediaUri = Uri.parse(filePath);
                    }

                    // Produces DataSource instances through which media data is loaded.
                    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getBaseContext(), filePath.isEmpty() ? currentTrack.getUri() + "/stream?client_id=" + AppConstants.Companion.getToken() : filePath);
                    // The null handler and listener mean no load events are reported.
                    ExtractorMediaSource audioSource = new ExtractorMediaSource(
                            mediaUri, dataSourceFactory, new DefaultExtractorsFactory(),	null, null);
                    try {
                        // The PAUSED/PLAYING and NONE branches do the same thing. While the state
                        // is still CONNECTING from an earlier request, neither matches and the new
                        // track is not prepared.
                        switch (playbackState.getState()) {
                            case PlaybackStateCompat.STATE_PAUSED:
                            case PlaybackStateCompat.STATE_PLAYING:
                                // playback is paused or playing...
                                player.prepare(audioSource, false, true);
                                playbackState = new PlaybackStateCompat.Builder()
                                        .setState(PlaybackStateCompat.STATE_CONNECTING,
                                                0, 1).build();
                                mediaSession.setPlaybackState(playbackState);
                                // Metadata is published together with CONNECTING so clients see
                                // the new track at once.
                                mediaSession.setMetadata(Track.companion.toMediaMetadata(currentTrack));

                                break;

                            case PlaybackStateCompat.STATE_NONE:
                                // nothing has been played yet (STATE_NONE)...
                                player.prepare(audioSource, false, true);
                                playbackState = new PlaybackStateCompat.Builder()
                                        .setState(PlaybackStateCompat.STATE_CONNECTING,
                                                0, 1).build();
                                mediaSession.setPlaybackState(playbackState);
                                mediaSession.setMetadata(Track.companion.toMediaMetadata(currentTrack));

                                break;

                        }
                    } catch (Exception e) {
                        Log.e("AudioPlayerService", "Playback Erro:" + e.toString());
                    }
                }
            };

            task.execute(null, null, null);
        }

        // Jumps back 10 seconds, only while PLAYING; at 25,000 ms it seeks to 15,000.
        @Override
        public void onRewind() {
            if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
                player.seekTo(player.getCurrentPosition() - 10000);
            }
        }

        // Leaves the foreground and, on API 24 and above, removes the notification; the player
        // pauses and the current position is reported.
        @Override
        public void onPause() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Remove notification
                stopForeground(STOP_FOREGROUND_REMOVE);
            }
            player.setPlayWhenReady(false);
            player.getPlaybackState();


            playbackState = new PlaybackStateCompat.Builder()
                    .setState(
                            PlaybackStateCompat.STATE_PAUSED,
                            player.getCurrentPosition(),
                            1).build();
            mediaSession.setPlaybackState(playbackState);
        }

        // Rebuilds the notification and enters the foreground on every play, then reports PLAYING
        // at the current position.
        @Override
        public void onPlay() {
            showNotification();
            player.setPlayWhenReady(true);
            player.getPlaybackState();

            playbackState = new PlaybackStateCompat.Builder()
                    .setState(
                            PlaybackStateCompat.STATE_PLAYING,
                            player.getCurrentPosition(),
                            1).build();
            mediaSession.setPlaybackState(playbackState);
        }

        // Ignored unless PLAYING; the position is cast to int before seeking.
        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);

            if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
                player.seekTo((int) pos);
            }
        }

        // Jumps ahead 10 seconds, only while PLAYING; at 25,000 ms it seeks to 35,000.
        @Override
        public void onFastForward() {
            if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
                player.seekTo(player.getCurrentPosition() + 10000);
            }
        }
    };

}

// A stand-in for ExoPlayer 2, which no registry here serves: the player, playing through
// android.media.MediaPlayer. It reports STATE_BUFFERING on prepare, STATE_READY once prepared
// and STATE_ENDED on completion to the listeners through onPlayerStateChanged, and errors
// through onPlayerError.
package com.google.android.exoplayer2;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    // As in ExoPlayer, the position reads as the seek target until MediaPlayer has done the seek.
    private long seekTarget = -1;

    SimpleExoPlayer() {
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        mediaPlayer.setOnPreparedListener(mp -> {
            if (playWhenReady) mp.start();
            setState(STATE_READY);
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> seekTarget = -1);
        mediaPlayer.setOnCompletionListener(mp -> setState(STATE_ENDED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra, null));
            return true;
        });
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Always resets to the start, ignoring resetPosition and resetState, which ExoPlayer honours.
     */
    public void prepare(ExtractorMediaSource mediaSource, boolean resetPosition, boolean resetState) {
        mediaPlayer.reset();
        seekTarget = -1;
        try {
            mediaPlayer.setDataSource(mediaSource.getUri().toString());
        } catch (Exception e) {
            fail(new ExoPlaybackException(e.getMessage(), e));
            return;
        }
        setState(STATE_BUFFERING);
        mediaPlayer.prepareAsync();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (playbackState != STATE_READY) return;
        if (playWhenReady && !mediaPlayer.isPlaying()) mediaPlayer.start();
        else if (!playWhenReady && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public boolean isPlaying() {
        return playbackState == STATE_READY && playWhenReady;
    }

    public long getCurrentPosition() {
        // Reads 0 while buffering, where ExoPlayer gives the current position.
        if (playbackState != STATE_READY && playbackState != STATE_ENDED) return 0;
        return seekTarget >= 0 ? seekTarget : mediaPlayer.getCurrentPosition();
    }

    /**
     * Ignored unless READY or ENDED, while ExoPlayer also takes seeks while idle or buffering.
     */
    public void seekTo(long positionMs) {
        if (playbackState == STATE_READY || playbackState == STATE_ENDED) {
            seekTarget = Math.max(0, positionMs);
            mediaPlayer.seekTo((int) seekTarget);
        }
    }

    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    /**
     * Unlike ExoPlayer, listeners hear no state change to idle here.
     */
    public void stop() {
        mediaPlayer.reset();
        playbackState = STATE_IDLE;
    }

    public void release() {
        listeners.clear();
        mediaPlayer.release();
        playbackState = STATE_IDLE;
    }

    private void fail(ExoPlaybackException error) {
        mediaPlayer.reset();
        playbackState = STATE_IDLE;
        for (EventListener listener : listeners) listener.onPlayerError(error);
    }

    private void setState(int state) {
        playbackState = state;
        for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
    }
}

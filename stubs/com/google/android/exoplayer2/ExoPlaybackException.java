// A stand-in for ExoPlayer 2, which no registry here serves: the error given to the listener.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}

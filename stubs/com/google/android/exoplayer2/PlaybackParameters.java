// A stand-in for ExoPlayer 2, which no registry here serves: only named by a listener method.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}

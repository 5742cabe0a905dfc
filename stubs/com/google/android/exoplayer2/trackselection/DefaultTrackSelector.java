// A stand-in for ExoPlayer 2, which no registry here serves: handed to ExoPlayerFactory, unused.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}

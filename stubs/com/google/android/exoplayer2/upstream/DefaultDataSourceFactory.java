// A stand-in for ExoPlayer 2, which no registry here serves: handed to ExtractorMediaSource, unused
// (MediaPlayer loads the data itself).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}

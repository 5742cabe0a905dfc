// A stand-in for ExoPlayer 2, which no registry here serves: a source is the URI to play
// (a URL or a file path); getUri is this stand-in's own, for SimpleExoPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class ExtractorMediaSource {

    public interface EventListener {
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
        // Keeps only the URI; the rest is ignored.
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}

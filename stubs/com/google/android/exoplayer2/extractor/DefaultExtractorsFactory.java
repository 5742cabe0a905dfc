// A stand-in for ExoPlayer 2, which no registry here serves: handed to ExtractorMediaSource, unused.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}

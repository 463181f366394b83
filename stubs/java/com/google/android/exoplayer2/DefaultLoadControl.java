// Stand-in for ExoPlayer 2 (the served versions lack this API): only what ExoPlayer1 calls.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}

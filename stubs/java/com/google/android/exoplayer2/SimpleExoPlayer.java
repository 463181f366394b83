// Stand-in for ExoPlayer 2 (the served versions lack this API): only what ExoPlayer1 calls.
package com.google.android.exoplayer2;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Decodes nothing: once prepared, its position runs with the clock while it plays. */
public class SimpleExoPlayer implements Player {
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean prepared, playWhenReady, released;
    private volatile long basePosition, runningSince;
    private float volume = 1;

    private boolean running() {
        return prepared && playWhenReady && !released;
    }

    public synchronized long getCurrentPosition() {
        return running() ? basePosition + SystemClock.elapsedRealtime() - runningSince : basePosition;
    }

    private synchronized void moveTo(long position) {
        basePosition = position;
        runningSince = SystemClock.elapsedRealtime();
    }

    public void prepare(MediaSource mediaSource) {
        Log.d("ExoPlayerStandIn", "prepare " + mediaSource);
        prepared = true;
        moveTo(0);
        // Only onLoadingChanged is sent; ExoPlayer also reports state changes through
        // onPlayerStateChanged, which this stub never calls.
        for (Player.EventListener listener : listeners) listener.onLoadingChanged(true);
    }

    public void seekTo(long positionMs) {
        moveTo(positionMs);
        for (Player.EventListener listener : listeners) listener.onSeekProcessed();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        moveTo(getCurrentPosition());
        this.playWhenReady = playWhenReady;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Has no effect here, unlike ExoPlayer, which applies the mode to its video renderers.
     */
    public void setVideoScalingMode(int videoScalingMode) {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void release() {
        moveTo(getCurrentPosition());
        released = true;
        listeners.clear();
    }
}

/*
 * Adapts an android.media.MediaPlayer to the BaseInternalPlayer contract. Calls from the caller
 * are forwarded to the wrapped TrackedMediaPlayer. The engine's callbacks, all of which arrive on
 * this object, are turned into the base class's notify methods. Two values are kept here rather
 * than read from the engine: the last data source string, returned by getDataSource, and the last
 * buffering percentage, returned by getBufferedPercentage. reset zeroes the percentage before
 * resetting the engine, and release clears the listeners before freeing the engine.
 */
package com.dorrono.lib.player.internal;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.dorrono.lib.player.MediaError;

import java.io.IOException;
import java.util.Map;

/**
 * Plays through android.media.MediaPlayer; the source is opened by its path alone.
 */
class BasicInternalPlayer extends BaseInternalPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    /**
     * Protected and final so a subclass can open sources on this same engine; it is created once
     * for each instance and never replaced.
     */
    protected final TrackedMediaPlayer mediaPlayer;
    /**
     * Only records what was asked for; it is set before the engine call, so it keeps the new value
     * even if the engine throws.
     */
    private String dataSource;
    /**
     * Written only by onBufferingUpdate and zeroed by reset, so it reads 0 until the first
     * buffering callback arrives.
     */
    private int bufferedPercentage;

    BasicInternalPlayer() {
        mediaPlayer = new TrackedMediaPlayer();
        // Every listener is this instance, so each engine event lands in exactly one of the on...
        // methods below.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public void setAudioStreamType(int streamType) {
        mediaPlayer.setAudioStreamType(streamType);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        dataSource = path;
        mediaPlayer.setDataSource(path);
    }

    @Override
    public void setDataSource(Uri uri, Map<String, String> headers) throws IOException {
        // Goes through the String overload by a virtual call, so dataSource ends up holding
        // uri.toString().
        setDataSource(uri.toString());
    }

    /**
     * Lets a subclass that opens the engine itself still record what getDataSource returns,
     * without the engine call made by setDataSource(String).
     */
    protected final void setDataSourcePath(String path) {
        dataSource = path;
    }

    @Override
    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void release() {
        // Listeners are cleared before the engine is freed.
        clearListeners();
        mediaPlayer.release();
    }

    @Override
    public void reset() {
        // The stored percentage would otherwise outlive the source it was measured for.
        bufferedPercentage = 0;
        mediaPlayer.reset();
    }

    @Override
    public void seekTo(long msec) {
        // MediaPlayer.seekTo takes an int, so the long is narrowed; values stay exact up to
        // 2147483647 ms.
        mediaPlayer.seekTo((int) msec);
    }

    @Override
    public void setVideoScalingMode(int mode) {
        mediaPlayer.setVideoScalingMode(mode);
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setVolume(float volume) {
        // The same gain is applied to both the left and the right channel.
        mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        notifyPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        notifyCompletion();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Stored before notifying, so a listener that calls getBufferedPercentage already sees the
        // new value.
        bufferedPercentage = percent;
        notifyBufferingUpdate(percent);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        notifySeekComplete();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The engine reports no pixel aspect here, so square pixels (ratio 1) are passed on.
        notifyVideoSizeChanged(width, height, 1f);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The engine's "extra" code is the one passed on; "what" is mostly MEDIA_ERROR_UNKNOWN.
        return notifyError(new MediaError(extra != 0 ? extra : what));
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // The returned flag, as given by notifyInfo, tells the engine whether the info was
        // handled.
        return notifyInfo(what, extra);
    }
}

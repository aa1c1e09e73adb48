/*
 * prepare builds a fresh MediaPlayer, registers this object for all of its callbacks, lets the
 * RendererBuilder set the source and starts async preparation. The callbacks then move
 * playbackState and fan it out to listeners together with playWhenReady. Until onPrepared arrives,
 * play requests and seeks are only stored, and they are applied when it does. Errors from building
 * or from the player reset to IDLE and are reported first through onError, then as a state change.
 */
package com.dorrono.android.lib.player;

import android.media.MediaPlayer;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlaybackException;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one source through android.media.MediaPlayer. Playback states are the AbstractPlayer codes
 * 1 (idle) to 5 (ended); MagicPlayer passes them on unchanged.
 */
public class DemoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Opens the source on the media player that prepare() made.
     */
    public interface RendererBuilder {
        /**
         * Must set the data source; an IOException or RuntimeException thrown here is reported to
         * listeners instead of preparing.
         */
        void buildRenderers(DemoPlayer player, MediaPlayer mediaPlayer) throws IOException;
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    private final RendererBuilder rendererBuilder;
    /**
     * Copy-on-write so that listeners can be added while a notification loop is running.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean playWhenReady;
    private int playbackState = AbstractPlayer.STATE_IDLE;
    private boolean prepared;
    /**
     * Seek requested before preparation, in milliseconds; -1 means none.
     */
    private long pendingSeekMs = -1;
    private int bufferedPercentage;

    public DemoPlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void prepare() {
        // Each prepare starts over on a new MediaPlayer and frees the old one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        prepared = false;
        bufferedPercentage = 0;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // A surface set before prepare is carried over to the new player.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        try {
            rendererBuilder.buildRenderers(this, mediaPlayer);
            mediaPlayer.prepareAsync();
            // Reached only if setting the source and starting preparation did not throw.
            setPlaybackState(AbstractPlayer.STATE_PREPARING);
        } catch (IOException | RuntimeException e) {
            reportError(e);
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void blockingClearSurface() {
        setSurface(null);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // An unchanged flag causes no media player call and no notification.
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        // Before preparation only the flag is kept; onPrepared starts playback if it is still
        // true.
        if (prepared) {
            if (playWhenReady) {
                // Playing again after the end puts the state back to READY directly, and the
                // notify below reports it.
                if (playbackState == AbstractPlayer.STATE_ENDED) {
                    playbackState = AbstractPlayer.STATE_READY;
                }
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        notifyStateChanged();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        // Stored until onPrepared, and reported by getCurrentPosition in the meantime.
        if (!prepared) {
            pendingSeekMs = positionMs;
            return;
        }
        mediaPlayer.seekTo((int) positionMs);
        // A seek after the end leaves ENDED: playback restarts if wanted, and the state becomes
        // READY.
        if (playbackState == AbstractPlayer.STATE_ENDED) {
            if (playWhenReady) {
                mediaPlayer.start();
            }
            setPlaybackState(AbstractPlayer.STATE_READY);
        }
    }

    public long getDuration() {
        // 0 until prepared, so the media player is asked for its duration only after onPrepared.
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        if (!prepared) {
            // Shows the pending seek target before preparation, or 0 when there is none.
            return pendingSeekMs < 0 ? 0 : pendingSeekMs;
        }
        return mediaPlayer.getCurrentPosition();
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /**
     * Frees the player and forgets the surface; listeners stay registered and no state change is
     * notified.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        surface = null;
        playbackState = AbstractPlayer.STATE_IDLE;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (pendingSeekMs >= 0) {
            // The pending seek is applied before start, so playback begins at the requested
            // position.
            mp.seekTo((int) pendingSeekMs);
            pendingSeekMs = -1;
        }
        if (playWhenReady) {
            mp.start();
        }
        setPlaybackState(AbstractPlayer.STATE_READY);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setPlaybackState(AbstractPlayer.STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Wraps the what and extra codes for listeners; returning true marks the error as handled,
        // so MediaPlayer does not follow it with onCompletion.
        reportError(new ExoPlaybackException(new IOException("MediaPlayer error " + what + ", " + extra)));
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start and end switch between BUFFERING and READY; returning false leaves other
        // info unhandled.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlaybackState(AbstractPlayer.STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setPlaybackState(AbstractPlayer.STATE_READY);
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercentage = percent;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        for (Listener listener : listeners) {
            // MediaPlayer gives no rotation or pixel ratio here, so 0 degrees and a 1:1 ratio are
            // passed.
            listener.onVideoSizeChanged(width, height, 0, 1f);
        }
    }

    /**
     * Clears prepared so that getters and setPlayWhenReady stop using the media player, without
     * releasing it.
     */
    private void reportError(Exception e) {
        prepared = false;
        playbackState = AbstractPlayer.STATE_IDLE;
        for (Listener listener : listeners) {
            listener.onError(e);
        }
        notifyStateChanged();
    }

    private void setPlaybackState(int state) {
        // Listeners are notified only on a real change.
        if (playbackState != state) {
            playbackState = state;
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        for (Listener listener : listeners) {
            listener.onStateChanged(playWhenReady, playbackState);
        }
    }
}

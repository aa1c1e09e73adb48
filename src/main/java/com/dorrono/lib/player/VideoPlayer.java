/*
 * Public calls record the wanted state (targetPlay, source, flags) at once on the caller thread,
 * then queue the work through runOnPlayerThread. openVideo builds and prepares a new internal
 * player; setState advances currentState on its events; changeState posts each transition to state
 * listeners. A metered-network check runs at each open and on each connection change, and it turns
 * into error -4003. setErrorState stores the saved state inside the error, and restoreState can
 * resume from it. saveState and restoreState round-trip settings, source, position, error and the
 * wish to play through a Bundle.
 */
package com.dorrono.lib.player;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrono.lib.player.internal.IInternalPlayer;
import com.dorrono.lib.player.internal.InternalPlayerFactory;
import dorrono.com.activity.util.ConnectionUtils;
import com.dorrono.lib.view.IVideoSizeListener;
import com.dorrono.lib.view.IVideoStateListener;
import com.dorrono.realplayerlib.player.OnPreparedCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.player.looper.LooperHolder;
import dorrono.com.activity.util.Logger2;

/**
 * The player behind the video views: drives an internal MediaPlayer on the LooperHolder thread
 * and reports IPlayer states and sizes to its listeners on the main thread. The internal player's
 * events come in through setState with codes 209 prepared, 210/211 buffering start/end,
 * 214 completed, 219 connection change, and through setErrorState with 213.
 */
public class VideoPlayer implements IPlayer {

    static final String TAG = "VideoPlayer";
    /** Playing is held back on a metered network until it is allowed. */
    static final int ERROR_METERED_NETWORK = -4003;

    /**
     * Updated in place when preparation ends; getVideoSize hands out this same instance.
     */
    final VideoSize videoSize = new VideoSize();
    final List<IVideoSizeListener> videoSizeListeners = new CopyOnWriteArrayList<>();
    final List<IVideoStateListener> videoStateListeners = new CopyOnWriteArrayList<>();
    final AudioManager audioManager;
    /**
     * Stream maximum, used to convert between a 0-100 percentage and device volume steps.
     */
    final int maxVolume;
    /**
     * Percentage of the music stream: 7 of 15 steps gives (int) 46.67 = 46.
     */
    int currentVolume;

    private final Context context;
    private final Handler playerHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final VolumeChangeReceiver volumeChangeReceiver;
    private final ConnectionChangeListener connectionChangeListener;
    private IInternalPlayer internalPlayer;
    private boolean prepared;
    private int currentState = STATE_IDLE;
    private VideoViewDataSource dataSource;
    private Surface surface;
    private MediaError mediaError;
    private OnPreparedCallback onPreparedCallback;
    /**
     * Read by InternalPlayerFactory.create at the next open; setPlayerType does not rebuild a
     * current player.
     */
    private int playerType = 2;
    private boolean muted;
    private boolean autoPlay;
    private boolean loop;
    private boolean preload;
    /**
     * Whether the user wants playback. play and pause set it at once on the caller thread, and the
     * queued task checks it, so a pause queued behind a play cancels that play.
     */
    private boolean targetPlay;
    private boolean allowMeteredNetwork;
    /**
     * Position to seek to once prepared; 0 means none, so asking for position 0 before preparation
     * is not replayed.
     */
    private long seekWhenPrepared;
    /**
     * Set by release so that releasePost does not release twice.
     */
    private boolean released;

    public VideoPlayer(Context context) {
        this.context = context.getApplicationContext();
        this.playerHandler = new Handler(LooperHolder.getLooper());
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Guards the division; with a zero maximum the volume stays 0.
        if (maxVolume != 0) {
            currentVolume = (int) ((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume * 100f);
        }
        volumeChangeReceiver = new VolumeChangeReceiver(this);
        // Both this receiver and the connection listener below are undone in release.
        this.context.registerReceiver(volumeChangeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
        connectionChangeListener = new ConnectionChangeListener(this);
        ConnectionUtils.addListener(connectionChangeListener);
    }

    static void log(VideoPlayer player, String message) {
        // The identity hash in hex tells player instances apart in the log.
        Logger2.log(TAG, message + " (" + Integer.toHexString(System.identityHashCode(player)) + ")");
    }

    /**
     * Takes an event of the internal player (see the class comment) on the player thread.
     */
    void setState(int event) {
        switch (event) {
            case 209:
                prepared = true;
                // Reads the size now that the internal player knows it, then posts it to size
                // listeners.
                videoSize.videoWidth = internalPlayer.getVideoWidth();
                videoSize.videoHeight = internalPlayer.getVideoHeight();
                notifyVideoSizeChanged();
                // A seek stored before preparation is applied and cleared here, before playing
                // starts.
                if (seekWhenPrepared > 0) {
                    internalPlayer.seekTo(seekWhenPrepared);
                    seekWhenPrepared = 0;
                }
                if (onPreparedCallback != null) {
                    // Copied to a final local, so the posted task calls the callback set at this
                    // moment even if it is replaced afterwards.
                    final OnPreparedCallback callback = onPreparedCallback;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPrepared();
                        }
                    });
                }
                // Plays only if play was wanted (autoPlay or play()); otherwise a preloaded video
                // waits in PAUSING.
                if (targetPlay) {
                    internalPlayer.start();
                    changeState(STATE_PLAYING);
                } else {
                    changeState(STATE_PAUSING);
                }
                break;
            case 210:
                // Buffering events only move between PLAYING and BUFFERING; in any other state
                // they are ignored.
                if (currentState == STATE_PLAYING) {
                    changeState(STATE_BUFFERING);
                }
                break;
            case 211:
                if (currentState == STATE_BUFFERING) {
                    changeState(STATE_PLAYING);
                }
                break;
            case 214:
                // Looping is done here by seeking to 0 and starting again, because openVideo turns
                // the internal player's own looping off; the state stays PLAYING.
                if (loop) {
                    internalPlayer.seekTo(0);
                    internalPlayer.start();
                } else {
                    targetPlay = false;
                    changeState(STATE_COMPLETED);
                }
                break;
            case 219:
                // On a connection change, a preparing or played video is stopped with -4003 once
                // the active network is mobile, unless metered networks are allowed.
                if (!allowMeteredNetwork && ConnectionUtils.isMobileNetwork()
                        && (currentState & (STATE_PREPARING | STATE_MASK_PLAYED)) != 0) {
                    setErrorState(213, new MediaError(ERROR_METERED_NETWORK));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps what is needed to retry in the error, drops the internal player and enters STATE_ERROR.
     */
    void setErrorState(int event, MediaError error) {
        log(this, "error " + event + " " + error);
        // Saved before the internal player is released, while prepared is still true, so the saved
        // position is the real playback position.
        error.savedState = saveState();
        releaseInternalPlayer();
        mediaError = error;
        changeState(STATE_ERROR);
    }

    void notifyVideoSizeChanged() {
        // Posted so that size listeners are called on the main thread.
        mainHandler.post(new VideoSizeNotifier(this));
    }

    private void changeState(final int state) {
        final int preState = currentState;
        // Stored before the equality check; listeners hear only real changes, on the main thread,
        // with the old and the new state.
        currentState = state;
        if (preState == state) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IVideoStateListener listener : videoStateListeners) {
                    listener.onStateChanged(preState, state);
                }
            }
        });
    }

    private void runOnPlayerThread(Runnable task) {
        // Runs inline when already on the player thread, so it keeps its order with the running
        // task; otherwise it is queued.
        if (Looper.myLooper() == playerHandler.getLooper()) {
            task.run();
        } else {
            playerHandler.post(task);
        }
    }

    private void openVideo() {
        // Any previous player is dropped first, so opening with no source or URI leaves nothing
        // playing.
        releaseInternalPlayer();
        if (dataSource == null || dataSource.uri == null) {
            return;
        }
        // The old error is cleared before the metered check, which may set a new one.
        mediaError = null;
        if (!allowMeteredNetwork && ConnectionUtils.isMobileNetwork()) {
            setErrorState(213, new MediaError(ERROR_METERED_NETWORK));
            return;
        }
        internalPlayer = InternalPlayerFactory.create(context, playerType);
        internalPlayer.setOnPreparedListener(new PreparedListener(this));
        internalPlayer.setOnCompletionListener(new CompletionListener(this));
        internalPlayer.setOnErrorListener(new ErrorListener(this));
        internalPlayer.setOnInfoListener(new InfoListener(this));
        internalPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
        internalPlayer.setOnVideoSizeChangedListener(new VideoSizeChangedListener(this));
        internalPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        internalPlayer.setVolume(muted ? 0f : 1f);
        // Looping is handled in setState on event 214, not by the internal player.
        internalPlayer.setLooping(false);
        // A surface set earlier is attached to the new player.
        if (surface != null) {
            internalPlayer.setSurface(surface);
        }
        try {
            internalPlayer.setDataSource(dataSource.uri, dataSource.headers);
            internalPlayer.prepareAsync();
            changeState(STATE_PREPARING);
        } catch (Exception e) {
            log(this, "open failed: " + e);
            // Any failure to set the source or start preparing becomes event 213 with
            // MediaPlayer's I/O error code.
            setErrorState(213, new MediaError(android.media.MediaPlayer.MEDIA_ERROR_IO));
        }
    }

    private void releaseInternalPlayer() {
        prepared = false;
        if (internalPlayer != null) {
            internalPlayer.release();
            internalPlayer = null;
        }
    }

    @Override
    public void setSurface(@Nullable final Surface surface) {
        // Stored for later opens, and applied to a current player on the player thread.
        this.surface = surface;
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                if (internalPlayer != null) {
                    internalPlayer.setSurface(surface);
                }
            }
        });
    }

    @Override
    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    @Override
    public void play() {
        targetPlay = true;
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                // Skips the work if pause or stopPlayback ran after this play was asked for.
                if (!targetPlay) {
                    return;
                }
                if (prepared) {
                    // When prepared, resumes only from a state in STATE_MASK_PAUSED; when neither
                    // prepared nor preparing, opens the video, which starts on event 209 because
                    // targetPlay is set.
                    if ((currentState & STATE_MASK_PAUSED) != 0) {
                        internalPlayer.start();
                        changeState(STATE_PLAYING);
                    }
                } else if (currentState != STATE_PREPARING) {
                    openVideo();
                }
            }
        });
    }

    @Override
    public void pause() {
        targetPlay = false;
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                // Only a prepared, played state is paused; while still preparing, the cleared
                // targetPlay makes event 209 stop in PAUSING.
                if (prepared && (currentState & STATE_MASK_PLAYED) != 0) {
                    internalPlayer.pause();
                    changeState(STATE_PAUSING);
                }
            }
        });
    }

    @Override
    public void release() {
        // Set first, so a queued releasePost does nothing.
        released = true;
        stopPlayback();
        try {
            // Catching lets a repeated release run without throwing.
            context.unregisterReceiver(volumeChangeReceiver);
        } catch (IllegalArgumentException e) {
            // already unregistered
        }
        ConnectionUtils.removeListener(connectionChangeListener);
        // Cleared at once, so the IDLE change that stopPlayback posts may reach no listener.
        videoSizeListeners.clear();
        videoStateListeners.clear();
    }

    @Override
    public void releasePost() {
        // Always queued, so release runs on the player thread after the tasks already posted
        // there.
        playerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    release();
                }
            }
        });
    }

    @Override
    public boolean isCurrentState(int stateMask) {
        // States are bit flags; this is true if the current state shares any bit with the mask.
        return (currentState & stateMask) != 0;
    }

    @Override
    public int getVolume() {
        return currentVolume;
    }

    @Override
    public int getCurrentPlayerState() {
        return currentState;
    }

    @Override
    public boolean isPlaying() {
        return (currentState & STATE_MASK_PLAYED) != 0;
    }

    @Override
    public void setMediaDataSource(@Nullable VideoViewDataSource dataSource) {
        // Stops the old video first; its task is queued ahead of the open below, so it runs first
        // on the player thread.
        stopPlayback();
        this.dataSource = dataSource;
        this.mediaError = null;
        this.seekWhenPrepared = 0;
        // Opens at once only with autoPlay or preload; otherwise the source waits for play().
        // targetPlay follows autoPlay, so preload alone stops in PAUSING.
        if (dataSource != null && (autoPlay || preload)) {
            targetPlay = autoPlay;
            runOnPlayerThread(new Runnable() {
                @Override
                public void run() {
                    openVideo();
                }
            });
        }
    }

    @Nullable
    @Override
    public VideoViewDataSource getMediaDataSource() {
        return dataSource;
    }

    @Override
    public void setVolume(int volume) {
        // Converts percent to steps with integer math, so 50 percent of a 15-step maximum gives
        // 750 / 100 = 7; currentVolume is not changed here.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume * maxVolume / 100, 0);
    }

    @Override
    public void setMuted(final boolean muted) {
        // Kept for the next open, where openVideo applies it as volume 0 or 1.
        this.muted = muted;
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                if (internalPlayer != null) {
                    internalPlayer.setVolume(muted ? 0f : 1f);
                }
            }
        });
    }

    @Override
    public boolean getMuted() {
        return muted;
    }

    @Override
    public boolean getPreload() {
        return preload;
    }

    @Override
    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    @Override
    public void addVideoSizeListener(@NonNull IVideoSizeListener listener) {
        videoSizeListeners.add(listener);
    }

    @Override
    public void removeVideoSizeListener(@NonNull IVideoSizeListener listener) {
        videoSizeListeners.remove(listener);
    }

    @Override
    public boolean getAutoPlay() {
        return autoPlay;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void addVideoStateListener(@NonNull IVideoStateListener listener) {
        videoStateListeners.add(listener);
    }

    @Override
    public void removeVideoStateListener(@NonNull IVideoStateListener listener) {
        videoStateListeners.remove(listener);
    }

    @Override
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public boolean getLoop() {
        return loop;
    }

    @Override
    public void restoreState(@NonNull Bundle bundle) {
        stopPlayback();
        // Each missing key falls back to the current value.
        muted = bundle.getBoolean(SAVE_MUTED, muted);
        autoPlay = bundle.getBoolean(SAVE_AUTOPLAY, autoPlay);
        loop = bundle.getBoolean(SAVE_LOOP, loop);
        preload = bundle.getBoolean(SAVE_PRELOAD, preload);
        allowMeteredNetwork = bundle.getBoolean(SAVE_ALLOWMETEREDNETWORK, allowMeteredNetwork);
        dataSource = bundle.getParcelable(SAVE_SOURCE);
        // Replayed after the next preparation, if above 0.
        seekWhenPrepared = bundle.getLong(SAVE_POSITION, 0);
        mediaError = bundle.getParcelable(SAVE_ERROR);
        int state = bundle.getInt(SAVE_STATE, STATE_IDLE);
        // A player that wanted to play is reopened through play(), which opens because
        // stopPlayback cleared prepared; one that was only preparing or prepared reopens without
        // playing.
        if (bundle.getBoolean(SAVE_TARGET_PLAY)) {
            play();
        } else if (dataSource != null && (state & (STATE_MASK_PREPARED | STATE_PREPARING)) != 0) {
            runOnPlayerThread(new Runnable() {
                @Override
                public void run() {
                    openVideo();
                }
            });
        }
    }

    @NonNull
    @Override
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(SAVE_MUTED, muted);
        bundle.putParcelable(SAVE_SOURCE, dataSource);
        bundle.putBoolean(SAVE_AUTOPLAY, autoPlay);
        bundle.putBoolean(SAVE_LOOP, loop);
        bundle.putBoolean(SAVE_TARGET_PLAY, targetPlay);
        bundle.putBoolean(SAVE_PRELOAD, preload);
        bundle.putInt(SAVE_STATE, currentState);
        // The live position when prepared, otherwise the pending seek.
        bundle.putLong(SAVE_POSITION, getCurrentPosition());
        bundle.putParcelable(SAVE_ERROR, mediaError);
        bundle.putBoolean(SAVE_ALLOWMETEREDNETWORK, allowMeteredNetwork);
        return bundle;
    }

    @Override
    public long getCurrentPosition() {
        IInternalPlayer player = internalPlayer;
        // The field is read once into a local because the player thread can null it while another
        // thread calls this.
        return prepared && player != null ? player.getCurrentPosition() : seekWhenPrepared;
    }

    @Override
    public long getDuration() {
        IInternalPlayer player = internalPlayer;
        return prepared && player != null ? player.getDuration() : 0;
    }

    @Override
    public void setOnPreparedCallback(@Nullable OnPreparedCallback onPreparedCallback) {
        this.onPreparedCallback = onPreparedCallback;
    }

    @Override
    public int getBufferPercentage() {
        // Asks the internal player even before preparation; 0 when there is no player.
        IInternalPlayer player = internalPlayer;
        return player != null ? player.getBufferedPercentage() : 0;
    }

    @Nullable
    @Override
    public MediaError getMediaError() {
        return mediaError;
    }

    @NonNull
    @Override
    public VideoSize getVideoSize() {
        return videoSize;
    }

    @Override
    public void seekTo(final long pos) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                // Before preparation the position is only stored, and event 209 applies it.
                if (prepared) {
                    internalPlayer.seekTo(pos);
                    // A seek after completion moves to PAUSING without starting playback.
                    if (currentState == STATE_COMPLETED) {
                        changeState(STATE_PAUSING);
                    }
                } else {
                    seekWhenPrepared = pos;
                }
            }
        });
    }

    @Override
    public void stopPlayback() {
        // Cleared at once, so a queued play task returns early.
        targetPlay = false;
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                // Drops the player and reports IDLE even when there was no player.
                releaseInternalPlayer();
                changeState(STATE_IDLE);
            }
        });
    }

    @Override
    public void setAllowMeteredNetwork(boolean allowMeteredNetwork) {
        // Takes effect at the next open or connection change; it does not resume a video already
        // stopped with -4003.
        this.allowMeteredNetwork = allowMeteredNetwork;
    }

    @Override
    public boolean isAllowMeteredNetwork() {
        return allowMeteredNetwork;
    }

    @Override
    public void setScaleType(int scaleType) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                if (internalPlayer != null) {
                    // Type 1 scales to fit with cropping, and any other value scales to fit; the
                    // mode applies only to a current player and is not kept for later opens.
                    internalPlayer.setVideoScalingMode(scaleType == 1
                            ? android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                            : android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                }
            }
        });
    }
}

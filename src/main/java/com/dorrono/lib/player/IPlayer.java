/*
 * Declares the player contract a video view drives: playback control, surface and data source
 * setup, volume, mute, loop, autoplay and preload flags, seeking, listener registration, and state
 * saving and restoring through a Bundle. Each player state is a single-bit int flag, and the
 * STATE_MASK_ constants OR several flags together so that one state can be tested against a whole
 * group, with STATE_COMPLETED counted as both prepared and paused. Size changes reach callers
 * through IVideoSizeListener, state and volume changes through IVideoStateListener, and readiness
 * through OnPreparedCallback.
 */
package com.dorrono.lib.player;

import android.os.Bundle;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrono.lib.view.IVideoSizeListener;
import com.dorrono.lib.view.IVideoStateListener;
import com.dorrono.realplayerlib.player.OnPreparedCallback;

public interface IPlayer {

    public int STATE_IDLE = 1 << 2;

    public int STATE_PREPARING = 1 << 4;

    //STATE_PREPARING 和 STATE_PLAYING中间
    public int STATE_BUFFERING = 1 << 6;

    /**
     * PLAYING (32) has a lower bit than BUFFERING (64), so the numeric order of these flags does
     * not follow the playback sequence and states must not be compared with less-than or
     * greater-than.
     */
    public int STATE_PLAYING = 1 << 5;

    public int STATE_PAUSING = 1 << 7;

    //播放到结束的状态
    public int STATE_COMPLETED = 1 << 8;

    public int STATE_DEFAULT = 1 << 1;//默认状态，确保所有状态为相与为false

    /**
     * Buffering counts as played: 32 | 64 gives 96.
     */
    public int STATE_MASK_PLAYED = STATE_PLAYING | STATE_BUFFERING;
    //complete既算prepared，也算paused
    public int STATE_MASK_PREPARED = STATE_PLAYING | STATE_BUFFERING | STATE_PAUSING | STATE_COMPLETED;
    /**
     * 128 | 256 gives 384, so a finished video also tests as paused.
     */
    public int STATE_MASK_PAUSED = STATE_PAUSING |STATE_COMPLETED;

    /**
     * STATE_ERROR is declared further down, so this refers to it by its qualified name, which Java
     * allows as a forward reference in a constant initializer; the value here is 4 | 8, which
     * gives 12.
     */
    public int STATE_MASK_UNWORKING = STATE_IDLE|IPlayer.STATE_ERROR;

    /**
     * Bit 3 is 8, which keeps it clear of every other state bit.
     */
    public int STATE_ERROR = 1 << 3;

    void setSurface(@Nullable Surface surface);

    void setPlayerType(int playerType);

    void play();

    void pause();

    void release();

    /**
     * The flags are distinct bits, so a state can be tested against a mask with AND; for example
     * STATE_PAUSING (128) & STATE_MASK_PREPARED (480) is nonzero, while STATE_DEFAULT (2) & any
     * mask is 0.
     */
    public boolean isCurrentState(int stateMask);

    public int getVolume();

    public int getCurrentPlayerState();

    public boolean isPlaying();

    void setMediaDataSource(@Nullable VideoViewDataSource dataSource);

    @Nullable
    VideoViewDataSource getMediaDataSource();

    public void setVolume(int volume);

    public void setMuted(boolean muted);

    public boolean getMuted();

    public boolean getPreload();

    public void setPreload(boolean preload);

    void addVideoSizeListener(@NonNull IVideoSizeListener listener);

    void removeVideoSizeListener(@NonNull IVideoSizeListener listener);

    public boolean getAutoPlay();

    public void setAutoPlay(boolean autoPlay);

    public void addVideoStateListener(@NonNull IVideoStateListener listener);

    public void removeVideoStateListener(@NonNull IVideoStateListener listener);

    public void setLoop(boolean loop);

    public boolean getLoop();

    public void restoreState(@NonNull Bundle bundle);

    public @NonNull Bundle saveState();

    public long getCurrentPosition();

    public long getDuration();

    public void setOnPreparedCallback(@Nullable OnPreparedCallback onPreparedCallback);

    public int getBufferPercentage();

    public @Nullable MediaError getMediaError();

    public @NonNull VideoSize getVideoSize();

    /**
     * These are fixed key strings, and a Bundle written with one set of keys cannot be read back
     * after a key changes.
     */
    public static final String SAVE_MUTED = "save_muted";
    public static final String SAVE_SOURCE = "save_source";
    public static final String SAVE_AUTOPLAY = "save_autoplay";
    public static final String SAVE_LOOP = "save_loop";
    public static final String SAVE_TARGET_PLAY = "save_targetPlay";
    public static final String SAVE_PRELOAD = "save_preload";
    public static final String SAVE_STATE = "save_state";
    public static final String SAVE_POSITION = "save_position";
    public static final String SAVE_ERROR = "save_error";
    public static final String SAVE_ALLOWMETEREDNETWORK = "save_allowmeterednetwork";

	public void releasePost();

    public void seekTo(long pos);

    public void stopPlayback();

    public void setAllowMeteredNetwork(boolean allowMeteredNetwork);
    public boolean isAllowMeteredNetwork();

	void setScaleType(int scaleType);

}

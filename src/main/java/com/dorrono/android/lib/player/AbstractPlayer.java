/*
 * Holds the shared setup of a video player: the activity, source Uri, SurfaceView, play type, a
 * prepare-needed flag and one slot for each kind of listener, all reached through plain setters
 * and getters. Subclasses supply the playback engine through the abstract methods. They read the
 * protected fields directly and fire the stored listeners from their own engine callbacks. The
 * shown subclasses read the source and surface inside prepare, so those must be set before
 * prepare; start, stop and seek follow, and release comes last. Each slot holds at most one
 * listener, and setting it again replaces the previous one.
 */
package com.dorrono.android.lib.player;

import android.app.Activity;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.dorrono.android.lib.player.listener.OnBrightnessChangeListener;
import com.dorrono.android.lib.player.listener.OnBrightnessSlideListener;
import com.dorrono.android.lib.player.listener.OnScrollTypeListener;
import com.dorrono.android.lib.player.listener.OnSeekSlideListener;
import com.dorrono.android.lib.player.listener.OnStateChangedListener;
import com.dorrono.android.lib.player.listener.OnVideoPlayErrorListener;
import com.dorrono.android.lib.player.listener.OnVideoRatioSizeChangedListener;
import com.dorrono.android.lib.player.listener.OnVideoViewDoubleTapListener;
import com.dorrono.android.lib.player.listener.OnVideoViewSingleTapListener;
import com.dorrono.android.lib.player.listener.OnVolumeSlideListener;

/**
 * 播放器抽象类
 */
public abstract class AbstractPlayer {
    /**
     * These codes reach OnStateChangedListener and getState; MagicPlayer passes DemoPlayer's
     * playback state straight through as such a code without any mapping.
     */
    public static final int STATE_IDLE = 1;//初始化
    public static final int STATE_PREPARING = 2;//准备
    public static final int STATE_BUFFERING = 3;//网络不稳，loading
    public static final int STATE_READY = 4;//准备完成，开始播放
    public static final int STATE_ENDED = 5;//播放结束
    /**
     * Only this play type makes MagicPlayer build an extractor-based renderer; any other value
     * leaves its renderer builder null.
     */
    public static final int DEFALUT_TYPE = 1;//默认的Extractor类型
    protected OnStateChangedListener mStateChangedListener;
    protected Activity mActivity;
    /**
     * Set by setDataSource; AndroidMediaPlayer needs it non-null when preparing, while MagicPlayer
     * skips building its engine as long as it is null.
     */
    protected Uri mPath;
    protected int mPlayType = DEFALUT_TYPE;
    /**
     * Optional: when null, the shown subclasses prepare without attaching a display or registering
     * a surface callback.
     */
    protected SurfaceView mSurfaceView;
    protected OnVideoPlayErrorListener mVideoPlayErrorListener;
    protected OnVideoRatioSizeChangedListener mVideoRatioSizeChangedListener;
    protected OnBrightnessChangeListener mBrightnessChangeListener;
    protected OnBrightnessSlideListener mBrightnessSlideListener;
    protected OnVolumeSlideListener mVolumeSlideListener;
    protected OnSeekSlideListener mSeekSlideListener;
    protected OnVideoViewSingleTapListener mVideoViewSingleTapListener;
    protected OnVideoViewDoubleTapListener mVideoViewDoubleTapListener;
    protected OnScrollTypeListener mScrollTypeListener;
    /**
     * MagicPlayer calls its engine's prepare only while this is true and clears it afterwards;
     * AndroidMediaPlayer clears it after prepareAsync and sets it again in release.
     */
    protected boolean playerNeedsPrepare = true;

    /**
     * The activity serves the subclasses as the Context for data sources and broadcasts, and it is
     * handed to the MediaController they build.
     */
    public AbstractPlayer(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 设置要播放的视频路径
     */
    public void setDataSource(Uri path) {
        this.mPath = path;
    }

    /**
     * 设置视频显示的容器(surface)
     */
    public void setSurfaceView(SurfaceView surface) {
        this.mSurfaceView = surface;
    }

    /**
     * 设置播放类型
     */
    public void setPlayType(int playType) {
        this.mPlayType = playType;
    }

    /**
     * Setting this to true lets a caller make MagicPlayer prepare its current engine again on the
     * next prepare call.
     */
    public void setPlayerNeedsPrepare(boolean playerNeedsPrepare) {
        this.playerNeedsPrepare = playerNeedsPrepare;
    }

    public boolean isNeedPrepare() {
        return this.playerNeedsPrepare;
    }


    /**
     * 重置所有监听
     */
    public void resetListeners() {
        // Only detaches listeners; the engine, source and surface are kept. The shown subclasses
        // null-check each listener before calling it, so events after this are dropped.
        this.mStateChangedListener = null;
        this.mVideoPlayErrorListener = null;
        this.mVideoRatioSizeChangedListener = null;
        this.mVideoViewSingleTapListener = null;
        this.mVideoViewDoubleTapListener = null;
        this.mBrightnessSlideListener = null;
        this.mBrightnessChangeListener = null;
        this.mVolumeSlideListener = null;
        this.mSeekSlideListener = null;
        this.mScrollTypeListener = null;
    }

    public OnScrollTypeListener getScrollTypeListener() {
        return mScrollTypeListener;
    }

    /**
     * Like every listener setter here, this overwrites the single slot, and null clears it.
     */
    public void setScrollTypeListener(OnScrollTypeListener scrollTypeListener) {
        this.mScrollTypeListener = scrollTypeListener;
    }

    /**
     * 设置播放状态监听
     */
    public void setStateChangedListener(OnStateChangedListener stateChangedListeners) {
        // Fired by the subclasses from prepare, the engine's preparation and buffering callbacks,
        // and on completion.
        this.mStateChangedListener = stateChangedListeners;
    }

    /**
     * 视频尺寸监听
     */
    public void setVideoRatioSizeChangedListener(OnVideoRatioSizeChangedListener videoRatioSizeChangedListener) {
        this.mVideoRatioSizeChangedListener = videoRatioSizeChangedListener;
    }

    /**
     * 设置异常监听
     */
    public void setVideoPlayErrorListener(OnVideoPlayErrorListener videoPlayErrorListeners) {
        // Receives a fatal flag and a PlayerException; AndroidMediaPlayer may report non-fatal
        // when it retries, while MagicPlayer always reports fatal.
        this.mVideoPlayErrorListener = videoPlayErrorListeners;
    }

    /**
     * 设置控制器单击监听
     */
    public void setSurfaceViewSingleTapListener(OnVideoViewSingleTapListener surfaceViewSingleTapListener) {
        this.mVideoViewSingleTapListener = surfaceViewSingleTapListener;
    }

    /**
     * 设置控制器双击击监听
     */
    public void setSurfaceViewDoubleTapListener(OnVideoViewDoubleTapListener videoViewDoubleTapListener) {
        this.mVideoViewDoubleTapListener = videoViewDoubleTapListener;
    }

    /**
     * 设置亮度监听
     */
    public void setBrightnessSlideListener(OnBrightnessSlideListener brightnessSlideListener) {
        this.mBrightnessSlideListener = brightnessSlideListener;
    }

    /**
     * 设置音量监听
     */
    public void setVolumeSlideListener(OnVolumeSlideListener volumeSlideListener) {
        this.mVolumeSlideListener = volumeSlideListener;
    }

    /**
     * 设置seek监听
     */
    public void setSeekSlideListener(OnSeekSlideListener seekSlideListener) {
        this.mSeekSlideListener = seekSlideListener;
    }

    public OnSeekSlideListener getSeekSlideListener() {
        return mSeekSlideListener;
    }

    public OnVideoViewSingleTapListener getVideoViewSingleTapListener() {
        return mVideoViewSingleTapListener;
    }

    public OnVideoViewDoubleTapListener getVideoViewDoubleTapListener() {
        return mVideoViewDoubleTapListener;
    }

    public OnBrightnessSlideListener getBrightnessSlideListener() {
        return mBrightnessSlideListener;
    }

    public OnVolumeSlideListener getVolumeSlideListener() {
        return mVolumeSlideListener;
    }

    public OnStateChangedListener getStateChangedListener() {
        return mStateChangedListener;
    }

    public OnVideoPlayErrorListener getVideoPlayErrorListener() {
        return mVideoPlayErrorListener;
    }

    public OnVideoRatioSizeChangedListener getVideoRatioSizeChangedListener() {
        return mVideoRatioSizeChangedListener;
    }

    public OnBrightnessChangeListener getBrightnessChangeListener() {
        return mBrightnessChangeListener;
    }

    public void setBrightnessChangeListener(OnBrightnessChangeListener brightnessChangeListener) {
        this.mBrightnessChangeListener = brightnessChangeListener;
    }

    /**
     * 开始播放
     */
    public abstract void start();

    /**
     * 暂停播放
     */
    public abstract void stop();

    /**
     * 获取播放总时长
     */
    public abstract long getDuration();

    /**
     * 获取当前播放到的位置
     */
    public abstract long getCurrentPosition();

    /**
     * 是否正在播放
     */
    public abstract boolean isPlaying();

    /**
     * 快进或快退
     */
    public abstract void seek(long second);

    /**
     * Prepares the player for playback, asynchronously. After setting the source,
     * you should call prepare().
     */
    public abstract void prepare();

    /**
     * 释放资源
     */
    public abstract void release();

    /**
     * 手势滑动 (播放器控制器上的) PlayerControl-->MediaController(默认)
     */
    public abstract boolean OnTouch(View v, MotionEvent event);

    /**
     * 获取当前播放的状态
     */
    public abstract int getState();

    /**
     * AndroidMediaPlayer returns the last buffering update, MagicPlayer asks its engine (0 without
     * one), and LockableMagicPlayer reports 100 for an existing local file.
     */
    public abstract int getBufferedPercentage();
}

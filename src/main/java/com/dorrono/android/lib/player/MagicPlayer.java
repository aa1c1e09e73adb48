/*
 * Wraps a DemoPlayer engine behind the AbstractPlayer API. prepare sends a broadcast asking other
 * music to pause, builds the engine from mPath and the play type on first use, and prepares it
 * once for each engine. It then binds the engine to the SurfaceView with autoplay off, so start
 * and stop only toggle playWhenReady. Engine callbacks are passed on: state codes unchanged, video
 * size with rotation and aspect ratio, and errors mapped to a PlayerException code, with device
 * details reported for the recognised failures. The surface callback keeps the engine's surface in
 * step with the view.
 */
package com.dorrono.android.lib.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.util.Util;
import com.dorrono.android.lib.player.Statistics.PhoneInfo;
import com.dorrono.android.lib.player.Statistics.StatisticsUtils;

/**
 * 封装官方exo播放器
 */
public class MagicPlayer extends AbstractPlayer implements SurfaceHolder.Callback, DemoPlayer.Listener {
    private DemoPlayer player;
    private MediaController mScollController;

    public MagicPlayer(Activity activity) {
        super(activity);
    }

    @Override
    public void start() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void seek(long second) {
        if (player != null) {
            player.seekTo(second);
        }
    }

    @Override
    public void prepare() {
        // 通知系统音乐播放器暂停
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        mActivity.sendBroadcast(i);

        if (mScollController == null) {
            mScollController = new MediaController(mActivity, this);
        }
        if (player == null) {
            // Without a source, no engine is built and prepare returns, after the pause broadcast
            // and the controller creation have already happened.
            if (mPath == null) {
                return;
            }

            String userAgent = Util.getUserAgent(mActivity, "MagicboxPlayer");
            DemoPlayer.RendererBuilder mBuilder = null;
            // Only DEFALUT_TYPE gets a builder; any other play type hands null to DemoPlayer.
            if (mPlayType == DEFALUT_TYPE) {
                mBuilder = new ExtractorRendererBuilder(mActivity, userAgent, mPath);
            }
            player = new DemoPlayer(mBuilder);
            player.addListener(this);
            // A new engine always needs preparing, whatever the flag said before.
            playerNeedsPrepare = true;
        }
        // Prevents preparing the same engine twice; setPlayerNeedsPrepare(true) forces another
        // prepare.
        if (playerNeedsPrepare) {
            player.prepare();
            playerNeedsPrepare = false;
        }
        if (mSurfaceView != null) {
            player.setSurface(mSurfaceView.getHolder().getSurface());
            // Add a surface listener
            mSurfaceView.getHolder().addCallback(this);
            // Autoplay is switched off only when a SurfaceView is set, so playback waits for
            // start.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        // Reflects the play request, not actual progress: it stays true while buffering or after
        // the end.
        return player != null && player.getPlayWhenReady();
    }

    @Override
    public void release() {
        if (player != null) {
            // The prepare flag is left alone, but the next prepare builds a new engine and sets it
            // to true anyway.
            player.release();
            player = null;
        }
        if (mScollController != null) {
            mScollController.release();
            mScollController = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            // Binds the engine to the recreated surface.
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Do nothing.
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Clears the engine's surface before the holder's surface goes away.
            player.blockingClearSurface();
        }
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        if (mStateChangedListener != null) {
            // playWhenReady is dropped, and only the engine's playback state is passed on.
            mStateChangedListener.onStateChanged(playbackState);
        }
    }

    @Override
    public void onError(Exception e) {
        if (mVideoPlayErrorListener != null) {
            // Null exceptions are ignored, and without an error listener nothing happens,
            // statistics included.
            if (e == null) {
                return;
            }
            // Default code 105. Unsupported DRM gives 101 below JELLY_BEAN and 102 otherwise. A
            // decoder initialisation failure wrapped in ExoPlaybackException gives 103.
            PlayerException error = new PlayerException(105);
            if (e instanceof UnsupportedDrmException) {
                if (Util.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    error.setExceptionType(101);
                } else {
                    error.setExceptionType(102);
                }
            } else if (e instanceof ExoPlaybackException
                    && e.getCause() instanceof MediaCodecTrackRenderer.DecoderInitializationException) {
                error.setExceptionType(103);
            }
            // Only the recognised codes send device details; a failure in that reporting is
            // swallowed so the listener is still called.
            if (error.getExceptionType() != 105) {
                try {
                    PhoneInfo phoneInfo = new PhoneInfo();
                    phoneInfo.setPhoneType(Build.MANUFACTURER + " " + Build.MODEL);
                    phoneInfo.setSdkInt(Build.VERSION.SDK_INT + "");
                    phoneInfo.setReleaseVersion(Build.VERSION.RELEASE);
                    phoneInfo.setRomVersion(Build.DISPLAY);
                    StatisticsUtils.errorStatistics(phoneInfo);
                } catch (Exception e1) {

                }
            }
            // Every engine error is reported as fatal.
            mVideoPlayErrorListener.onError(true, error);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (mVideoRatioSizeChangedListener != null) {
            Log.d("bb", "MagicPlayer --> width" + width + "    height --->" + height +
                    "     unappliedRotationDegrees --->" + unappliedRotationDegrees + "   pixelWidthHeightRatio-->" + pixelWidthHeightRatio);
            mVideoRatioSizeChangedListener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    @Override
    public boolean OnTouch(View v, MotionEvent event) {
        if (mScollController == null) {
            mScollController = new MediaController(mActivity, this);
        }
        return mScollController.onTouchEvent(event);
    }

    @Override
    public int getBufferedPercentage() {
        return player == null ? 0 : player.getBufferedPercentage();
    }

    @Override
    public int getState() {
        // The engine's state is returned as is, and IDLE when there is no engine.
        return player == null ? STATE_IDLE : player.getPlaybackState();
    }

}

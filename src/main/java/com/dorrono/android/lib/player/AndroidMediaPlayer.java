/*
 * Plays media through the platform MediaPlayer, which is created lazily in prepare and thrown away
 * in release or after an error. prepare attaches the SurfaceView's holder, registers this object
 * for every player and surface callback, and starts asynchronous preparation. onPrepared then
 * marks the state ready and starts playback only if start was asked for meanwhile, as recorded in
 * playWhenReady. State changes reach the state listener from prepare, onPrepared, onInfo and
 * onCompletion. An error resets the player and prepares the same path once more. Touch events go
 * to a MediaController bound to this player.
 */
package com.dorrono.android.lib.player;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.IOException;

public class AndroidMediaPlayer extends AbstractPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, SurfaceHolder.Callback {

    /**
     * Null before prepare and again after release or onError; each public method that touches it
     * null-checks it first.
     */
    private MediaPlayer mMediaPlayer;
    private MediaController mScollController;
    /**
     * Keeps the last start or stop request, so a start made while preparing is carried out by
     * onPrepared instead of being lost.
     */
    private boolean playWhenReady = false;
    /**
     * PREPARING after prepare, READY from onPrepared or buffering end, BUFFERING on buffering
     * start, IDLE after release; onCompletion reports ENDED without changing it.
     */
    private int mCurrentState = STATE_IDLE;
    private final Object mInitLock = new Object();
    /**
     * Last value delivered by onBufferingUpdate, returned unchanged by getBufferedPercentage.
     */
    private int bufferedPercent = 0;
    /**
     * Set when an error has made the player prepare the same path again; cleared once it prepares.
     */
    private boolean retried = false;

    public AndroidMediaPlayer(Activity activity) {
        super(activity);
        // Built here and rebuilt on demand in prepare and OnTouch, since release nulls it.
        mScollController = new MediaController(mActivity, this);
    }

    @Override
    public void start() {
        Log.d("bb","mediaPlayer start mCurrentState--->"+mCurrentState+ "  mMediaPlayer "+(mMediaPlayer!=null?"! = null":"== null"));
        try {
            // The request is recorded before the state check, so start during PREPARING or
            // BUFFERING only arms the flag; onPrepared performs the real start. Any player
            // exception is swallowed, leaving just the flag changed.
            playWhenReady = true;
            if (mMediaPlayer != null && mCurrentState == STATE_READY) {
                mMediaPlayer.start();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void stop() {
        Log.d("bb","mediaPlayer stop");
        try {
            // Clearing the flag first stops a pending onPrepared from auto-starting; pause is
            // attempted in any state, and a failure is swallowed.
            playWhenReady = false;
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public long getDuration() {
        long duration = 0;
        try {
            // The platform reports milliseconds as an int, widened here; an IllegalStateException
            // from an unprepared player yields 0.
            duration = mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
        } catch (IllegalStateException e) {

        }
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        long currentPosition = 0;
        try {
            currentPosition = mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {

        }
        return currentPosition;
    }

    @Override
    public void seek(long second) {
        try {
            if (mMediaPlayer != null) {
                // The value goes to seekTo unchanged, which the platform reads as milliseconds;
                // the int cast wraps values above Integer.MAX_VALUE.
                mMediaPlayer.seekTo((int) second);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean isPlaying() {
        boolean playing = false;
        try {
            if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
                playing = true;
            }
        } catch (Exception e) {
        }
        return playing;
    }

    @Override
    public void prepare() {
        Log.d("bb","mediaPlayer prepare");
        try {
            // A player is only created when absent; release and onError null it, so the next
            // prepare builds a fresh one.
            if (mMediaPlayer == null) {
                Log.d("bb","mediaPlayer prepare mMediaPlayer == null");
                mMediaPlayer = new MediaPlayer();
                Log.d("bb","mediaPlayer prepare  mediaPlayer --->"+mMediaPlayer.toString());
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置流类型
            }
            if (mScollController == null) {
                mScollController = new MediaController(mActivity, this);
            }
            if (mSurfaceView != null) {
                // The display is attached now only if the surface already exists; otherwise
                // surfaceCreated attaches it through the callback registered next.
                if (mSurfaceView.getHolder().getSurface().isValid()) {
                    Log.d("bb","mediaPlayer prepare mSurfaceView.getHolder().getSurface() --->"+mSurfaceView.getHolder().getSurface().toString());
                    Log.d("bb","mediaPlayer prepare mSurfaceView.getHolder().getSurface().isValid()");
                    mMediaPlayer.setDisplay(mSurfaceView.getHolder());
                }
                mSurfaceView.getHolder().addCallback(this);
            }
            // mPath must be non-null here. An IOException from this call is handled as a player
            // error (onError).
            mMediaPlayer.setDataSource(mActivity, mPath);
            Log.d("bb","mMediaPlayer.setDataSource(mActivity, mPath);-->"+mPath.toString());
            //设置监听
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            //prepare
            Log.d("bb","mediaPlayer prepare prepareAsync()");
            mMediaPlayer.prepareAsync();
            playerNeedsPrepare = false;
            // The state moves to PREPARING as soon as prepareAsync returns; onPrepared or onError
            // later moves it on.
            mCurrentState = STATE_PREPARING;
            if (mStateChangedListener != null) {
                mStateChangedListener.onStateChanged(STATE_PREPARING);
            }

        } catch (IOException ex) {
            // The IOException path goes through the same reset-and-retry logic as an error
            // reported by the player.
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_IO, 0);
        }
    }

    @Override
    public void release() {
        Log.d("bb","mediaPlayer release");
        if (mMediaPlayer != null) {
            Log.d("bb","mediaPlayer release mMediaPlayer != null -->"+mMediaPlayer.toString());
            // State and prepare flag are reset only when a player existed; the display is detached
            // before the player is released.
            mCurrentState = STATE_IDLE;
            mMediaPlayer.setDisplay(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
            playerNeedsPrepare = true;
        }

        if (mSurfaceView != null) {
            Log.d("bb","mediaPlayer release mSurfaceView != null -->"+mSurfaceView.getHolder().getSurface().toString());
            // Unregistering keeps later surface events from reaching this instance after release.
            mSurfaceView.getHolder().removeCallback(this);
        }
        if (mScollController != null) {
            // Nulling the controller makes prepare or OnTouch build a new one on demand.
            mScollController.release();
            mScollController = null;
        }
    }

    @Override
    public boolean OnTouch(View view, MotionEvent event) {
        if (mScollController == null) {
            mScollController = new MediaController(mActivity, this);
        }
        return mScollController.onTouchEvent(event);
    }

    @Override
    public int getBufferedPercentage() {
        return bufferedPercent;
    }

    @Override
    public int getState() {
        return mCurrentState;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        bufferedPercent = percent;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d("bb","onCompletion");
        if (mStateChangedListener != null) {
            mStateChangedListener.onStateChanged(STATE_ENDED);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.d("bb","onError  what -->"+what+"   extra --->"+extra);
        // retry is true only for the first error since the last onPrepared. For example, errors A
        // then B with no successful prepare between them: A prepares the path again, B discards
        // the player with no retry and is reported as fatal.
        boolean retry = !retried;
        if (mMediaPlayer != null) {
            // The failed player is discarded and, once until the path prepares, a fresh one is
            // prepared with the same path. The listener is told the error is non-fatal (false)
            // when it is retried and fatal (true) when not, with code 105.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            if (retry) {
                retried = true;
                prepare();
            }
        }
        if (mVideoPlayErrorListener != null) {
            // With no player left, for example after release, nothing is prepared again, yet the
            // listener still gets !retry as its fatal flag.
            mVideoPlayErrorListener.onError(!retry, new PlayerException(105));
        }
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        Log.d("bb","onInfo -->"+what);
        // Only buffering start and end change the state; other info codes are just logged, and
        // returning false marks the info as not handled.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mCurrentState = STATE_BUFFERING;
            if (mStateChangedListener != null) {
                mStateChangedListener.onStateChanged(STATE_BUFFERING);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mCurrentState = STATE_BUFFERING;
            if (mStateChangedListener != null) {
                mStateChangedListener.onStateChanged(STATE_BUFFERING);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            // Buffering end sets READY whether or not playback is running.
            mCurrentState = STATE_READY;
            if (mStateChangedListener != null) {
                mStateChangedListener.onStateChanged(STATE_READY);
            }
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.d("bb","mediaPlayer onPrepared + playWhenReady -->"+playWhenReady);
        mCurrentState = STATE_READY;
        // Clearing the flag gives the next error a fresh retry.
        retried = false;
        // Starts only if start was called earlier; otherwise the player waits, and a later start
        // now passes the READY check.
        if (mMediaPlayer != null && playWhenReady) {
            mMediaPlayer.start();
        }
        if (mStateChangedListener != null) {
            mStateChangedListener.onStateChanged(STATE_READY);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mVideoRatioSizeChangedListener != null) {
            Log.d("bb","MagicPlayer --> width"+width+"    height --->"+height);
            // The platform gives no rotation or pixel aspect here, so 0 degrees and a ratio of 1
            // fill the shared listener signature.
            mVideoRatioSizeChangedListener.onVideoSizeChanged(width, height, 0, 1);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.d("bb","mediaPlayer surfaceCreated"+ Thread.currentThread().toString());
        if (mMediaPlayer != null) {
            Log.d("bb","mediaPlayer surfaceCreated mMediaPlayer != null");
            // Attaches the new surface, also covering a surface that did not exist yet when
            // prepare ran.
            mMediaPlayer.setDisplay(surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.d("bb","mediaPlayer surfaceDestroyed");
        if (mMediaPlayer != null) {
            Log.d("bb","mediaPlayer surfaceDestroyed mMediaPlayer != null");
            // Detaches the display so the player holds no reference to the destroyed surface.
            mMediaPlayer.setDisplay(null);
        }
    }
}

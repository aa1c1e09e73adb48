/*
 * Plays a downloaded video full screen in landscape. onCreate reads the DownloadObject passed
 * under the intent key "data", builds the views and a DownloadPlayViewHelper, then plays the file
 * at the object's local path joined with its file name. The player created in play is handed to
 * the helper, which drives the on-screen controls. The activity stops the player on pause,
 * restarts it on resume only if it was playing, and releases it on destroy.
 */
package dorrono.com.activity.ui.download.activity;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.dorrono.android.lib.player.AbstractPlayer;
import com.dorrono.android.lib.player.LockableMagicPlayer;
import com.dorrono.android.lib.player.listener.OnVideoRatioSizeChangedListener;

import dorrono.com.activity.R;
import dorrono.com.activity.entity.DownloadObject;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.ScreenUtil;

public class DownloadPlayActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, OnVideoRatioSizeChangedListener {


    private DownloadPlayViewHelper mControViewHelper;
    private RelativeLayout mRootView;
    private AspectRatioFrameLayout mVideoFrame;
    private SurfaceView mSurfaceView;
    private Uri mUrl;
    private AbstractPlayer mPlayer;
    /**
     * Set in onPause from whether playback was running, so onResume restarts only a video the user
     * had not paused; it is cleared once used.
     */
    private boolean isAutoStart = false;
    private DownloadObject downloadObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_play_layout);
        downloadObject = (DownloadObject) getIntent().getSerializableExtra("data");
        initWindow();
        // Must run before play, because play attaches the player to mSurfaceView and to
        // mControViewHelper, both set here.
        initRootView();
        // The two strings are joined with no separator, so getLocalUrl has to end with one for the
        // path to reach the file.
        play(downloadObject.getLocalUrl() +downloadObject.getFileName());
    }

    protected void initWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    }

    public void play(String url) {
        // With an empty path no player is created; mPlayer stays null, and the lifecycle and touch
        // handlers skip it.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mPlayer = new LockableMagicPlayer(this);
        mPlayer.setSurfaceView(mSurfaceView);
        mPlayer.setVideoRatioSizeChangedListener(this);
        mUrl = Uri.parse(url);
        mPlayer.setDataSource(mUrl);
        mPlayer.prepare();
        mPlayer.start(); // 这里是准备完成之后自动开始播放视频。
        mControViewHelper.setPlayer(mPlayer);
    }

    private void initRootView() {
        mVideoFrame = (AspectRatioFrameLayout) findViewById(R.id.videoFrame);
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        mRootView = (RelativeLayout) findViewById(R.id.videoRootView);
        mRootView.setOnTouchListener(this);
        mRootView.setAnimationCacheEnabled(false);
        findViewById(R.id.lanBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.lanBack)).setText(downloadObject.getName());
        mControViewHelper = new DownloadPlayViewHelper(mRootView, this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forces landscape on every resume, not just at creation.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if (mPlayer != null && isAutoStart) {
            isAutoStart = false;
            mPlayer.start();
        }
    }

    @Override
    public void onClick(View v) {
        if (!ScreenUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.lanBack:
                    ActivityUtil.goBack(this);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null) {
            // Captured before stop, so the value reflects the state the user left the video in.
            isAutoStart = mPlayer.isPlaying();
            mPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.release();
        }

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.i("bb", "onVideoSizeChanged -- pixelWidthHeightRatio --->" + pixelWidthHeightRatio);
        // The ratio is displayed width over height, e.g. 1920x1080 with pixel ratio 1.0 gives
        // about 1.78; a height of 0 falls back to a square frame instead of dividing by zero.
        mVideoFrame.setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touches on the root view reach the player, whose OnTouch result decides whether the
        // event is consumed.
        if (v == mRootView && mPlayer != null)
            return mPlayer.OnTouch(v, event);
        return false;
    }
}

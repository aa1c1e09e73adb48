/*
 * Plays a video full-screen in landscape from the URL and title passed in the launching intent,
 * using the player set up by MyVideoPlayActivity. onCreate hides the collect, download and share
 * controls and shows the title on the back label. It then calls initPlayer before play and locks
 * the screen to landscape. Tapping the back label acts like the system back key, and the screen
 * closes when playback ends.
 */
package dorrono.com.activity.ui.detail;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dorrono.com.activity.R;
import dorrono.com.activity.ui.video.MyVideoPlayActivity;
import dorrono.com.activity.util.Logger2;

public class WebViewPlayerActivity extends MyVideoPlayActivity {

	public static final String TAG = "WebViewPlayerActivity";
	public static final String VIDEO_URL = "video_url";
	public static final String VIDEO_TITLE = "video_title";

	private String url;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webview_player);

		findViewById(R.id.lanCollect).setVisibility(View.GONE);
		findViewById(R.id.lanDownload).setVisibility(View.GONE);
		findViewById(R.id.lanShare).setVisibility(View.GONE);
		TextView tv_back = (TextView) findViewById(R.id.lanBack);

		// getStringExtra returns null for a missing extra, and both values are passed on
		// unchecked.
		url = getIntent().getStringExtra(VIDEO_URL);
		title = getIntent().getStringExtra(VIDEO_TITLE);
		tv_back.setText(title);
		initPlayer();
		play(url, null);
		// 设置横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger2.info(TAG, "onConfigurationChanged");
	}

	@Override
	public void onLanBack() {
		onBackPressed();
	}

	@Override
	protected void onPlayEnd() {
		finish();
	}
}

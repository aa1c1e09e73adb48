/*
 * Classic-video web page that reads a video id, name and category from the launching intent and
 * reports shares and playback starts with them to StatisticsTracker.
 */
package dorrono.com.activity.ui;

import android.os.Bundle;

import app.share.CollectItem;

import dorrono.com.activity.util.StatisticsTracker;

public class ClassicResourceWebViewActivity extends ActiveWebViewActivity {

    public static final String CLASSIC_VIDEO_ID = "video_id";
    public static final String CLASSIC_VIDEO_NAME = "video_name";
    public static final String CLASSIC_VIDEO_CATE = "video_cate";

    private String videoName;
    private String videoCate;

    private String videoId;

    @Override
    protected void onShareDialogAction(CollectItem item) {
        // The share platform name comes from the chosen CollectItem through
        // StatisticsTracker.getPlatformName.
        StatisticsTracker.trackClassicVideoShare(videoId, videoName, videoCate, StatisticsTracker.getPlatformName(item));
    }

    @Override
    protected void onVideoPlayStarted() {
        StatisticsTracker.trackClassicVideoPlay(videoId, videoName, videoCate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws. Any hook that fires before these assignments reports null values.
        final Bundle bundle = getIntent().getExtras();
        videoId = bundle.getString(CLASSIC_VIDEO_ID);
        videoName = bundle.getString(CLASSIC_VIDEO_NAME);
        videoCate = bundle.getString(CLASSIC_VIDEO_CATE);
    }
}

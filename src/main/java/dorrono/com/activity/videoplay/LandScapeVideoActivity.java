/*
 * A full-screen landscape player driven only by intent extras. IntentBuilder fills a Bundle, and
 * onCreate reads the title, URL and metered-network flag from it and hands them to the
 * VMovieVideoView. The lifecycle callbacks then forward start, stop and destroy to the view.
 */
package dorrono.com.activity.videoplay;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dorrono.lib.player.VideoViewDataSource;
import com.dorrono.lib.view.VMovieVideoView;

import dorrono.com.activity.R;
import dorrono.com.activity.VMBaseActivity;

/**
 * Plays one video (a downloaded file or a page's video URL) full screen in landscape, with its
 * title on the controls. The extras come from IntentBuilder.
 */
public class LandScapeVideoActivity extends VMBaseActivity {
    static final String EXTRA_URL = "url";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_ALLOW_METERED_NETWORK = "allow_metered_network";

    VMovieVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_landscape_video);
        ui.enterImmersiveMode();

        // A launch without extras still gets an empty Bundle, so the reads below return null or
        // the false default instead of throwing.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        videoView = findViewById(R.id.videoView);
        TextView titleView = videoView.findViewById(R.id.videoControlVideoTitle);
        titleView.setText(extras.getString(EXTRA_TITLE));
        videoView.findViewById(R.id.videoControlBack).setOnClickListener(v -> finish());

        // Only a fresh launch sets autoplay, the metered flag and the data source; after a
        // recreation they are not set again here.
        if (savedInstanceState == null) {
            String url = extras.getString(EXTRA_URL);
            videoView.setAllowMeteredNetwork(extras.getBoolean(EXTRA_ALLOW_METERED_NETWORK, false));
            videoView.setAutoPlay(true);
            // An empty or missing URL leaves the view without a data source, so nothing is
            // started.
            if (!TextUtils.isEmpty(url)) {
                videoView.setMediaDataSource(new VideoViewDataSource(Uri.parse(url)));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        videoView.onActivityStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoView.onActivityStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends playback once the screen is gone, after onStop has already told the view it
        // stopped.
        videoView.stopPlayback();
    }

    /**
     * The extras of this screen.
     */
    public static class IntentBuilder {
        private final Bundle bundle = new Bundle();

        public IntentBuilder setUrl(String url) {
            bundle.putString(EXTRA_URL, url);
            return this;
        }

        public IntentBuilder setTitle(String title) {
            bundle.putString(EXTRA_TITLE, title);
            return this;
        }

        public IntentBuilder setAllowMeteredNetwork(boolean allow) {
            bundle.putBoolean(EXTRA_ALLOW_METERED_NETWORK, allow);
            return this;
        }

        public Bundle build() {
            // Returns a copy, so later builder calls don't change a Bundle already handed out.
            return new Bundle(bundle);
        }
    }
}

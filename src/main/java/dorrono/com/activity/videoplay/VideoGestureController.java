/*
 * Builds the video view's gesture detector and drives the overlays for volume, brightness and seek
 * position. The constructor registers this object with the view as its gesture-detector factory
 * and as a state listener, and looks up the overlay views in the activity. The inner listener
 * shows an overlay on each slide event and posts a 200 ms hide runnable on a shared Handler.
 * Brightness is set through UIHelper as an offset from the value read at gesture down. release()
 * unregisters both registrations and drops any pending hides.
 */
package dorrono.com.activity.videoplay;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrono.lib.player.IPlayer;
import com.dorrono.lib.view.BasicVideoView;
import com.dorrono.lib.view.GestureListener;
import com.dorrono.lib.view.IPlayerControlView;
import com.dorrono.lib.view.IVideoStateListener;
import com.dorrono.lib.view.OnGenerateGestureDetectorListener;

import me.galterix.sbeauty.container.BaseActivity;
import me.galterix.sbeauty.container.UIHelper;
import me.galterix.sbeauty.viewutil.VisibilityUtils;

import dorrono.com.activity.R;

public class VideoGestureController implements IVideoStateListener, OnGenerateGestureDetectorListener {
    /**
     * One fade provider serves all three overlays; FadeAnimateProvider has no fields, so sharing
     * it carries no per-view state.
     */
    private static final VisibilityUtils.VisibilityAnimateProvider FADE_PROVIDER = new FadeAnimateProvider();

    private View positionLayout;
    private final TextView changePositionText;
    private final TextView currentPositionText;
    private final TextView durationText;
    private final View forwardImage;
    private final View backImage;

    private View volumeLayout;
    private ImageView volumeImage;
    private ImageView volumeLevelImage;
    private TextView volumeText;

    private View brightnessLayout;
    private ImageView brightnessLevelImage;

    private final BasicVideoView videoView;
    private final UIHelper uiHelper;

    /**
     * Screen brightness read at each gesture down; every brightness slide in that gesture adds its
     * distance to this value.
     */
    private float initialBrightness;

    /**
     * The activity must contain every overlay id, because the listener callbacks use the views
     * found here without null checks.
     */
    public VideoGestureController(BaseActivity activity, BasicVideoView videoView) {
        this.uiHelper = UIHelper.get(activity);
        this.videoView = videoView;
        videoView.setOnGenerateGestureDetectorListener(this);
        videoView.addVideoStateListener(this);

        positionLayout = activity.findViewById(R.id.positionLayout);
        volumeLayout = activity.findViewById(R.id.volumeLayout);
        brightnessLayout = activity.findViewById(R.id.brightnessLayout);

        changePositionText = (TextView) activity.findViewById(R.id.changePosition);
        currentPositionText = (TextView) activity.findViewById(R.id.currentPosition);
        durationText = (TextView) activity.findViewById(R.id.duration);
        forwardImage = activity.findViewById(R.id.positionForwardImageView);
        backImage = activity.findViewById(R.id.positionBackImageView);

        volumeLayout = activity.findViewById(R.id.volumeLayout);
        volumeImage = (ImageView) activity.findViewById(R.id.volumeImageView);
        volumeLevelImage = (ImageView) activity.findViewById(R.id.volumeLevel);
        volumeText = (TextView) activity.findViewById(R.id.volumeTextView);

        brightnessLayout = activity.findViewById(R.id.brightnessLayout);
        brightnessLevelImage = (ImageView) activity.findViewById(R.id.brightnessLevel);

        // The three overlays get the fade provider, so their setTargetVisibility calls below go
        // through FadeAnimateProvider.
        VisibilityUtils.setVisibilityAnimateProvider(volumeLayout, FADE_PROVIDER);
        VisibilityUtils.setVisibilityAnimateProvider(brightnessLayout, FADE_PROVIDER);
        VisibilityUtils.setVisibilityAnimateProvider(positionLayout, FADE_PROVIDER);
    }

    @Override
    public GestureDetector generateGestureDetector(Context context, IPlayer player, IPlayerControlView playerControlView) {
        // With long press disabled, a finger that is pressed and held and then moved still
        // produces scroll events instead of a long press.
        final GestureDetector gestureDetector = new GestureDetector(context.getApplicationContext(), new VideoGestureListener(player, playerControlView));
        gestureDetector.setIsLongpressEnabled(false);

        return gestureDetector;
    }

    @Override
    public void onVolumeChanged(int streamType, int volume) {
        // Zero volume switches the label and icon to the muted pair, and any other value shows the
        // normal pair. The raw volume is used as the drawable level with no scaling.
        if (volume == 0) {
            volumeText.setText("静音");
            volumeImage.setImageResource(R.mipmap.no_volume);
        } else {
            volumeText.setText("音量");
            volumeImage.setImageResource(R.mipmap.volume);
        }
        volumeLevelImage.getDrawable().setLevel(volume);
    }

    @Override
    public void onStateChanged(int oldState, int newState) {

    }

    /**
     * Removing callbacks with a null token clears every pending hide runnable, so no overlay hide
     * fires after release.
     */
    public void release() {
        if (videoView != null) {
            videoView.removeVideoStateListener(this);
            videoView.setOnGenerateGestureDetectorListener(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Each slide event removes the pending hide for its overlay and posts a new one, so the
     * overlay hides 200 ms after the last event of the gesture.
     */
    private Runnable hideVolumeRunnable = () -> {
        if (volumeLayout != null) {
            VisibilityUtils.setTargetVisibility(volumeLayout, View.GONE);
        }
    };

    private Runnable hideBrightnessRunnable = () -> {
        if (brightnessLayout != null) {
            VisibilityUtils.setTargetVisibility(brightnessLayout, View.GONE);
        }
    };

    private Runnable hidePositionRunnable = () -> {
        if (positionLayout != null) {
            VisibilityUtils.setTargetVisibility(positionLayout, View.GONE);
        }
    };

    /**
     * new Handler() binds to the constructing thread's Looper, so the controller must be built on
     * a thread that has one, normally the main thread.
     */
    private Handler handler = new Handler();

    private class VideoGestureListener extends GestureListener {

        public VideoGestureListener(IPlayer player, IPlayerControlView playerControlView) {
            super(player, playerControlView);
        }

        @Override
        protected boolean onGestureDown(MotionEvent e) {
            // remember the brightness the slide starts from
            initialBrightness = uiHelper.getBrightness();
            // The duration is refreshed at every touch down, so the seek overlay shows the current
            // total before onPositionChange fills in the other fields.
            if (videoView != null && videoView.getPlayer() != null) {
                durationText.setText(videoView.formatTime(videoView.getPlayer().getDuration()));
            }
            return super.onGestureDown(e);
        }

        @Override
        protected boolean onVolumeSlide(MotionEvent e1, MotionEvent e2, float distanceX) {
            // Only the overlay is shown here, and the actual volume change is left to the base
            // class. The icon and level are updated in onVolumeChanged.
            VisibilityUtils.setTargetVisibility(volumeLayout, View.VISIBLE);

            handler.removeCallbacks(hideVolumeRunnable);
            handler.postDelayed(hideVolumeRunnable, 200);

            return super.onVolumeSlide(e1, e2, distanceX);
        }

        @Override
        protected void onPositionChange(long from, long to) {
            // A zero offset takes the else branch and shows the back arrow. For example, from
            // 30000 to 45000 gives an offset of 15000, so the forward arrow shows and the labels
            // show 15000 and 45000 formatted.
            final long offset = to - from;
            if (offset > 0) {
                forwardImage.setVisibility(View.VISIBLE);
                backImage.setVisibility(View.GONE);
            } else {
                forwardImage.setVisibility(View.GONE);
                backImage.setVisibility(View.VISIBLE);
            }

            if (videoView != null) {
                changePositionText.setText(videoView.formatTime(offset));
                currentPositionText.setText(videoView.formatTime(to));
            }
        }

        @Override
        protected boolean onBrightnessSlide(MotionEvent e1, MotionEvent e2, float distanceY) {
            VisibilityUtils.setTargetVisibility(brightnessLayout, View.VISIBLE);

            // distanceY is added directly as a brightness fraction. For example, 0.5 plus 0.7
            // gives 1.2, which is clamped to 1. A negative sum is raised to 0.01 rather than 0.
            float brightness = initialBrightness + distanceY;
            if (brightness < 0) {
                brightness = 0.01f;
            }
            if (brightness > 1) {
                brightness = 1;
            }
            uiHelper.setBrightness(brightness);

            // The clamped range maps to drawable levels up to 100; for example, 0.456 × 100 = 45.6
            // rounds to level 46.
            int lightValue = Math.round(brightness * 100);
            brightnessLevelImage.getDrawable().setLevel(lightValue);

            handler.removeCallbacks(hideBrightnessRunnable);
            handler.postDelayed(hideBrightnessRunnable, 200);

            // Returning true without calling super means the base GestureListener's brightness
            // handling never runs.
            return true;
        }

        @Override
        protected boolean onPositionSlide(MotionEvent e1, MotionEvent e2) {
            VisibilityUtils.setTargetVisibility(positionLayout, View.VISIBLE);
            handler.removeCallbacks(hidePositionRunnable);
            handler.postDelayed(hidePositionRunnable, 200);
            return super.onPositionSlide(e1, e2);
        }
    }
}

/*
 * Shows feedback overlays for seek, volume and brightness gestures on a video player view. The
 * constructor registers this object with the video view as its gesture-detector factory and passes
 * it to videoView.a. It then looks up the overlay views and gives the three layouts one shared
 * visibility provider. generateGestureDetector wraps a SeekGestureListener; its overrides make an
 * overlay visible, update its icons, text or level, and post a hide runnable on the shared
 * handler. Each such event first cancels the pending hide, so an overlay stays up while events
 * keep arriving and hides 200 ms after the last one. release undoes the registration and clears
 * the handler.
 */
package dorrono.com.activity.videoplay.real;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrono.realplayerlib.player.BasicVideoView2;
import com.dorrono.realplayerlib.player.IPlayer2;
import com.dorrono.realplayerlib.player.IPlayerControlView2;
import com.dorrono.realplayerlib.player.IVideoStateListener2;
import com.dorrono.realplayerlib.player.OnGenerateGestureDetectorListener2;
import com.dorrono.realplayerlib.player.VMovieVideoView2;
import com.dorrono.realplayerlib.player.h;

import me.galterix.sbeauty.container.BaseActivity;
import me.galterix.sbeauty.container.UIHelper;
import me.galterix.sbeauty.viewutil.VisibilityUtils;

import dorrono.com.activity.R;

public class VideoGestureController implements IVideoStateListener2, OnGenerateGestureDetectorListener2 {
    /**
     * One provider instance is shared by every controller and by all three overlay layouts.
     */
    private static final VisibilityUtils.VisibilityAnimateProvider FADE_PROVIDER = new FadeVisibilityAnimateProvider();
    private final UIHelper uiHelper;
    private final VMovieVideoView2 videoView;
    /**
     * Brightness read from uiHelper in a(MotionEvent). Each brightness change adds its offset to
     * this base value, not to the last value set, so the offsets do not accumulate.
     */
    private float startBrightness;
    private View positionLayout;
    private View volumeLayout;
    private View brightnessLayout;

    public VideoGestureController(BaseActivity activity, VMovieVideoView2 videoView) {
        uiHelper = UIHelper.get(activity);
        this.videoView = videoView;
        this.videoView.setOnGenerateGestureDetectorListener(this);
        // The same object is later passed to videoView.b in release, so this call and that one
        // form a pair.
        this.videoView.a(this);

        // The text, image and layout views are used without null checks in the update methods, so
        // the activity's layout must contain all these ids before this controller is built.
        positionLayout = activity.findViewById(R.id.positionLayout);
        volumeLayout = activity.findViewById(R.id.volumeLayout);
        brightnessLayout = activity.findViewById(R.id.brightnessLayout);

        changePositionText = (TextView) activity.findViewById(R.id.changePosition);
        currentPositionText = (TextView) activity.findViewById(R.id.currentPosition);
        durationText = (TextView) activity.findViewById(R.id.duration);

        positionForwardView = activity.findViewById(R.id.positionForwardImageView);
        positionBackView = activity.findViewById(R.id.positionBackImageView);

        volumeLayout = activity.findViewById(R.id.volumeLayout);
        volumeImage = (ImageView) activity.findViewById(R.id.volumeImageView);
        volumeLevelImage = (ImageView) activity.findViewById(R.id.volumeLevel);
        volumeText = (TextView) activity.findViewById(R.id.volumeTextView);

        brightnessLayout = activity.findViewById(R.id.brightnessLayout);
        brightnessLevelImage = (ImageView) activity.findViewById(R.id.brightnessLevel);

        // Runs after the second volumeLayout and brightnessLayout lookups, so the provider is set
        // on the views the fields finally hold.
        VisibilityUtils.setVisibilityAnimateProvider(volumeLayout, FADE_PROVIDER);
        VisibilityUtils.setVisibilityAnimateProvider(brightnessLayout, FADE_PROVIDER);
        VisibilityUtils.setVisibilityAnimateProvider(positionLayout, FADE_PROVIDER);
    }

    @Override
    public void onStateChanged(int prevState, int currentState) {

    }

    /**
     * The hide runnables are fields so that the same instance can be removed from the handler
     * before it is posted again. Each one checks its layout for null before hiding it.
     */
    private Runnable hideVolumeRunnable = () -> {
        if (VideoGestureController.this.volumeLayout != null) {
            VisibilityUtils.setTargetVisibility(volumeLayout, View.GONE);
        }
    };
    private Runnable hideBrightnessRunnable = () -> {
        if (VideoGestureController.this.brightnessLayout != null) {
            VisibilityUtils.setTargetVisibility(brightnessLayout, View.GONE);
        }
    };
    private Runnable hidePositionRunnable = () -> {
        if (VideoGestureController.this.positionLayout != null) {
            VisibilityUtils.setTargetVisibility(positionLayout, View.GONE);
        }
    };
    @Override
    public GestureDetector generateGestureDetector(Context context, IPlayer2 player, IPlayerControlView2 controlView) {
        // The detector is built with the application context and a fresh SeekGestureListener bound
        // to the given player and control view. Long press is turned off, so holding a finger
        // still never reaches the listener as a long press.
        GestureDetector detector = new GestureDetector(context.getApplicationContext(), new SeekGestureListener(player, controlView));
        detector.setIsLongpressEnabled(false);
        return detector;
    }

    @Override
    public void onVolumeChanged(int pre, int volume) {
        // Volume 0 switches the label and icon to the mute variants, and any other value uses the
        // normal ones. The raw volume becomes the drawable level unscaled, e.g. volume 7 sets
        // level 7.
        if (volume == 0) {
            volumeText.setText("静音");
            volumeImage.setImageResource(R.mipmap.no_volume);
        } else {
            volumeText.setText("音量");
            volumeImage.setImageResource(R.mipmap.volume);
        }
        volumeLevelImage.getDrawable().setLevel(volume);
    }

    public void release(){
        // The video view calls mirror the constructor's registration. The handler then drops every
        // pending hide runnable and message before it is set to null.
        if (videoView != null) {
            videoView.b(this);
            videoView.setOnGenerateGestureDetectorListener(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Field initializers run before the constructor body, so the handler and the hide runnables
     * already exist by then. new Handler() binds to the looper of the thread that builds the
     * controller.
     */
    private Handler handler = new Handler();
    private TextView changePositionText;
    private TextView currentPositionText;
    private TextView durationText;
    private View positionForwardView;
    private View positionBackView;
    private ImageView volumeImage;
    private ImageView volumeLevelImage;
    private TextView volumeText;
    private ImageView brightnessLevelImage;

    /**
     * Overrides four hooks of h. a(MotionEvent), b and a(MotionEvent, MotionEvent) end by
     * returning the superclass result. The seek-offset method a(long, long) and the brightness
     * method a(MotionEvent, MotionEvent, float) do not call the superclass.
     */
    private class SeekGestureListener extends h {
        public SeekGestureListener(IPlayer2 player, IPlayerControlView2 playerControlView) {
            super(player, playerControlView);
        }

        @Override
        protected boolean a(MotionEvent event) {
            // Stores the current brightness as the base for later adjustments. When a player
            // exists, it also sets the duration text from videoView.a of the player's duration
            // before the superclass handles the event.
            startBrightness = uiHelper.getBrightness();
            if (videoView != null && videoView.getPlayer() != null) {
                long duration = videoView.getPlayer().getDuration();
                durationText.setText(videoView.a(duration));
            }
            return super.a(event);
        }

        @Override
        protected boolean b(MotionEvent e1, MotionEvent e2, float value) {
            // Shows the volume overlay and restarts its 200 ms hide timer. The value is passed to
            // the superclass unchanged.
            VisibilityUtils.setTargetVisibility(volumeLayout, View.VISIBLE);
            handler.removeCallbacks(hideVolumeRunnable);
            handler.postDelayed(hideVolumeRunnable, 200);
            return super.b(e1, e2, value);
        }

        @Override
        protected void a(long startPosition, long currentPosition) {
            // positive offset means seeking forward
            long changePosition = currentPosition - startPosition;
            if (changePosition > 0) {
                positionForwardView.setVisibility(View.VISIBLE);
                positionBackView.setVisibility(View.GONE);
            } else {
                positionForwardView.setVisibility(View.GONE);
                positionBackView.setVisibility(View.VISIBLE);
            }
            if (videoView != null) {
                changePositionText.setText(videoView.a(changePosition));
                currentPositionText.setText(videoView.a(currentPosition));
            }
        }

        @Override
        protected boolean a(MotionEvent e1, MotionEvent e2, float value) {
            // Brightness is startBrightness plus value, clamped. Below 0 it becomes 0.01 and above
            // 1 it becomes 1.0, e.g. 0.6 + 0.55 gives 1.0 and level 100, while 0.2 − 0.3 gives
            // 0.01 and level round(1.0) = 1. Exactly 0.0 is kept and gives level 0. Always returns
            // true.
            VisibilityUtils.setTargetVisibility(brightnessLayout, View.VISIBLE);
            float brightness = startBrightness + value;
            if (brightness < 0.0f) {
                brightness = 0.01f;
            }
            if (brightness > 1.0f) {
                brightness = 1.0f;
            }
            uiHelper.setBrightness(brightness);
            int level = Math.round(brightness * 100);
            brightnessLevelImage.getDrawable().setLevel(level);
            handler.removeCallbacks(hideBrightnessRunnable);
            handler.postDelayed(hideBrightnessRunnable, 200);
            return true;
        }

        @Override
        protected boolean a(MotionEvent e1, MotionEvent e2) {
            // Shows the position overlay and restarts its 200 ms hide timer before deferring to
            // the superclass.
            VisibilityUtils.setTargetVisibility(positionLayout, View.VISIBLE);
            handler.removeCallbacks(VideoGestureController.this.hidePositionRunnable);
            handler.postDelayed(hidePositionRunnable,200);
            return super.a(e1,e2);
        }
    }
}

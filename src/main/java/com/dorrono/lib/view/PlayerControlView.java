/*
 * Runs the control layer over a video. Once its XML children are in place, onContentAdded takes
 * the first and last child of the content as the top and bottom bars, wires the progress SeekBar
 * to the player and gives the bars their animate providers. show, keepShowing and hide switch both
 * bars together and keep the showing flag, and the listener hears each change of that flag. Two
 * runnables posted on this view's own queue drive the timing: hideAction ends a show after
 * showTimeoutMs, and updateAction repeats update while showing and playing. The player is read
 * from videoView.player on each use, so it may be null.
 */
package com.dorrono.lib.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrono.lib.player.IPlayer;

import dorrono.com.activity.R;
import me.galterix.sbeauty.viewutil.VisibilityUtils;

/**
 * The control layer of a BasicVideoView: it holds the views written inside the video view in XML.
 * Its top and bottom bars (the first and the last child of that content) show and hide together,
 * with the animate providers the video view was given; after showing, the controls hide again
 * after showTimeoutMs (0 keeps them). While showing and playing, the progress bar of the controls
 * (player_control_progress) follows the player once a second.
 */
public class PlayerControlView extends FrameLayout implements IPlayerControlView, IVideoStateListener {
    private static final int DEFAULT_SHOW_TIMEOUT_MS = 2000;
    private static final int UPDATE_INTERVAL_MS = 1000;

    final BasicVideoView videoView;
    /**
     * Each show removes this before posting it again, so repeated shows restart the delay instead
     * of stacking.
     */
    final Runnable hideAction = new ControlViewHider(this);
    final Runnable updateAction = new ControlViewUpdater(this);
    OnControlViewListener listener;
    int screenMode;
    int showTimeoutMs = DEFAULT_SHOW_TIMEOUT_MS;
    /**
     * Starts true, and the listener hears only changes: the first hide reports false, while a show
     * before any hide reports nothing.
     */
    private boolean showing = true;
    private View topBar;
    private View bottomBar;
    private VisibilityUtils.VisibilityAnimateProvider topProvider;
    private VisibilityUtils.VisibilityAnimateProvider bottomProvider;
    private SeekBar progressBar;

    PlayerControlView(@NonNull Context context, @NonNull BasicVideoView videoView) {
        super(context);
        this.videoView = videoView;
    }

    final void onContentAdded() {
        // The content is the single child when the XML wraps everything in one layout, else this
        // view itself. For example, one LinearLayout holding a title bar, a spacer and a bottom
        // bar gives the title bar as top and the bottom bar as bottom.
        View content = getChildCount() == 1 && getChildAt(0) instanceof ViewGroup ? getChildAt(0) : this;
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            ViewGroup group = (ViewGroup) content;
            topBar = group.getChildAt(0);
            // When the content has a single child, top and bottom are the same view, and the
            // bottomBar != topBar checks keep it from being handled twice.
            bottomBar = group.getChildAt(group.getChildCount() - 1);
        }
        View progress = findViewById(R.id.player_control_progress);
        if (progress instanceof SeekBar) {
            progressBar = (SeekBar) progress;
            // Progress runs from 0 to 1000 of the duration, so dragging to 250 on a 200000 ms
            // video seeks to 50000 ms.
            progressBar.setMax(1000);
            progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    IPlayer player = videoView.player;
                    // fromUser keeps the setProgress calls in update from turning into seeks, and
                    // a duration of 0 or less gives no seek.
                    if (fromUser && player != null && player.getDuration() > 0) {
                        player.seekTo(player.getDuration() * progress / 1000);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Stops auto-hide while the bar is being dragged; onStopTrackingTouch then
                    // calls show, which restarts the delay and refreshes the progress.
                    removeCallbacks(hideAction);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    show();
                }
            });
        }
        applyProviders();
    }

    void setTopAnimateProvider(@Nullable VisibilityUtils.VisibilityAnimateProvider provider) {
        topProvider = provider;
        applyProviders();
    }

    void setBottomAnimateProvider(@Nullable VisibilityUtils.VisibilityAnimateProvider provider) {
        bottomProvider = provider;
        applyProviders();
    }

    /**
     * Both setters and onContentAdded call this, so providers and content may arrive in either
     * order. A null provider or bar is skipped, which leaves any earlier provider on the bar.
     */
    private void applyProviders() {
        if (topBar != null && topProvider != null) {
            VisibilityUtils.setVisibilityAnimateProvider(topBar, topProvider);
        }
        if (bottomBar != null && bottomBar != topBar && bottomProvider != null) {
            VisibilityUtils.setVisibilityAnimateProvider(bottomBar, bottomProvider);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void show() {
        setBarsVisibility(View.VISIBLE);
        removeCallbacks(hideAction);
        if (showTimeoutMs > 0) {
            postDelayed(hideAction, showTimeoutMs);
        }
        update();
    }

    /**
     * Like show, but with no hide timer and no progress refresh, so the bars stay until the next
     * show or hide.
     */
    final void keepShowing() {
        setBarsVisibility(View.VISIBLE);
        removeCallbacks(hideAction);
    }

    @Override
    public void hide() {
        removeCallbacks(hideAction);
        // Removing updateAction here ends the repeating progress loop while the bars are gone.
        removeCallbacks(updateAction);
        setBarsVisibility(View.GONE);
    }

    private void setBarsVisibility(int visibility) {
        boolean nowShowing = visibility == View.VISIBLE;
        if (topBar != null) {
            VisibilityUtils.setTargetVisibility(topBar, visibility);
        }
        if (bottomBar != null && bottomBar != topBar) {
            VisibilityUtils.setTargetVisibility(bottomBar, visibility);
        }
        if (showing != nowShowing) {
            showing = nowShowing;
            if (listener != null) {
                listener.onVisibilityChange(nowShowing);
            }
        }
    }

    /**
     * Brings the progress bar to the player's position; repeats while showing and playing.
     */
    final void update() {
        // Removing first keeps a single pending update, however often this runs from show and from
        // state changes.
        removeCallbacks(updateAction);
        IPlayer player = videoView.player;
        if (player == null) {
            return;
        }
        if (progressBar != null) {
            long duration = player.getDuration();
            // A position of 30000 ms in 120000 ms gives 250; the buffer percentage times 10 maps
            // 0..100 onto the same 0..1000 scale.
            progressBar.setProgress(duration > 0 ? (int) (player.getCurrentPosition() * 1000 / duration) : 0);
            progressBar.setSecondaryProgress(player.getBufferPercentage() * 10);
        }
        // The loop stops once the video is paused or the bars are hidden, and the next state
        // change or show calls update again.
        if (showing && player.isCurrentState(IPlayer.STATE_PLAYING)) {
            postDelayed(updateAction, UPDATE_INTERVAL_MS);
        }
    }

    @Override
    public void onStateChanged(int preState, int currentState) {
        update();
    }

    @Override
    public void onVolumeChanged(int preVolume, int currentVolume) {
    }
}

/*
 * Hosts video playback in a FrameLayout with two fixed children: index 0 is a TextureRenderView
 * and index 1 is a PlayerControlView, into which the XML children are moved. The render view
 * reports its surface through a SurfaceCallback given this view, and bindSurfaceHolder hands the
 * current surfaceHolder to the player. setPlayer moves the size listener and the control view's
 * state listener from the old player to the new one, then pushes the new player's size to the
 * render view. Most public calls forward to the player and fall back to idle, zero, empty or no-op
 * results while no player is set.
 */
package com.dorrono.lib.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrono.lib.player.IPlayer;
import com.dorrono.lib.player.MediaError;
import com.dorrono.lib.player.VideoSize;
import com.dorrono.lib.player.VideoViewDataSource;
import com.dorrono.lib.view.render.IRenderView;
import com.dorrono.lib.view.render.TextureRenderView;

import java.util.Locale;

import me.galterix.sbeauty.viewutil.VisibilityUtils;

/**
 * A video view: a render view at the back, the XML children of the view as the control layer on
 * top (a PlayerControlView), and an IPlayer bound to the render view's surface. The player is set
 * from outside (setPlayer) and the IPlayer calls pass through to it.
 */
public class BasicVideoView extends FrameLayout {
    static final String TAG = "BasicVideoView";

    /**
     * Package-private and null while unbound; every forwarding method below checks it first.
     */
    IPlayer player;
    IRenderView renderView;
    /**
     * setPlayer and onActivityStart bind the surface only while this is non-null.
     */
    IRenderView.ISurfaceHolder surfaceHolder;
    PlayerControlView controlView;
    /**
     * Built with this view and registered on the render view in the constructor.
     */
    private final SurfaceCallback surfaceCallback = new SurfaceCallback(this);
    /**
     * A single instance, so removeCallbacks in postPendingTask and onDetachedFromWindow can cancel
     * an earlier post of it.
     */
    private final VideoViewTask videoViewTask = new VideoViewTask(this);
    /**
     * Only the latest task survives: postPendingTask overwrites it and runPendingTask clears it
     * before running it.
     */
    private Runnable pendingTask;
    /**
     * Defaults to GestureDetectorFactory; when it is null, onTouchEvent leaves touches to
     * FrameLayout.
     */
    private OnGenerateGestureDetectorListener gestureDetectorListener = new GestureDetectorFactory();
    /**
     * Built lazily on the first touch and set back to null whenever the player or the factory
     * changes, so it is rebuilt for the current pair.
     */
    private GestureDetector gestureDetector;
    private final IVideoSizeListener renderSizeListener = new IVideoSizeListener() {
        @Override
        public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
            if (renderView != null) {
                // A ratio of zero or less counts as square pixels; for example, 1920x1080 with
                // ratio 0 is passed on as 1920, 1080, 1f.
                renderView.setVideoSize(videoSize.videoWidth, videoSize.videoHeight,
                        videoSize.pixelWidthHeightRatio > 0 ? videoSize.pixelWidthHeightRatio : 1f);
            }
        }
    };

    public BasicVideoView(@NonNull Context context) {
        this(context, null);
    }

    public BasicVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasicVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TextureRenderView textureRenderView = new TextureRenderView(context);
        renderView = textureRenderView;
        renderView.addRenderCallback(surfaceCallback);
        // Added first, so it sits at index 0 and is drawn beneath everything else.
        addView(textureRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                android.view.Gravity.CENTER));
        controlView = new PlayerControlView(context, this);
        // Takes index 1, so children inflated from XML after the constructor land at index 2 and
        // up, which onFinishInflate relies on.
        addView(controlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The children written in XML become the control layer.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Index 2 is read each time because every removal shifts the next child down; with three
        // XML children the count goes 5, 4, 3, 2.
        while (getChildCount() > 2) {
            View child = getChildAt(2);
            // The params are read before removal so the child keeps its XML layout inside the
            // control view.
            ViewGroup.LayoutParams params = child.getLayoutParams();
            removeViewAt(2);
            controlView.addView(child, params);
        }
        controlView.onContentAdded();
    }

    final void bindSurfaceHolder(@Nullable IPlayer player, @Nullable IRenderView.ISurfaceHolder holder) {
        // Nothing to bind without a player.
        if (player == null) {
            return;
        }
        if (holder == null) {
            // A null holder detaches the surface from the player instead of leaving an old one
            // attached.
            player.setSurface(null);
            return;
        }
        holder.bindToMediaPlayer(player);
    }

    final void runPendingTask() {
        Runnable task = pendingTask;
        // Cleared before running, so a task that calls postPendingTask sets a new task that is not
        // wiped out afterwards.
        pendingTask = null;
        if (task != null) {
            task.run();
        }
    }

    /**
     * Runs the task after the view has been laid out (posted to the view's queue).
     */
    final void postPendingTask(Runnable task) {
        pendingTask = task;
        // Cancelling an earlier post keeps videoViewTask queued at most once.
        removeCallbacks(videoViewTask);
        post(videoViewTask);
    }

    /**
     * Binds a player to this view (null unbinds the current one): the surface, the size and the
     * controls follow the new player.
     */
    public void setPlayer(@Nullable IPlayer newPlayer) {
        // Passing the bound player again, or null while unbound, does nothing, so listeners are
        // never added twice.
        if (player == newPlayer) {
            return;
        }
        if (player != null) {
            player.removeVideoSizeListener(renderSizeListener);
            player.removeVideoStateListener(controlView);
            // The old player gives up this view's surface before the switch.
            player.setSurface(null);
        }
        player = newPlayer;
        // The detector was built with the old player.
        gestureDetector = null;
        if (player != null) {
            player.addVideoSizeListener(renderSizeListener);
            player.addVideoStateListener(controlView);
            VideoSize size = player.getVideoSize();
            // Applies the new player's current size to the render view now, without waiting for a
            // size change event.
            renderSizeListener.onVideoSizeChanged(size);
            if (surfaceHolder != null) {
                bindSurfaceHolder(player, surfaceHolder);
            }
        }
        // Also runs when unbinding, so the controls reflect having no player.
        controlView.update();
    }

    @Nullable
    public IPlayer getPlayer() {
        return player;
    }

    public void setControllerListener(@Nullable OnControlViewListener listener) {
        controlView.listener = listener;
    }

    public void setScreenMode(int screenMode) {
        controlView.screenMode = screenMode;
        controlView.update();
    }

    public void refreshController() {
        controlView.update();
        // Shown again only if it is already visible; a hidden controller stays hidden.
        if (controlView.isShowing()) {
            controlView.show();
        }
    }

    public void showController() {
        controlView.show();
    }

    public void hideController() {
        controlView.hide();
    }

    /**
     * Shows the controls with no hide pending.
     */
    public void keepControllerShowing() {
        controlView.keepShowing();
    }

    public boolean isControllerVisible() {
        return controlView.isShowing();
    }

    /**
     * @param timeoutMs how long the controls stay after showing; 0 keeps them up
     */
    public void setControllerShowTimeoutMs(int timeoutMs) {
        controlView.showTimeoutMs = timeoutMs;
    }

    public void setTopAnimateProvider(@Nullable VisibilityUtils.VisibilityAnimateProvider provider) {
        controlView.setTopAnimateProvider(provider);
    }

    public void setBottomAnimateProvider(@Nullable VisibilityUtils.VisibilityAnimateProvider provider) {
        controlView.setBottomAnimateProvider(provider);
    }

    public void setOnGenerateGestureDetectorListener(@Nullable OnGenerateGestureDetectorListener listener) {
        gestureDetectorListener = listener;
        gestureDetector = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a factory or a player, touches get FrameLayout's default handling.
        if (gestureDetectorListener == null || player == null) {
            return super.onTouchEvent(event);
        }
        if (gestureDetector == null) {
            gestureDetector = gestureDetectorListener.generateGestureDetector(getContext(), player, controlView);
        }
        // The view's own handling still runs when the detector does not consume the event.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * @return the time as m:ss, or h:mm:ss from an hour on; a negative time shows with a minus
     */
    public String formatTime(long timeMs) {
        String sign = timeMs < 0 ? "-" : "";
        // Example: -3725000 ms gives sign "-", 3725 s, then 5 s, 2 min and 1 h, so "-1:02:05";
        // 59999 ms gives 59 s, so "00:59".
        long totalSeconds = Math.abs(timeMs) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale is.
            return String.format(Locale.US, "%s%d:%02d:%02d", sign, hours, minutes, seconds);
        }
        return String.format(Locale.US, "%s%02d:%02d", sign, minutes, seconds);
    }

    public boolean isInState(int stateMask) {
        return player != null && player.isCurrentState(stateMask);
    }

    /**
     * Plays again from where the error happened: the state saved with the error is restored.
     */
    public void retry() {
        if (player == null) {
            return;
        }
        MediaError mediaError = player.getMediaError();
        // The saved state is used only when the error carries one; otherwise the player simply
        // plays.
        if (mediaError != null && mediaError.getSavedState() != null) {
            player.restoreState(mediaError.getSavedState());
        } else {
            player.play();
        }
    }

    public void onActivityStart() {
        // Hands the existing surface to the player again when the activity starts.
        if (player != null && surfaceHolder != null) {
            bindSurfaceHolder(player, surfaceHolder);
        }
    }

    public void onActivityStop() {
        // Drops the controller's pending hide and update runs; nothing is rescheduled here.
        controlView.removeCallbacks(controlView.hideAction);
        controlView.removeCallbacks(controlView.updateAction);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Also cancels a posted pending task along with the controller's runnables.
        removeCallbacks(videoViewTask);
        controlView.removeCallbacks(controlView.hideAction);
        controlView.removeCallbacks(controlView.updateAction);
    }

    public void play() {
        if (player != null) player.play();
    }

    public void pause() {
        if (player != null) player.pause();
    }

    public void seekTo(long position) {
        if (player != null) player.seekTo(position);
    }

    public void stopPlayback() {
        if (player != null) player.stopPlayback();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public int getCurrentPlayerState() {
        return player == null ? IPlayer.STATE_IDLE : player.getCurrentPlayerState();
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public int getBufferPercentage() {
        return player == null ? 0 : player.getBufferPercentage();
    }

    @Nullable
    public MediaError getMediaError() {
        return player == null ? null : player.getMediaError();
    }

    @NonNull
    public VideoSize getVideoSize() {
        // Returns a new empty VideoSize rather than null.
        return player == null ? new VideoSize() : player.getVideoSize();
    }

    public void setMediaDataSource(@Nullable VideoViewDataSource dataSource) {
        if (player != null) player.setMediaDataSource(dataSource);
    }

    public void setAutoPlay(boolean autoPlay) {
        if (player != null) player.setAutoPlay(autoPlay);
    }

    public void setAllowMeteredNetwork(boolean allow) {
        if (player != null) player.setAllowMeteredNetwork(allow);
    }

    public void setMuted(boolean muted) {
        if (player != null) player.setMuted(muted);
    }

    public void setPlayerType(int playerType) {
        if (player != null) player.setPlayerType(playerType);
    }

    @NonNull
    public Bundle saveState() {
        // An empty Bundle when no player is set.
        return player == null ? new Bundle() : player.saveState();
    }

    public void restoreState(@NonNull Bundle bundle) {
        if (player != null) player.restoreState(bundle);
    }

    public void addVideoStateListener(@NonNull IVideoStateListener listener) {
        // Calls made while no player is set are dropped, not kept for a later setPlayer.
        if (player != null) player.addVideoStateListener(listener);
    }

    public void removeVideoStateListener(@NonNull IVideoStateListener listener) {
        if (player != null) player.removeVideoStateListener(listener);
    }

    public void addVideoSizeListener(@NonNull IVideoSizeListener listener) {
        if (player != null) player.addVideoSizeListener(listener);
    }

    public void removeVideoSizeListener(@NonNull IVideoSizeListener listener) {
        if (player != null) player.removeVideoSizeListener(listener);
    }
}

/*
 * Makes its own player from PlayerFactory and keeps it in step with the screen. onActivityStop
 * pauses a playing video and remembers that it was playing, and onActivityStart plays it again;
 * onStart, onStop and resume are plain aliases for hosts. The player's Bundle from saveState
 * travels inside the view's saved state and goes back to restoreState when the view is rebuilt.
 */
package com.dorrono.lib.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrono.lib.player.PlayerFactory;

/**
 * A BasicVideoView with a player of its own. Its player state (source, position, playing) is
 * kept across a re-creation of the view, and it pauses while the screen is stopped and plays on
 * again when it starts, if it was playing.
 */
public class VMovieVideoView extends BasicVideoView {
    /**
     * True only between a stop that paused a playing video and the next start, so a video the user
     * had paused stays paused.
     */
    private boolean playingWhenStopped;

    public VMovieVideoView(@NonNull Context context) {
        this(context, null);
    }

    public VMovieVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VMovieVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The framework saves view state only for views that have an id, so the host layout has to
        // give this view one.
        setSaveEnabled(true);
        setPlayer(PlayerFactory.createPlayer(context));
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        if (playingWhenStopped) {
            playingWhenStopped = false;
            play();
        }
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        if (isPlaying()) {
            playingWhenStopped = true;
            pause();
        }
    }

    public void onStart() {
        onActivityStart();
    }

    public void onStop() {
        onActivityStop();
    }

    public void resume() {
        play();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        VideoViewSaveState state = new VideoViewSaveState(super.onSaveInstanceState());
        state.playerState = saveState();
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof VideoViewSaveState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        VideoViewSaveState saveState = (VideoViewSaveState) state;
        super.onRestoreInstanceState(saveState.getSuperState());
        if (saveState.playerState != null) {
            restoreState(saveState.playerState);
        }
    }

    public static class VideoViewSaveState extends BaseSavedState {
        Bundle playerState;

        VideoViewSaveState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in the order writeToParcel writes: the superclass state first, then the Bundle,
         * loaded with this class's class loader.
         */
        VideoViewSaveState(Parcel source) {
            super(source);
            playerState = source.readBundle(VMovieVideoView.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeBundle(playerState);
        }

        public static final Parcelable.Creator<VideoViewSaveState> CREATOR = new VideoViewSaveStateCreator();
    }
}

package dorrono.com.activity.videoplay;

import app.share.CollectItem;

/**
 * Between the video detail activity (Presenter) and the views that show its state (the player
 * module and the detail fragment).
 */
public interface VideoBehaviourContract {

    interface View {
        /**
         * count is the like count shown next to the collect state.
         */
        void updateCollectState(boolean isCollected, long count);

        void updateDownloadState(int state);
    }

    interface Presenter {
        void goBack();

        void openShare();

        void toggleCollect();

        void downloadVideo();

        void onVideoReady();

        void reportWatchedPercent(String percent);

        /**
         * True while a comment is being written; the activity plays held playback on once writing
         * ends.
         */
        boolean shouldHoldPlayback();

        void setPlaybackHeld(boolean collected);

        void shareTo(CollectItem platform);
    }
}

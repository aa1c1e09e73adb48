package dorrono.com.activity.videoplay;

import app.share.CollectItem;

/**
 * Between the video detail activity (Presenter) and the views that show its state (the player
 * module and the detail fragment). The Presenter's names are the ones its callers use; what each
 * does for them: pause = the title bar's back, destroy = open sharing, refresh = collect or
 * uncollect, stop = download, release = the video became ready to play, loadVideo(percent) =
 * report the watched percentage, isCollected = whether playback should wait (the screen holds it),
 * setCollected(true) = playback is being held, tryCollect(platform) = share to that platform.
 */
public interface VideoBehaviourContract {

    interface View {
        void updateCollectState(boolean isCollected, long count);

        void updateDownloadState(int state);
    }

    interface Presenter {
        void pause();

        void destroy();

        void refresh();

        void stop();

        void release();

        void loadVideo(String percent);

        boolean isCollected();

        void setCollected(boolean collected);

        void tryCollect(CollectItem platform);
    }
}

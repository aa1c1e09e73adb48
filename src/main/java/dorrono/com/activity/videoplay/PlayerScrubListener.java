/*
 * Passes time-bar scrubbing to the PlayerModule's video view. Each move seeks to the scrub
 * position. Start and stop set and clear isTrackingTouch and switch the controller between staying
 * shown and auto-hiding.
 */
package dorrono.com.activity.videoplay;

import com.dorrono.lib.view.DorroNoTimeBar;

class PlayerScrubListener implements DorroNoTimeBar.OnScrubListener {
    final PlayerModule playerModule;

    PlayerScrubListener(PlayerModule playerModule) {
        this.playerModule = playerModule;

    }

    @Override
    public void onScrubMove(DorroNoTimeBar timeBar, long position) {
        playerModule.movieVideoView.seekTo(position);
    }

    @Override
    public void onScrubStart(DorroNoTimeBar timeBar, long position) {
        playerModule.isTrackingTouch = true;
        // keep the controller on screen while the user is scrubbing
        playerModule.movieVideoView.setControllerShowTimeoutMs(0);
        playerModule.movieVideoView.keepControllerShowing();
    }

    @Override
    public void onScrubStop(DorroNoTimeBar timeBar, long position, boolean canceled) {
        playerModule.isTrackingTouch = false;
        // Stopping restores the 2000 ms auto-hide timeout and shows the controller, whether or not
        // the scrub was canceled.
        playerModule.movieVideoView.setControllerShowTimeoutMs(2000);
        playerModule.movieVideoView.showController();
    }
}

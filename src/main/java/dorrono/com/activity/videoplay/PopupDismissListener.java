/*
 * When a PlayerModule popup closes, the video controller is shown again with its 2000 ms auto-hide
 * timeout restored.
 */
package dorrono.com.activity.videoplay;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final PlayerModule playerModule;

    PopupDismissListener(PlayerModule playerModule) {
        this.playerModule = playerModule;

    }

    @Override
    public void onDismiss() {
        playerModule.movieVideoView.setControllerShowTimeoutMs(2000);
        playerModule.movieVideoView.showController();
    }
}

/*
 * Wraps an update call on one player control view as a Runnable, so refreshing can be scheduled.
 */
package com.dorrono.lib.view;

class ControlViewUpdater implements Runnable {
    final PlayerControlView controlView;

    ControlViewUpdater(PlayerControlView controlView) {
        this.controlView = controlView;
    }

    @Override
    public void run() {
        controlView.update();
    }
}

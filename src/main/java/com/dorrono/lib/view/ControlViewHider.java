/*
 * Wraps a hide call on one player control view as a Runnable, so hiding can be scheduled.
 */
package com.dorrono.lib.view;

class ControlViewHider implements Runnable {
    final PlayerControlView controlView;

    ControlViewHider(PlayerControlView controlView) {
        this.controlView = controlView;
    }

    @Override
    public void run() {
        controlView.hide();
    }
}

package com.dorrono.lib.view;

/**
 * The controls over a video: the gesture listener shows and hides them and sizes slides by them.
 */
public interface IPlayerControlView {

    /**
     * A zero width or height makes GestureListener ignore scrolls.
     */
    int getWidth();

    int getHeight();

    boolean isShowing();

    void show();

    void hide();
}

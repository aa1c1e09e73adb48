/*
 * Holds one optional listener per player event and gives subclasses final notify methods that
 * forward each event to the listener currently set, passing this player as the source. Setters
 * replace any earlier listener, and clearListeners drops all seven at once. A null listener turns
 * the matching notify call into a no-op. Error and info notifications report whether a listener
 * handled the event.
 */
package com.dorrono.lib.player.internal;

import androidx.annotation.CallSuper;

import com.dorrono.lib.player.MediaError;

abstract class BaseInternalPlayer implements IInternalPlayer {
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;


    protected final void notifyCompletion() {
        // The field is read into a local once, so the null check and the call use the same
        // reference even if a setter or clearListeners runs in between.
        OnCompletionListener listener = completionListener;
        if (listener != null) {
            listener.onCompletion(this);
        }
    }

    protected final void notifyPrepared() {
        OnPreparedListener listener = preparedListener;
        if (listener != null) {
            listener.onPrepared(this);
        }
    }

    protected final void notifySeekComplete() {
        OnSeekCompleteListener listener = seekCompleteListener;
        if (listener != null) {
            listener.onSeekComplete(this);
        }
    }

    /**
     * Subclasses that override this must call super so that the listener fields here are also
     * nulled.
     */
    @CallSuper
    public void clearListeners() {
        preparedListener = null;
        bufferingUpdateListener = null;
        completionListener = null;
        seekCompleteListener = null;
        videoSizeChangedListener = null;
        errorListener = null;
        infoListener = null;
    }

    @Override
    @CallSuper
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    @Override
    @CallSuper
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    @CallSuper
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    @CallSuper
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    @CallSuper
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    @CallSuper
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    protected final void notifyBufferingUpdate(int percent) {
        OnBufferingUpdateListener listener = bufferingUpdateListener;
        if (listener != null) {
            listener.onBufferingUpdate(this, percent);
        }
    }

    /**
     * The aspect value is forwarded unchanged; no scaling of width or height happens here.
     */
    protected final void notifyVideoSizeChanged(int width, int height, float pixelWidthHeightAspect) {
        OnVideoSizeChangedListener listener = videoSizeChangedListener;
        if (listener != null) {
            listener.onVideoSizeChanged(this, width, height, pixelWidthHeightAspect);
        }
    }

    /**
     * Returns true only when a listener is set and its onError returns true; with no listener the
     * result is false, so the error counts as unhandled.
     */
    protected final boolean notifyError(MediaError error) {
        OnErrorListener listener = errorListener;
        return listener != null && listener.onError(this, error);
    }

    /**
     * Same rule as notifyError: false unless a set listener returns true for this what/extra pair.
     */
    protected final boolean notifyInfo(int what, int extra) {
        OnInfoListener listener = infoListener;
        return listener != null && listener.onInfo(this, what, extra);
    }
}

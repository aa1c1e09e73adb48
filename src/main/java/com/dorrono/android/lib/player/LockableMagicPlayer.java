/*
 * Extends the engine-backed player with a lock that swallows drag moves, and with a buffered
 * percentage of 100 when the source is an existing local file.
 */
package com.dorrono.android.lib.player;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

public class LockableMagicPlayer extends MagicPlayer {
    /**
     * A separate controller from MagicPlayer's private one; only OnTouch here builds and uses it.
     */
    private LockableMediaController mScollController;
    private boolean locked;

    public LockableMagicPlayer(Activity activity) {
        super(activity);
    }

    @Override
    public boolean OnTouch(View v, MotionEvent motionEvent) {
        // While locked, only move events are consumed before the controller sees them, so drags do
        // nothing but down and up still reach it.
        if (isLocked() && (motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
            return true;
        }
        if (mScollController == null) {
            mScollController = new LockableMediaController(mActivity, this);
        }
        return mScollController.onTouchEvent(motionEvent);
    }

    public void lock(boolean lock) {
        locked = lock;
    }

    @Override
    public int getBufferedPercentage() {
        // A Uri whose path names an existing file counts as fully buffered; anything else, or an
        // exception from File, falls back to the engine's value.
        if (mPath != null) {
            try {
                File f = new File(mPath.getPath());
                if (f.exists()) {
                    return 100;
                }
            } catch (Exception e) {

            }
        }
        return super.getBufferedPercentage();
    }

    public boolean isLocked() {
        return locked;
    }

    public class LockableMediaController extends MediaController {

        public LockableMediaController(Activity activity, AbstractPlayer player) {
            super(activity, player);
        }
    }
}

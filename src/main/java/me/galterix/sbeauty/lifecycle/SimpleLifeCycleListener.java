/*
 * Tracks the current lifecycle state in four flags that its own callbacks set and clear.
 * Subclasses that override a callback must call super, as @CallSuper marks, or the is* getters go
 * stale. ActivityFragmentLifeCycle reads these flags to replay state to listeners added late.
 */
package me.galterix.sbeauty.lifecycle;

import androidx.annotation.CallSuper;

public class SimpleLifeCycleListener implements FragmentLifeCycleListener {
    private boolean isViewCreated;
    private boolean isStarted;
    private boolean isResumed;
    private boolean isDestroyed;

    public final boolean isDestroyed() {
        return isDestroyed;
    }

    public final boolean isResumed() {
        return isResumed;
    }

    public final boolean isStarted() {
        return isStarted;
    }

    public final boolean isViewCreated() {
        return isViewCreated;
    }

    @CallSuper
    @Override
    public void onDestroy() {
        // Never reset, so once set the flag stays true even if other callbacks follow.
        isDestroyed = true;
    }

    @CallSuper
    @Override
    public void onPause() {
        isResumed = false;
    }

    @CallSuper
    @Override
    public void onResume() {
        isResumed = true;
    }

    @CallSuper
    @Override
    public void onStart() {
        isStarted = true;
    }

    @CallSuper
    @Override
    public void onStop() {
        isStarted = false;
    }

    @CallSuper
    @Override
    public void onViewCreated() {
        isViewCreated = true;
    }

    @CallSuper
    @Override
    public void onViewDestroyed() {
        isViewCreated = false;
    }
}

package me.galterix.sbeauty.lifecycle;

import androidx.annotation.NonNull;

/**
 * The lifecycle of one FragmentActivity or Fragment, told to its listeners.
 */
public interface LifeCycle {
    /**
     * The listener is held until the host is destroyed.
     */
    void addListener(@NonNull LifeCycleListener listener);

    /**
     * The listener is held only as long as something else references it.
     */
    void addWeakListener(@NonNull LifeCycleListener listener);
}

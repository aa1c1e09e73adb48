/*
 * Keeps two listener sets for one activity or fragment, one held weakly and one strongly, and
 * forwards each lifecycle callback it receives to the listeners in both sets. Its own state flags
 * come from SimpleLifeCycleListener and are updated by the super call at the top of each callback.
 * A listener added later is first brought up to the current state by triggerListener. Pause and
 * resume reach only StandardLifeCycleListener listeners, view callbacks reach only
 * FragmentLifeCycleListener ones, and start, stop and destroy reach all.
 */
package me.galterix.sbeauty.lifecycle;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

import me.galterix.sbeauty.utils.Util;

/**
 * Holds strongly and weakly referenced {@link LifeCycleListener}s and forwards the lifecycle
 * events of an {@link androidx.fragment.app.FragmentActivity} or
 * {@link androidx.fragment.app.Fragment} to them.
 */
/*package*/ class ActivityFragmentLifeCycle extends SimpleLifeCycleListener implements LifeCycle {
    /**
     * Backed by a WeakHashMap, so a listener added through addWeakListener drops out once nothing
     * else references it; the caller must keep it referenced to keep receiving events.
     */
    private final Set<LifeCycleListener> weakLifeCycleListeners =
            Collections.newSetFromMap(new WeakHashMap<LifeCycleListener, Boolean>());
    /**
     * Holds its listeners until onDestroy clears the set.
     */
    private final Set<LifeCycleListener> strongLifeCycleListeners = new HashSet<>();

    /**
     * Replays the current state to a newly added listener. Once destroyed, it gets only onDestroy.
     * Otherwise, for a fragment that is resumed with its view created, a listener implementing
     * both interfaces gets onViewCreated, onStart and onResume in that order.
     */
    private void triggerListener(@NonNull LifeCycleListener lifeCycleListener) {
        if (isDestroyed())
            lifeCycleListener.onDestroy();
        else {
            if (lifeCycleListener instanceof FragmentLifeCycleListener
                    && isViewCreated())
                ((FragmentLifeCycleListener) lifeCycleListener).onViewCreated();

            if (isStarted())
                lifeCycleListener.onStart();

            if (lifeCycleListener instanceof StandardLifeCycleListener
                    && isResumed())
                ((StandardLifeCycleListener) lifeCycleListener).onResume();
        }
    }

    @Override
    public void addListener(@NonNull LifeCycleListener listener) {
        strongLifeCycleListeners.add(listener);
        // Adding a listener that is already in the set leaves one entry but still replays the
        // state to it again.
        triggerListener(listener);
    }

    @Override
    public void addWeakListener(@NonNull LifeCycleListener listener) {
        weakLifeCycleListeners.add(listener);
        triggerListener(listener);
    }

    @Override
    public void onDestroy() {
        // The super call sets isDestroyed first, so a listener added after this point is sent
        // onDestroy at once by triggerListener.
        super.onDestroy();
        for (LifeCycleListener lifeCycleListener : Util.concat(weakLifeCycleListeners, strongLifeCycleListeners))
            lifeCycleListener.onDestroy();
        // Only clear out strong references, we don't have ownership over the weak references.
        strongLifeCycleListeners.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        for (LifeCycleListener lifeCycleListener : Util.concat(weakLifeCycleListeners, strongLifeCycleListeners))
            if (lifeCycleListener instanceof StandardLifeCycleListener)
                ((StandardLifeCycleListener) lifeCycleListener).onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        for (LifeCycleListener lifeCycleListener : Util.concat(weakLifeCycleListeners, strongLifeCycleListeners))
            if (lifeCycleListener instanceof StandardLifeCycleListener)
                ((StandardLifeCycleListener) lifeCycleListener).onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        for (LifeCycleListener lifeCycleListener : Util.concat(weakLifeCycleListeners, strongLifeCycleListeners))
            lifeCycleListener.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        for (LifeCycleListener lifeCycleListener : Util.concat(weakLifeCycleListeners, strongLifeCycleListeners))
            lifeCycleListener.onStop();
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        for (LifeCycleListener lifeCycleListener : Util.concat(weakLifeCycleListeners, strongLifeCycleListeners))
            if (lifeCycleListener instanceof FragmentLifeCycleListener)
                ((FragmentLifeCycleListener) lifeCycleListener).onViewCreated();
    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();
        for (LifeCycleListener lifeCycleListener : Util.concat(weakLifeCycleListeners, strongLifeCycleListeners))
            if (lifeCycleListener instanceof FragmentLifeCycleListener)
                ((FragmentLifeCycleListener) lifeCycleListener).onViewDestroyed();
    }
}

/*
 * Writes each lifecycle callback to the debug log under a caller-chosen tag, adding the hash code
 * so separate monitors can be told apart; monitor builds one and registers it as a strong
 * listener.
 */
package me.galterix.sbeauty.lifecycle;

import android.util.Log;

public class LifeCycleLogMonitor implements FragmentLifeCycleListener {
    private final String tag;

    protected LifeCycleLogMonitor(String tag) {
        this.tag = tag;
        // Logs onCreate at construction time, not in response to a lifecycle event.
        Log.d(this.tag, "onCreate " + hashCode());
    }

    public static LifeCycleLogMonitor create(String tag) {
        return new LifeCycleLogMonitor(tag);
    }

    public static void monitor(Object obj, String tag) {
        LifeCycle lifeCycle = LifeCycleFactory.get(obj);
        LifeCycleLogMonitor observer = LifeCycleLogMonitor.create(tag);
        // Because it is added strongly, the monitor lives until onDestroy; registration replays
        // the current state, so onStart or onResume may be logged at once.
        lifeCycle.addListener(observer);
    }

    @Override
    public void onDestroy() {
        Log.d(tag, "onDestroy " + hashCode());
    }

    @Override
    public void onPause() {
        Log.d(tag, "onPause " + hashCode());
    }

    @Override
    public void onResume() {
        Log.d(tag, "onResume " + hashCode());
    }

    @Override
    public void onStart() {
        Log.d(tag, "onStart " + hashCode());
    }

    @Override
    public void onStop() {
        Log.d(tag, "onStop " + hashCode());
    }

    @Override
    public void onViewCreated() {
        Log.d(tag, "onViewCreated " + hashCode());
    }

    @Override
    public void onViewDestroyed() {
        Log.d(tag, "onViewDestroyed " + hashCode());
    }
}

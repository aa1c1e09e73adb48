/*
 * Adds resume and pause to the start, stop and destroy events.
 */
package me.galterix.sbeauty.lifecycle;

public interface StandardLifeCycleListener extends LifeCycleListener {
    void onResume();

    void onPause();
}

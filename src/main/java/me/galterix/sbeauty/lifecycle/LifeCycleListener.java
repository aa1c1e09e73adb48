/*
 * The basic lifecycle events a listener handles: start, stop and destroy.
 */
package me.galterix.sbeauty.lifecycle;

public interface LifeCycleListener {
    void onStart();

    void onStop();

    void onDestroy();
}

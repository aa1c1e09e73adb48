/*
 * Adds the host view's creation and destruction to the standard events.
 */
package me.galterix.sbeauty.lifecycle;

public interface FragmentLifeCycleListener extends StandardLifeCycleListener {
    void onViewCreated();

    void onViewDestroyed();
}

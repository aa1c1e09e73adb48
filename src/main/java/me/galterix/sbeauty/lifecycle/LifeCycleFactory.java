/*
 * Gives every activity or fragment one LifeCycle by attaching a view-less LifeCycleFragment, under
 * FRAGMENT_TAG, to the activity's support manager or the fragment's child manager, and returning
 * that fragment's LifeCycle. A lookup first asks the manager by tag, then the pending map, and
 * only then creates and commits a new fragment. The pending entry is dropped by a message to the
 * main-thread handler, so it answers lookups until that message runs. The map is a plain static
 * HashMap, so calls belong on the main thread, as the annotations mark.
 */
package me.galterix.sbeauty.lifecycle;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

import me.galterix.sbeauty.utils.Util;

public class LifeCycleFactory {
    /**
     * Message id asking the handler to remove a pending {@link FragmentManager}.
     */
    private final static int ID_REMOVE_FRAGMENT_MANAGER = 1;
    /**
     * The tag used to add and retrieve non-view fragments.
     */
    public final static String FRAGMENT_TAG = "me.galterix.sbeauty.lifecycle.LifeCycleFactory";

    /**
     * A log tag for Android Log System
     */
    public static final String TAG = "LifeCycleFactory";

    /**
     * Holds pending {@link FragmentManager} instances that have not yet completed their initial
     * transactions to add their fragments.
     * <p>
     * When the handler receives a message with the id
     * {@link #ID_REMOVE_FRAGMENT_MANAGER}, that pending
     * manager is removed from the map.
     */
    private static final Map<FragmentManager, LifeCycleFragment> pendingLifeCycleFragments = new HashMap<>();

    /**
     * Removes fragment managers from pending map after their add transactions have been executed.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // message.obj carries the FragmentManager queued by getLifeCycleFragment; an unknown
            // id returns false, so the Handler processes the message itself.
            int key = message.what;
            Object removedFragment = null;
            FragmentManager fragmentManager = null;
            boolean isHandled = true;

            switch (key) {
                case ID_REMOVE_FRAGMENT_MANAGER:
                    fragmentManager = (FragmentManager) message.obj;
                    removedFragment = pendingLifeCycleFragments.remove(fragmentManager);
                    break;
                default:
                    isHandled = false;
            }

            // A removal message that finds no pending entry is logged as a warning, and only when
            // the tag's WARN level is loggable.
            if (isHandled && removedFragment == null && Log.isLoggable(TAG, Log.WARN))
                Log.w(TAG, "Failed to remove expected request manager fragment, manager: " + fragmentManager);
            return isHandled;
        }
    });

    private LifeCycleFactory() {
        // Throwing here also stops instantiation through reflection.
        throw new RuntimeException("This factory should be non-instanced");
    }

    /**
     * Shared with ModuleLoader for arguments that are neither a FragmentActivity nor a Fragment.
     */
    public static IllegalArgumentException exception() {
        return new IllegalArgumentException("object must be either FragmentActivity or Fragment");
    }

    @MainThread
    public static LifeCycle get(@NonNull Object obj) {
        if (obj instanceof FragmentActivity)
            return get((FragmentActivity) obj);
        else if (obj instanceof Fragment)
            return get((Fragment) obj);
        else throw exception();
    }

    private static LifeCycle getLifeCycle(FragmentManager fragmentManager) {
        return getLifeCycleFragment(fragmentManager).getLifeCycle();
    }

    @SuppressLint("CommitTransaction")
    private static LifeCycleFragment getLifeCycleFragment(FragmentManager fragmentManager) {
        // A fragment of any other class stored under this tag would fail this cast with
        // ClassCastException.
        LifeCycleFragment current = (LifeCycleFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (current == null) {
            current = pendingLifeCycleFragments.get(fragmentManager);
            if (current == null) {
                current = new LifeCycleFragment();
                // Registered before the commit, so any lookup for this manager that runs before
                // the removal message is handled returns this same fragment.
                pendingLifeCycleFragments.put(fragmentManager, current);

                // commitNowAllowingStateLoss adds the fragment synchronously and does not throw if
                // the host has already saved its state.
                fragmentManager
                        .beginTransaction()
                        .add(current, FRAGMENT_TAG)
                        .commitNowAllowingStateLoss();
                // Queued rather than run now, so the entry stays in the map until the main looper
                // reaches this message.
                handler.obtainMessage(ID_REMOVE_FRAGMENT_MANAGER, fragmentManager).sendToTarget();
            }
        }

        return current;
    }

    @MainThread
    public static LifeCycle get(@NonNull FragmentActivity activity) {
        Util.assertNotDestroyed(activity);
        return getLifeCycle(activity.getSupportFragmentManager());
    }

    @MainThread
    public static LifeCycle get(@NonNull Fragment fragment) {
        // Uses the child manager, so a fragment gets a LifeCycle separate from its activity's and
        // tied to the fragment itself.
        Util.assertFragmentAttached(fragment);
        //noinspection ConstantConditions
        return getLifeCycle(fragment.getChildFragmentManager());
    }
}

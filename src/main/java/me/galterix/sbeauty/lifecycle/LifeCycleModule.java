/*
 * Base class for feature modules that ModuleLoader builds once per FragmentManager and registers
 * as lifecycle listeners. A module keeps only its manager and re-derives the host activity and the
 * owning fragment through FragmentManagerHelper on every call. onCreate must run, through super,
 * to set the application context, which ModuleLoader checks right after creating a module;
 * onDestroy drops the manager's cached modules. The startActivity and permission helpers send
 * requests through the owning fragment when there is one, and otherwise through the activity.
 */
package me.galterix.sbeauty.lifecycle;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public abstract class LifeCycleModule extends SimpleLifeCycleListener {
    /**
     * Computed per instance from the runtime subclass, so each module logs under its own simple
     * class name.
     */
    public final String _TAG = getClass().getSimpleName();

    protected final FragmentManager mFragmentManager;
    /**
     * Package-private; it stays null until onCreate sets it.
     */
    Context mAppContext;

    protected LifeCycleModule(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public FragmentActivity getActivity() {
        // Reflection runs on every call; the result is null when the manager has no host.
        return FragmentManagerHelper.getActivity(mFragmentManager);
    }

    /**
     * @deprecated use {@link #getApplicationContext()} instead
     */
    @Deprecated
    public Context getAppContext() {
        return mAppContext;
    }

    /**
     * The application context is set in {@link #onCreate(Bundle)}; before that this returns null.
     */
    public Context getApplicationContext() {
        return mAppContext;
    }

    @Nullable
    public Fragment getFragment() {
        return FragmentManagerHelper.getFragment(mFragmentManager);
    }

    /**
     * Get the {@link LifeCycleFragment} added to this module's FragmentManager,
     * or null if it has not been added yet.
     */
    protected Fragment getLifeCycleFragment() {
        return mFragmentManager.findFragmentByTag(LifeCycleFactory.FRAGMENT_TAG);
    }

    public String getModuleName() {
        return getClass().getSimpleName();
    }

    /**
     * A fragment-owned manager routes through the fragment and an activity's manager through the
     * activity. If neither resolves, this returns null and the helpers below do nothing.
     */
    protected ComponentCallbacks getWrapperBase() {
        if (getFragment() != null)
            return getFragment();
        return getActivity();
    }

    /**
     * override this method if you need the <code>savedInstanceState</code> data
     */
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        // Needs the manager attached to an activity; a null getActivity() here throws
        // NullPointerException.
        mAppContext = getActivity().getApplicationContext();
        Log.d(_TAG, "Module " + getModuleName()
                + " is created, with saved bundle " + savedInstanceState);
    }

    @Override
    @CallSuper
    public void onDestroy() {
        super.onDestroy();
        // Removes the whole class-to-module map for this manager, not only this module; the other
        // modules on the same manager share the LifeCycle and are destroyed by the same event.
        ModuleLoader.MODULES.remove(mFragmentManager);
        Log.d(_TAG, "Module " + getModuleName() + " is destroyed");
    }

    protected void requestPermissions(String[] permissions, int requestCode) {
        ComponentCallbacks base = getWrapperBase();
        if (base instanceof Activity)
            ActivityCompat.requestPermissions((Activity) base, permissions, requestCode);
        else if (base instanceof Fragment)
            ((Fragment) base).requestPermissions(permissions, requestCode);
    }

    protected void startActivity(Intent intent) {
        ComponentCallbacks base = getWrapperBase();
        if (base instanceof Activity)
            ((Activity) base).startActivity(intent);
        else if (base instanceof Fragment)
            ((Fragment) base).startActivity(intent);
    }

    protected void startActivityForResult(Intent intent, int requestCode) {
        ComponentCallbacks base = getWrapperBase();
        if (base instanceof Activity)
            ((Activity) base).startActivityForResult(intent, requestCode);
        else if (base instanceof Fragment)
            ((Fragment) base).startActivityForResult(intent, requestCode);
    }

    @NonNull
    @Override
    public String toString() {
        // Falls back to the activity's name, which needs an attached activity when no owning
        // fragment exists.
        String which = getFragment() == null ? getActivity().getClass().getSimpleName()
                : getFragment().getClass().getSimpleName();
        return getModuleName() + "[" + which + "]";
    }

    protected void startActivity(Intent intent, @Nullable Bundle options) {
        ComponentCallbacks base = getWrapperBase();
        if (base instanceof Activity)
            ((Activity) base).startActivity(intent, options);
        else if (base instanceof Fragment)
            ((Fragment) base).startActivity(intent, options);
    }

    protected void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        ComponentCallbacks base = getWrapperBase();
        if (base instanceof Activity)
            ((Activity) base).startActivityForResult(intent, requestCode, options);
        else if (base instanceof Fragment)
            ((Fragment) base).startActivityForResult(intent, requestCode, options);
    }
}

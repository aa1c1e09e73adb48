/*
 * Per-screen UI helper attached through ModuleLoader to a BaseActivity or BaseFragment. It handles
 * view binding, status bar color and icon tint, window brightness, immersive mode, the soft
 * keyboard, and permission and connectivity requests. Status bar, brightness and immersive
 * settings are stored in fields on the BaseActivity, so resetAllStateOfActivity can write them
 * back to the window each time it regains focus. Permission results, activity results, saved and
 * restored state, and configuration changes are not handled here; they are forwarded to the other
 * modules registered on the same FragmentManager that implement the matching callback. Many
 * methods call assertLifeCycle first and throw once the module is destroyed.
 */
package me.galterix.sbeauty.container;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.Set;

import me.galterix.sbeauty.connectivity.ConnectivityMonitor;
import me.galterix.sbeauty.lifecycle.FragmentManagerHelper;
import me.galterix.sbeauty.lifecycle.LifeCycleLogMonitor;
import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;
import me.galterix.sbeauty.permissions.PermissionModule;
import me.galterix.sbeauty.utils.ConnectivityListener;
import me.galterix.sbeauty.utils.StatusbarProxy;
import me.galterix.sbeauty.utils.Util;
import me.galterix.utils.async.Promise;

/**
 * Lifecycle module acting as the UI entry point for one host. Each of its five UICompat callback
 * implementations forwards the event to sibling modules rather than consuming it.
 */
public class UIHelper extends LifeCycleModule
        implements
        UICompat.OnRequestPermissionsResultCallback,
        UICompat.OnRequestActivityResultCallback,
        UICompat.OnSaveInstanceStateCallback,
        UICompat.OnRestoreInstanceStateCallback,
        UICompat.OnConfigurationChangedCallback {
    /**
     * Looks up the UIHelper module of an activity through ModuleLoader; the overload below does
     * the same for a fragment.
     */
    public static UIHelper get(BaseActivity activity) {
        return ModuleLoader.get(activity, UIHelper.class);
    }

    public static UIHelper get(BaseFragment fragment) {
        return ModuleLoader.get(fragment, UIHelper.class);
    }

    /**
     * Current ButterKnife binding; null before bindView and after unBindView.
     */
    private Unbinder unbinder;
    /**
     * Set by bindView. When true, the binding is released in onViewDestroyed, and for activity
     * hosts also in onDestroy.
     */
    private boolean autoUnbind;

    /**
     * Used both as the log tag and as the module name, e.g. UI(LoginFragment); it is fixed at
     * construction.
     */
    private final String TAG;

    /**
     * The fragment is checked before the activity, so when both are reachable the tag uses the
     * fragment's class name. If neither host is present, construction fails with
     * IllegalStateException.
     */
    protected UIHelper(FragmentManager fragmentManager) {
        super(fragmentManager);
        final BaseFragment fragment = getFragment();
        final BaseActivity activity = getActivity();
        if (fragment != null) {
            TAG = "UI(" + fragment.getClass().getSimpleName() + ")";
        } else if (activity != null) {
            TAG = "UI(" + getActivity().getClass().getSimpleName() + ")";
        } else {
            throw new IllegalStateException("UIHelper constructed failed - " + fragmentManager);
        }
        logv("Constructed " + hashCode());
    }

    /**
     * Guard against use after destruction; throws as soon as isDestroyed reports true.
     */
    public void assertLifeCycle() {
        if (isDestroyed()) {
            throw new IllegalStateException("UIHelper already in destroyed state");
        }
    }

    protected void onRestart() {}

    /**
     * Only gaining focus acts: the stored activity state is reapplied to the window. Losing focus
     * changes nothing.
     */
    protected void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            resetAllStateOfActivity();
        }
    }

    /**
     * The fragment host takes precedence over the activity, in the same order the constructor uses
     * for the tag.
     */
    @Override
    protected UIWrapperBase getWrapperBase() {
        final BaseFragment fragment = getFragment();
        if (fragment != null) {
            return fragment;
        } else {
            return getActivity();
        }
    }

    @Override
    public String getModuleName() {
        return TAG;
    }

    /**
     * Any earlier binding is released first, so rebinding never leaves two live bindings. The
     * host's view must already exist, so for a fragment call this only after its view is created.
     * Fields are bound on the host object, with its view as the root.
     */
    public void bindView(boolean autoUnbind) {
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (getWrapperBase() == null || getWrapperBase().getView() == null) {
            throw new IllegalStateException(
                    "You should call bindView when 'getView' return non-null value");
        } else {
            this.autoUnbind = autoUnbind;
            unbinder = ButterKnife.bind(getWrapperBase(), getWrapperBase().getView());
        }
    }

    /**
     * Safe to repeat: a second call finds unbinder null and does nothing.
     */
    public void unBindView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public boolean isNetworkConnected() {
        return Util.isConnected(getApplicationContext());
    }

    public Resources getResources() {
        return getApplicationContext().getResources();
    }

    /**
     * Reads display metrics from the application resources returned by getResources above.
     */
    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * True only for a fragment nested inside another fragment. Because getParentFragment asserts
     * the lifecycle, this throws after destruction.
     */
    public boolean isChildFragment() {
        return getParentFragment() != null;
    }

    public boolean isFragment() {
        return getFragment() != null;
    }

    /**
     * Narrows the type to BaseActivity; a host activity of any other type would raise
     * ClassCastException here.
     */
    @Override
    public BaseActivity getActivity() {
        return (BaseActivity) super.getActivity();
    }

    @Nullable
    @Override
    public BaseFragment getFragment() {
        return (BaseFragment) super.getFragment();
    }

    /**
     * The color is stored on the activity before it is applied, so resetStatusBarColor and focus
     * regain can reapply the same value later.
     */
    public void setStatusBarColor(@ColorInt int statusBarColor) {
        assertLifeCycle();
        final BaseActivity activity = getActivity();
        activity.mStatusBarColor = statusBarColor;
        final Window window = activity.getWindow();
        StatusbarProxy.setStatusBarColor(window, statusBarColor);
        // 如果是魅族的手机则重置statusBar的字体颜色,因为改变statusbar的背景颜色为统一效果,可能
        // 导致字体变色或不正常
        if (StatusbarProxy.isFlyme(window)) {
            resetStatusBarDarkIcon();
        }
    }

    /**
     * Remembered on the activity so that resetStatusBarDarkIcon and focus regain can restore it.
     */
    public void setStatusBarDarkIcon(boolean darkIcon) {
        assertLifeCycle();
        final BaseActivity activity = getActivity();
        activity.mStatusBarDarkIcon = darkIcon;
        StatusbarProxy.setStatusBarDarkIcon(activity.getWindow(), darkIcon);
    }

    public boolean isStatusBarDarkIcon() {
        assertLifeCycle();
        return getActivity().mStatusBarDarkIcon;
    }

    public
    @ColorInt
    int getStatusBarColor() {
        assertLifeCycle();
        return getActivity().mStatusBarColor;
    }

    /**
     * Order is brightness, color, dark icon, then immersive state. On Flyme windows
     * setStatusBarColor already reapplies the dark icon, so the icon is set twice there.
     */
    protected void resetAllStateOfActivity() {
        resetBrightness();
        resetStatusBarColor();
        resetStatusBarDarkIcon();
        resetImmersiveState();
    }

    /**
     * Passes the stored color back through setStatusBarColor; the field is rewritten with the same
     * value, so only the window is refreshed.
     */
    public void resetStatusBarColor() {
        assertLifeCycle();
        //设置statusBar的颜色
        setStatusBarColor(getActivity().mStatusBarColor);
    }

    public void resetStatusBarDarkIcon() {
        assertLifeCycle();
        //设置darkIcon的状态
        setStatusBarDarkIcon(getActivity().mStatusBarDarkIcon);
    }

    /**
     * @param brightness 0-1,负数代表系统亮度
     */
    public void setBrightness(float brightness) {
        assertLifeCycle();
        final BaseActivity activity = getActivity();
        // Clamps the input: 1.5 becomes 1 and -0.3 becomes -1. Storing -1 tells getBrightness and
        // resetBrightness to defer to the system level.
        if (brightness > 1) {
            brightness = 1;
        }
        if (brightness < 0) {
            brightness = -1; //使用系统背光
        }
        activity.mBrightness = brightness;
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Window attributes are re-set only when the value differs, so a repeated reset with an
        // unchanged value skips setAttributes.
        if (lp.screenBrightness != brightness) {
            lp.screenBrightness = brightness;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Never returns the stored negative marker. A negative field is replaced by
     * Util.getSystemBrightness, with -1 passed as its second argument, and values above 1 are
     * clamped to 1.
     */
    public float getBrightness() {
        assertLifeCycle();
        float brightness = getActivity().mBrightness;
        if (brightness > 1) {
            brightness = 1;
        }
        if (brightness < 0) {
            brightness = Util.getSystemBrightness(getActivity(), -1);
        }
        return brightness;
    }

    /**
     * Reruns setBrightness with the stored value; thanks to its equality check, the window is
     * touched only when its attributes differ.
     */
    public void resetBrightness() {
        assertLifeCycle();
        setBrightness(getActivity().mBrightness);
    }

    @Nullable
    public Fragment getParentFragment() {
        assertLifeCycle();
        return FragmentManagerHelper.getParentFragment(getFragment());
    }

    public void startDebugLifeCycle() {
        assertLifeCycle();
        LifeCycleLogMonitor.monitor(getWrapperBase(), TAG);
    }

    /**
     * Walks up the parent chain. For fragment C inside B inside A, the loop visits C, B and A and
     * returns A. A non-nested fragment returns itself, and an activity host returns null.
     */
    @Nullable
    public Fragment getTopParentFragment() {
        assertLifeCycle();
        Fragment fragment = getFragment();
        Fragment lastFragment = null;
        while (fragment != null) {
            lastFragment = fragment;
            fragment = FragmentManagerHelper.getParentFragment(fragment);
        }
        return lastFragment;
    }

    public void logv(String message) {
        Log.v(TAG, message);
    }

    public void logd(String message) {
        Log.d(TAG, message);
    }

    public void logi(String message) {
        Log.i(TAG, message);
    }

    public void logw(String message) {
        Log.w(TAG, message);
    }

    public void logw(Throwable e) {
        Log.w(TAG, e);
    }

    public void logw(String message, Throwable e) {
        Log.w(TAG, message, e);
    }

    public void loge(String message) {
        Log.e(TAG, message);
    }

    public void loge(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    /**
     * ImmersiveState is created lazily on first entry and kept on the activity. Exit, change and
     * reset all check that it is non-null before acting.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void enterImmersiveMode() {
        final BaseActivity activity = getActivity();
        if (activity.mImmersiveState == null) {
            activity.mImmersiveState = new BaseActivity.ImmersiveState(getActivity());
        }
        activity.mImmersiveState.enterImmersive(activity);
    }

    /**
     * Does nothing if immersive mode was never entered. Otherwise it drops the state so focus
     * regain no longer re-enters immersive mode, then writes the stored status bar color and dark
     * icon back to the window.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void exitImmersiveMode() {
        final BaseActivity activity = getActivity();
        if (activity.mImmersiveState != null) {
            activity.mImmersiveState.exitImmersive(activity);
            activity.mImmersiveState = null;
            resetStatusBarColor();
            resetStatusBarDarkIcon();
        }
    }

    /**
     * Ignored unless immersive mode was entered first.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void changeImmersiveState(boolean hideStatusBar, boolean hideNavigationBar) {
        final BaseActivity activity = getActivity();
        if (activity.mImmersiveState != null) {
            activity.mImmersiveState.changeImmersiveState(
                    activity, hideStatusBar, hideNavigationBar);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean isInImmersiveMode() {
        final BaseActivity activity = getActivity();
        return activity.mImmersiveState != null && activity.mImmersiveState.isInImmersive(activity);
    }

    /**
     * Reports hidden only while in immersive mode and while the window carries the fullscreen
     * system UI flag; the navigation check below works the same way with the hide-navigation flag.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean isStatusBarHidden() {
        return isInImmersiveMode()
                && StatusbarProxy.hasSystemUiVisibility(
                getActivity().getWindow(), View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean isNavigationBarHidden() {
        return isInImmersiveMode()
                && StatusbarProxy.hasSystemUiVisibility(
                getActivity().getWindow(), View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Reuses the fragment registered under the tag when it has the requested type. Otherwise it
     * builds a new instance through the no-argument constructor, which is not added to the manager
     * here. Reflection failures are rethrown as RuntimeException.
     */
    @NonNull
    public <T extends Fragment> T findOrCreateFragment(
            @NonNull String key, @NonNull Class<T> clazz) {
        final Fragment fragment = mFragmentManager.findFragmentByTag(key);
        if (fragment != null && clazz.isInstance(fragment)) {
            return clazz.cast(fragment);
        } else {
            try {
                return clazz.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Runs on each focus regain through resetAllStateOfActivity, re-entering immersive mode so its
     * window flags are applied again.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void resetImmersiveState() {
        assertLifeCycle();
        final BaseActivity activity = getActivity();
        if (activity.mImmersiveState != null) {
            activity.mImmersiveState.enterImmersive(activity);
        }
    }

    /**
     * Null and non-focusable views are ignored. toggleSoftInput flips the keyboard rather than
     * forcing it open, so calling this while the keyboard is showing can hide it; focus is
     * requested after the toggle.
     */
    public void showInputMethod(View view) {
        assertLifeCycle();
        if (view == null) {
            return;
        }
        if (view.isFocusable()) {
            final InputMethodManager manager = (InputMethodManager)
                    getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            view.requestFocus();
        }
    }

    /**
     * Takes the window token from the activity's currently focused view. With no focused view, or
     * one not attached to a window, nothing is hidden.
     */
    public void hideInputMethod() {
        assertLifeCycle();
        final View focusView = getActivity().getCurrentFocus();
        if (focusView != null && focusView.getWindowToken() != null) {
            final InputMethodManager manager = (InputMethodManager)
                    getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(
                    focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public boolean startMonitorNetworkConnectivity(ConnectivityListener listener) {
        assertLifeCycle();
        return ConnectivityMonitor.monitor(getWrapperBase(), listener);
    }

    /**
     * Convenience overload that passes no rationale listener.
     */
    @NonNull
    public Promise<PermissionModule.Result> requestPermission(String permission) {
        return requestPermission(permission, null);
    }

    /**
     * Delegates to the PermissionModule of the same host; the outcome arrives through the returned
     * Promise.
     */
    @NonNull
    public Promise<PermissionModule.Result> requestPermission(
            String permission, PermissionModule.OnShouldShowRationaleListener listener) {
        assertLifeCycle();
        final PermissionModule permissionModule = PermissionModule.get(getWrapperBase());
        return permissionModule.requestPermission(permission, listener);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // This helper implements the same callback, so it removes itself before the loop to avoid
        // calling itself recursively. The same pattern is used by the forwarding methods below.
        final Set<LifeCycleModule> lifeCycleModules = ModuleLoader.getModuleSet(mFragmentManager);
        lifeCycleModules.remove(this);
        for (LifeCycleModule module : lifeCycleModules) {
            if (module instanceof UICompat.OnRequestPermissionsResultCallback) {
                ((UICompat.OnRequestPermissionsResultCallback) module)
                        .onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logv("onActivityResult requestCode=" + requestCode);
        final Set<LifeCycleModule> lifeCycleModules = ModuleLoader.getModuleSet(mFragmentManager);
        lifeCycleModules.remove(this);
        for (LifeCycleModule module : lifeCycleModules) {
            if (module instanceof UICompat.OnRequestActivityResultCallback) {
                ((UICompat.OnRequestActivityResultCallback) module)
                        .onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        logd("onSaveInstanceState");
        final Set<LifeCycleModule> lifeCycleModules = ModuleLoader.getModuleSet(mFragmentManager);
        lifeCycleModules.remove(this);
        for (LifeCycleModule module : lifeCycleModules) {
            if (module instanceof UICompat.OnSaveInstanceStateCallback) {
                ((UICompat.OnSaveInstanceStateCallback) module)
                        .onSaveInstanceState(outState);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        // A null bundle means there is nothing to restore, so no module is notified.
        if (savedInstanceState == null) return;
        logd("onRestoreInstanceState state=" + savedInstanceState);
        final Set<LifeCycleModule> lifeCycleModules = ModuleLoader.getModuleSet(mFragmentManager);
        lifeCycleModules.remove(this);
        for (LifeCycleModule module : lifeCycleModules) {
            if (module instanceof UICompat.OnRestoreInstanceStateCallback) {
                ((UICompat.OnRestoreInstanceStateCallback) module)
                        .onRestoreInstanceState(savedInstanceState);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        logv("onConfigurationChanged newConfig=" + newConfig);
        final Set<LifeCycleModule> lifeCycleModules = ModuleLoader.getModuleSet(mFragmentManager);
        lifeCycleModules.remove(this);
        // Modules implementing the UICompat interface take priority. Others that implement
        // Android's ComponentCallbacks get the change through that interface instead, and the else
        // branch ensures no module is called twice.
        for (LifeCycleModule module : lifeCycleModules) {
            if (module instanceof UICompat.OnConfigurationChangedCallback) {
                ((UICompat.OnConfigurationChangedCallback) module)
                        .onConfigurationChanged(newConfig);
            } else if (module instanceof ComponentCallbacks) {
                ((ComponentCallbacks) module)
                        .onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only activity hosts release the binding here. For fragments, release is left to
        // onViewDestroyed, which follows the view's lifetime rather than the fragment's.
        if (autoUnbind && getFragment() == null) {
            unBindView();
        }
        super.onDestroy();
    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();
        // With autoUnbind set, the binding is released whenever the host's view is destroyed, so a
        // later bindView starts fresh.
        if (autoUnbind) {
            unBindView();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Pairs with the Constructed message from the constructor, since both log the same
        // hashCode.
        logv("Finalized " + hashCode());
    }
}

/*
 * Base activity that keeps the window's status bar colour, icon darkness, brightness and immersive
 * state in package-visible fields for UIHelper. onCreate starts those fields from the window as
 * the theme built it. The lifecycle, result, permission, state and configuration callbacks each
 * run the framework's handling first and then forward to UIHelper.get(this). ImmersiveState
 * records the system UI flags in place when it is constructed and builds immersive mode on top of
 * them.
 */
package me.galterix.sbeauty.container;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

/**
 * An activity whose window state (status bar, brightness, immersive mode) is kept here for
 * {@link UIHelper}, and whose callbacks reach the helper and its modules.
 */
public class BaseActivity extends FragmentActivity implements UIWrapperBase {
    /**
     * Status bar colour as an ARGB int; it is read from the window only on API 21 and later and
     * stays 0 on older devices.
     */
    @ColorInt
    int mStatusBarColor;
    /**
     * True when the window asks for dark status bar icons, read from the light status bar flag.
     */
    boolean mStatusBarDarkIcon;
    /**
     * 0-1, negative for the system brightness.
     */
    float mBrightness = -1;
    ImmersiveState mImmersiveState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored state starts as the theme made the window, so a reset before any change
        // keeps it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window.getStatusBarColor exists only from API 21 onward.
            mStatusBarColor = getWindow().getStatusBarColor();
        }
        mStatusBarDarkIcon = (getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
        // Takes the window's brightness override; -1, the system's value for no override, leaves
        // brightness to the system.
        mBrightness = getWindow().getAttributes().screenBrightness;
    }

    @Override
    public View getView() {
        // The decor view is the window's root, so work on the view applies to the whole window.
        return getWindow().getDecorView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // UIHelper.get(this) runs after super in this and the callbacks below, so the helper sees
        // state the framework has already updated.
        UIHelper.get(this).onRestart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UIHelper.get(this).onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UIHelper.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UIHelper.get(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        UIHelper.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        UIHelper.get(this).onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UIHelper.get(this).onConfigurationChanged(newConfig);
    }

    /**
     * The system UI flags of immersive mode; leaving it restores the flags from before.
     */
    static class ImmersiveState {
        private final int originalVisibility;
        private boolean hideStatusBar = true;
        private boolean hideNavigationBar = true;

        /**
         * Takes the flags in place when this object is created; both entering and leaving
         * immersive mode start from them.
         */
        ImmersiveState(Activity activity) {
            originalVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        }

        void enterImmersive(Activity activity) {
            // Stable, full-screen layout keeps content from shifting as the bars hide and show,
            // and sticky immersive lets a swipe show the bars for a short time without leaving the
            // mode.
            int flags = originalVisibility
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            if (hideStatusBar) {
                flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if (hideNavigationBar) {
                flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }

        void exitImmersive(Activity activity) {
            // Puts back exactly the flags taken at construction, so any flags set after that are
            // lost.
            activity.getWindow().getDecorView().setSystemUiVisibility(originalVisibility);
        }

        /**
         * Stores the choice and applies it at once, so calling this enters immersive mode even
         * when the activity was not in it.
         */
        void changeImmersiveState(Activity activity, boolean hideStatusBar, boolean hideNavigationBar) {
            this.hideStatusBar = hideStatusBar;
            this.hideNavigationBar = hideNavigationBar;
            enterImmersive(activity);
        }

        boolean isInImmersive(Activity activity) {
            // Checks only the sticky flag, so flags that already contained it at construction also
            // count as immersive.
            return (activity.getWindow().getDecorView().getSystemUiVisibility()
                    & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0;
        }
    }
}

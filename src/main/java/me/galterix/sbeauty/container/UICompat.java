/*
 * Holds only nested callback interfaces, one for each activity or fragment event, and a module
 * implements whichever of them it needs.
 */
package me.galterix.sbeauty.container;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Callbacks of an activity or fragment that {@link UIHelper} hands on to the modules that
 * implement them.
 */
public class UICompat {
    /**
     * Private, so no instance can be made outside the class.
     */
    private UICompat() {
    }

    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(
                int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    }

    public interface OnRequestActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface OnSaveInstanceStateCallback {
        void onSaveInstanceState(Bundle outState);
    }

    public interface OnRestoreInstanceStateCallback {
        /**
         * The bundle is null when there is no saved state to restore.
         */
        void onRestoreInstanceState(@Nullable Bundle savedInstanceState);
    }

    public interface OnConfigurationChangedCallback {
        void onConfigurationChanged(Configuration newConfig);
    }
}

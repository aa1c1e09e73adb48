/*
 * Static helpers for Android code: merging two listener sets into one list, reading connectivity,
 * auto-rotation, brightness, permission and display size, checking that an activity or fragment
 * can still be used, and keeping a per-installation id in shared preferences. Apart from that one
 * preference entry, the methods hold no state of their own.
 */
package me.galterix.sbeauty.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Util {
    /**
     * Name of the shared-preferences file that holds the installation id under KEY_IID.
     */
    private static final String PREFS_NAME = "me.galterix.sbeauty";
    private static final String KEY_IID = "iid";

    private Util() {
    }

    /**
     * A copy of both sets, so listeners may be added or dropped while the copy is walked.
     */
    @NonNull
    public static <T> List<T> concat(Set<? extends T> first, Set<? extends T> second) {
        // Sized to both sets, so addAll never has to grow it; an item in both sets appears twice,
        // since nothing removes duplicates.
        final List<T> list = new ArrayList<>(first.size() + second.size());
        list.addAll(first);
        list.addAll(second);
        return list;
    }

    public static boolean isConnected(Context context) {
        final ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the lack of an active network both count as disconnected.
        final NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the system setting "auto-rotate screen" is on.
     */
    public static boolean isScreenAutoRotated(Context context) {
        // The setting is 1 when auto-rotate is on; a missing setting defaults to 0 and so reads as
        // false.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static String getMotionActionName(int action) {
        return MotionEvent.actionToString(action);
    }

    public static void assertNotDestroyed(@NonNull FragmentActivity activity) {
        // isDestroyed turns true once the activity's onDestroy has been called, and the call then
        // fails with IllegalArgumentException.
        if (activity.isDestroyed()) {
            throw new IllegalArgumentException("You cannot use a destroyed activity");
        }
    }

    public static void assertFragmentAttached(@NonNull Fragment fragment) {
        // getActivity is null before attach and after detach, so a null result is the test for an
        // unattached fragment.
        if (fragment.getActivity() == null) {
            throw new IllegalArgumentException("You cannot use a fragment before it is attached"
                    + " or after it is destroyed");
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The full display size, system bars included.
     */
    public static Point getRealScreenSize(Context context) {
        final WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Point size = new Point();
        // getRealSize counts the system bars, unlike getSize.
        manager.getDefaultDisplay().getRealSize(size);
        return size;
    }

    /**
     * The system brightness as 0-1, or the default when the setting cannot be read.
     */
    public static float getSystemBrightness(Activity activity, int defaultValue) {
        try {
            // The setting is stored as 0-255, so 255 gives 1.0 and 128 gives about 0.502.
            return Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Settings.SettingNotFoundException e) {
            // The default is returned unscaled, so a default of 1 gives 1.0.
            return defaultValue;
        }
    }

    /**
     * An id for this installation: made once and kept in the preferences.
     */
    public static synchronized String getIId(Context context) {
        final SharedPreferences preferences =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The class lock keeps two first calls from each making and storing a different id; apply
        // writes to disk in the background, while the in-memory preferences hold the value at
        // once.
        String iid = preferences.getString(KEY_IID, null);
        if (iid == null) {
            iid = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_IID, iid).apply();
        }
        return iid;
    }
}

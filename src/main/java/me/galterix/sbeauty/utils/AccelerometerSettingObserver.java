/*
 * Tracks the system auto-rotate setting by observing its Settings.System entry, and tells the
 * listener only when the cached on/off value actually flips. register() seeds the cache before
 * subscribing, and unregister() undoes the subscription. The isRegistered flag makes repeated
 * calls of either harmless, and a null context turns both into no-ops.
 */
package me.galterix.sbeauty.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * 该类用于订阅加速度旋转系统设置改变的广播
 */
@SuppressWarnings("WeakerAccess")
public class AccelerometerSettingObserver {

    private final Context context;
    private final AccelerometerSettingListener listener;
    /**
     * Bound to the main looper, so onChange and the listener callback run on the main thread
     * whichever thread called register().
     */
    private final ContentObserver settingObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override public void onChange(boolean selfChange) {
            // onChange can fire without a real change, so the fresh reading is compared with the
            // cached one and duplicates are dropped.
            boolean lastAutoRotated = isAutoRotated;
            isAutoRotated = isScreenAutoRotated();
            if (lastAutoRotated != isAutoRotated) {
                listener.onAccelerometerSettingChanged(isAutoRotated);
            }
        }
    };
    private boolean isRegistered;
    private boolean isAutoRotated;

    public AccelerometerSettingObserver(Context context, AccelerometerSettingListener listener) {
        this.context = context != null ? context.getApplicationContext() : null; // To ensure no leak
        this.listener = listener;
    }

    /**
     * Queries the setting live each time instead of returning the cached isAutoRotated field.
     */
    public boolean isScreenAutoRotated() {
        return Util.isScreenAutoRotated(context);
    }

    public void register() {
        if (!isRegistered && context != null) {
            // Seeding the cache first means the first onChange compares against the state at
            // registration time.
            isAutoRotated = isScreenAutoRotated();
            ContentResolver resolver = context.getContentResolver();
            resolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    true, settingObserver);
            isRegistered = true;
        }
    }

    public void unregister() {
        if (isRegistered && context != null) {
            ContentResolver resolver = context.getContentResolver();
            resolver.unregisterContentObserver(settingObserver);
            isRegistered = false;
        }
    }
}

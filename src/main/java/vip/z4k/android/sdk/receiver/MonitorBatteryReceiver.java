/*
 * Turns each battery-changed broadcast into a whole percentage for the single listener given at
 * construction.
 */
package vip.z4k.android.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * 电量变化（ACTION_BATTERY_CHANGED）转为百分比交给监听者
 */
public class MonitorBatteryReceiver extends BroadcastReceiver {

    public interface OnBatteryValueListener {
        void onBatteryValueChanged(int value);
    }

    private final OnBatteryValueListener listener;

    public MonitorBatteryReceiver(OnBatteryValueListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A level of -1 means the extra was missing; that, a scale of zero or less, or a null
        // listener skips the call.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level >= 0 && scale > 0 && listener != null) {
            // Integer division: a level of 45 on a scale of 50 gives 4500 / 50 = 90.
            listener.onBatteryValueChanged(level * 100 / scale);
        }
    }
}

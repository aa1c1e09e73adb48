/*
 * Receives battery level changes from MonitorBatteryReceiver and passes each value to the native
 * engine through CoreApi.setBattery, but only once the library has loaded; values that arrive
 * earlier are only logged.
 */
package vip.z4k.android.sdk.wrapper;

import android.util.Log;

import vip.z4k.android.sdk.receiver.MonitorBatteryReceiver;

/**
 * 用于向CoreApi报告电量变化的转接器
 */
class BatteryStatusForwarder implements MonitorBatteryReceiver.OnBatteryValueListener {
  final CoreApi coreApi;

  BatteryStatusForwarder(CoreApi coreApi) {
    this.coreApi = coreApi;
  }

  @Override
  public void onBatteryValueChanged(int value) {
    Log.e("TitanSDK", String.format("[BatteryStatus] changed. load=%b, value=%d", coreApi.loaded, value));

    if (coreApi.loaded) {
      coreApi.setBattery(value);
    }
  }
}

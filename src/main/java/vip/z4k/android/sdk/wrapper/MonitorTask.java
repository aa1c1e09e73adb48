/*
 * Runs on the monitor Timer's thread and, on each tick, pushes the current network type to the
 * engine once the library has loaded. A type that changed while loaded was false therefore still
 * reaches the engine on a later tick.
 */
package vip.z4k.android.sdk.wrapper;

import android.content.Context;
import android.util.Log;

import java.util.TimerTask;

import vip.proxy.android.sdk.util.NetworkUtil;

/*
  定时向引擎上报当前网络类型
 */
class MonitorTask extends TimerTask {

  final CoreApi coreApi;
  final Context context;

  MonitorTask(CoreApi coreApi, Context context) {
    this.coreApi = coreApi;
    this.context = context;
  }

  @Override
  public void run() {
    Log.e("TitanSDK", String.format("[Monitor] load=%b, netType=%d", coreApi.loaded, NetworkUtil.getNetworkType2(context)));
    if (coreApi.loaded) {
      coreApi.setNetWork(NetworkUtil.getNetworkType2(context));
    }
  }
}

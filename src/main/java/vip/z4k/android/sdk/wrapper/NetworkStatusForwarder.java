/*
 * Receives network type changes from SupervisorNetworkReceiver and passes each one to the engine
 * through CoreApi.setNetWork while the library is loaded; changes that arrive earlier are only
 * logged.
 */
package vip.z4k.android.sdk.wrapper;

import android.util.Log;

import vip.z4k.android.sdk.receiver.SupervisorNetworkReceiver;

/**
 *
 * 用于向CoreApi报告网络变化的转接器
 *
 */
class NetworkStatusForwarder implements
    SupervisorNetworkReceiver.OnNetworkStatusListener {

  final CoreApi coreApi;

  NetworkStatusForwarder(CoreApi coreApi) {
    this.coreApi = coreApi;
  }

  @Override
  public void onNetworkStatusChanged(int type) {

    Log.e("TitanSDK", String.format("[NetworkStatus] changed. load=%b, netType=%d", coreApi.loaded, type));

    if (coreApi.loaded) {
      coreApi.setNetWork(type);
    }
  }
}

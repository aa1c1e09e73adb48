/*
 * Reports the network type that NetworkUtil.getNetworkType2 reads to one listener on every
 * broadcast it receives. The broadcast's own extras are not read; the type is queried fresh from
 * the context each time.
 */
package vip.z4k.android.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vip.proxy.android.sdk.util.NetworkUtil;

/**
 * 网络变化（CONNECTIVITY_ACTION）时把当前网络类型交给监听者
 */
public class SupervisorNetworkReceiver extends BroadcastReceiver {

    public interface OnNetworkStatusListener {
        void onNetworkStatusChanged(int type);
    }

    private final OnNetworkStatusListener listener;

    public SupervisorNetworkReceiver(OnNetworkStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener each broadcast does nothing.
        if (listener != null) {
            listener.onNetworkStatusChanged(NetworkUtil.getNetworkType2(context));
        }
    }
}

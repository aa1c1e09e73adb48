/*
 * Receives the bind result for SupervisorService and publishes it as the static
 * P2pManager.mService, which P2pManager methods prefer over their CoreApi fallback.
 */
package vip.z4k.android.sdk.manager;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import vip.z4k.android.sdk.service.ISupervisor;

class SupervisorConnection implements ServiceConnection {
    final P2pManager p2pManager;

    SupervisorConnection(P2pManager p2pManager) {
        this.p2pManager = p2pManager;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        P2pManager.mService = ISupervisor.Stub.asInterface(iBinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Clearing it sends later P2pManager calls to the fallback path.
        P2pManager.mService = null;
    }
}

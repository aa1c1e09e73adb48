/*
 * Declares the calls that a client makes on the engine-hosting service: resolving a media address,
 * reading and setting upload and quota limits, battery and network state, and querying the peer id
 * and data port. The nested Stub attaches itself under a fixed descriptor so that a client can get
 * the same object back from the IBinder returned by onBind.
 */
package vip.z4k.android.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * SupervisorService 的接口；服务与应用同进程，Stub.asInterface 取得本地对象
 */
public interface ISupervisor extends IInterface {

    String getUrl(String url, String vid, String extension, String peerId, String protocol) throws RemoteException;

    int clearUploadRlim() throws RemoteException;

    int getDataPort() throws RemoteException;

    String getPeerId() throws RemoteException;

    void setUploadRlim(int rlim) throws RemoteException;

    int getUploadRlim() throws RemoteException;

    boolean isConvertUrl() throws RemoteException;

    int isP2pEnable() throws RemoteException;

    int setBattery(int value) throws RemoteException;

    int checkIsCoreThread(String threadName) throws RemoteException;

    int setQuota(int quota) throws RemoteException;

    int setNetWork(int type) throws RemoteException;

    /**
     * The Stub handles no transactions of its own, so each call reaches the implementing object
     * only as a direct Java call.
     */
    abstract class Stub extends Binder implements ISupervisor {
        private static final String DESCRIPTOR = "vip.z4k.android.sdk.service.ISupervisor";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISupervisor asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface finds an object only when the binder lives in this process. A
            // binder from another process gives null here, because no proxy class exists to wrap
            // it.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISupervisor ? (ISupervisor) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

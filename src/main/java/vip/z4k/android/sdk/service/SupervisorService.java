/*
 * Hosts the acceleration engine in an Android service. The native library is loaded in onCreate,
 * and the core is started from onStartCommand once an intent brings a "cust_configs" string. Bound
 * clients get one ISupervisor stub, and each of its methods forwards to the same CoreApi instance
 * and returns that instance's answer.
 */
package vip.z4k.android.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import core.common.app.storage.util.AppDirs;
import vip.z4k.android.sdk.wrapper.CoreApi;

/**
 * 承载加速引擎的服务：启动时载入引擎（配置 "cust_configs"），经 ISupervisor 提供给 P2pManager。
 * 引擎库不存在时各接口按 CoreApi 返回（地址原样返回）。
 */
public class SupervisorService extends Service {

    private static final String TAG = "SupervisorService";

    /**
     * One CoreApi per service instance. onCreate, onStartCommand and every binder call all share
     * it.
     */
    private final CoreApi core = new CoreApi();
    /**
     * Holds the last configuration string received. A later start intent with the extra replaces
     * it and calls startCore again.
     */
    private String custConfigs;

    /**
     * Every method here forwards unchanged to core, so what a client sees when the library is
     * missing depends entirely on CoreApi.
     */
    private final ISupervisor.Stub binder = new ISupervisor.Stub() {
        @Override
        public String getUrl(String url, String vid, String extension, String peerId, String protocol) {
            return core.resolveUrl(url, vid, extension, peerId, protocol);
        }

        @Override
        public int clearUploadRlim() {
            return core.clearUploadLimit();
        }

        @Override
        public int getDataPort() {
            return core.queryDataPort();
        }

        @Override
        public String getPeerId() {
            return core.queryPeerId();
        }

        @Override
        public void setUploadRlim(int rlim) {
            // The interface declares void here, so whatever applyUploadLimit returns is dropped.
            core.applyUploadLimit(rlim);
        }

        @Override
        public int getUploadRlim() {
            return core.queryUploadLimit();
        }

        @Override
        public boolean isConvertUrl() {
            return core.isUrlConversionEnabled();
        }

        @Override
        public int isP2pEnable() {
            return core.queryP2pState();
        }

        @Override
        public int setBattery(int value) {
            return core.setBatteryLevel(value);
        }

        @Override
        public int checkIsCoreThread(String threadName) {
            return core.checkCoreThread(threadName);
        }

        @Override
        public int setQuota(int quota) {
            return core.applyQuota(quota);
        }

        @Override
        public int setNetWork(int type) {
            return core.setNetworkType(type);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any binder call can arrive, because onBind is called only after onCreate has
        // returned.
        core.loadLibrary(this, true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without the extra, or a redelivery with a null intent, leaves the core
        // unstarted. Binder calls still reach core in that case.
        if (intent != null && intent.hasExtra("cust_configs")) {
            custConfigs = intent.getStringExtra("cust_configs");
            Log.d(TAG, "cust_configs: " + custConfigs);
            core.startCore(getPackageName(), getApplicationInfo().nativeLibraryDir, AppDirs.getDir(this), custConfigs);
        }
        // If the process is killed, the system does not restart this service just to redeliver the
        // last intent. The core starts again only on the next explicit start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same stub instance, so all clients share one core.
        return binder;
    }
}

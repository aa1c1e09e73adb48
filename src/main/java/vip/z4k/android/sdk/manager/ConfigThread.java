/*
 * Runs P2pManager.restartService on its own thread with the config's context, package name,
 * AppDirs directory and the JSON built by CacheConfig.start2, so the caller of start2 does not
 * wait for it.
 */
package vip.z4k.android.sdk.manager;

import org.json.JSONObject;

import core.common.app.storage.util.AppDirs;

class ConfigThread extends Thread {
    final CacheConfig cacheConfig;
    final JSONObject configJson;

    ConfigThread(CacheConfig cacheConfig, JSONObject jSONObject) {
        this.cacheConfig = cacheConfig;
        this.configJson = jSONObject;
    }

    @Override
    public void run() {
        P2pManager.getInstance(this.cacheConfig.context).restartService(this.cacheConfig.getPackageName(), AppDirs.getDir(this.cacheConfig.context), this.configJson.toString());
    }
}

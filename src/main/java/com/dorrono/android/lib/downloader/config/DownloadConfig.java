/*
 * Keeps download settings in a private SharedPreferences file per configuration name: the maximum
 * number of simultaneous downloads and a network-mode bit mask. Reads go straight to the
 * preferences, defaulting to 3 downloads and Wi-Fi only. Changes go through the Editor returned by
 * edit, which stages puts and writes them on apply. canDownloadTask combines these settings with a
 * task's own network flags and the live connection state from DownloaderUtils.
 */
package com.dorrono.android.lib.downloader.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrono.android.lib.downloader.IDownloadTask;
import com.dorrono.android.lib.downloader.util.DownloaderUtils;

/**
 * 下载配置
 */
public class DownloadConfig {
    /**
     * Preference keys; these are also the key strings that registered change listeners receive.
     */
    public static final String MAX_DOWNLOAD_COUNT = "_max_download_count";
    public static final String NETWORK_MODE = "_network_mode";
    /**
     * Bits of the network mode: 1 allows Wi-Fi, 2 allows mobile data, 3 allows both, and 0 allows
     * neither.
     */
    public static final int MASK_NETWORK_WIFI = (1 << 0);
    public static final int MASK_NETWORK_MOBILE = (1 << 1);
    public static final int DEFAULT_MAX_DOWNLOAD_COUNT = 3;
    public static final int DEFAULT_NETWORK_MODE = MASK_NETWORK_WIFI;
    private final String name;
    private final SharedPreferences preferences;

    private DownloadConfig(SharedPreferences preferences, String name) {
        this.preferences = preferences;
        this.name = name;
    }

    public static DownloadConfig open(Context context, String name) {
        // Each name gets its own preferences file; for example, name "main" uses
        // "_download_config_main". Two instances opened with the same name share the same stored
        // values.
        SharedPreferences preferences = context.getSharedPreferences("_download_config_" + name, Context.MODE_PRIVATE);
        return new DownloadConfig(preferences, name);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public boolean isWifiAllowed() {
        // True when the Wi-Fi bit is set in the stored mode. Mode 3 gives 3 & 1 = 1, so true; mode
        // 2 gives 0, so false.
        return (getNetworkMode() & MASK_NETWORK_WIFI) > 0;
    }

    public String getName() {
        return name;
    }

    public int getMaxDownloadCount() {
        return preferences.getInt(MAX_DOWNLOAD_COUNT, DEFAULT_MAX_DOWNLOAD_COUNT);
    }

    public int getNetworkMode() {
        return preferences.getInt(NETWORK_MODE, DEFAULT_NETWORK_MODE);
    }

    public boolean isMobileAllowed() {
        return (getNetworkMode() & MASK_NETWORK_MOBILE) > 0;
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public Editor edit() {
        Editor editor = new Editor();
        editor.config = this;
        editor.editor = preferences.edit();
        return editor;
    }

    /**
     * 确认当前设备是否能够下载指定任务
     */
    public boolean canDownloadTask(IDownloadTask task) {
        // Mobile is tried first, then Wi-Fi. A route counts only when the config, the task and the
        // current connection all allow it. Example: stored mode 1 (Wi-Fi only), a task allowing
        // both, and only a mobile connection give false. The mobile branch is skipped and Wi-Fi is
        // not connected.
        if (isMobileAllowed() && task.getAllowMobileNetwork()) {
            if (DownloaderUtils.isMobileConnected()) {
                return true;
            }
        }

        if (isWifiAllowed() && task.getAllowWifiNetwork()) {
            if (DownloaderUtils.isWifiConnected()) {
                return true;
            }
        }

        return false;
    }


    public static class Editor {
        /**
         * Both fields are set by edit. Puts are staged on the preferences editor, while current
         * values are read back through config.
         */
        private DownloadConfig config;
        private SharedPreferences.Editor editor;

        private Editor() {
        }

        /**
         * 设置使用WIFI下载
         */
        public Editor setWifiAllowed(boolean b) {
            if (b) {
                // Each call computes from the stored mode, not from values put earlier on this
                // editor, so in a chain the last network put wins. With stored mode 1,
                // setMobileAllowed(true) puts 3, and a following setWifiAllowed(false) puts 1 & ~1
                // = 0.
                editor.putInt(NETWORK_MODE, config.getNetworkMode() | DownloadConfig.MASK_NETWORK_WIFI);
            } else {
                editor.putInt(NETWORK_MODE, config.getNetworkMode() & (~DownloadConfig.MASK_NETWORK_WIFI));
            }
            return this;
        }

        /**
         * 设置是否允许使用流量下载
         */
        public Editor setMobileAllowed(boolean b) {
            if (b) {
                editor.putInt(NETWORK_MODE, config.getNetworkMode() | DownloadConfig.MASK_NETWORK_MOBILE);
            } else {
                editor.putInt(NETWORK_MODE, config.getNetworkMode() & (~DownloadConfig.MASK_NETWORK_MOBILE));
            }
            return this;
        }

        /**
         * 设置同时进行下载的最大数量
         */
        public Editor setMaxDownloadCount(int count) {
            editor.putInt(DownloadConfig.MAX_DOWNLOAD_COUNT, count);
            return this;
        }

        /**
         * 设置下载网络模式（MASK_NETWORK_WIFI 与 MASK_NETWORK_MOBILE 的组合）
         */
        public Editor setNetworkMode(int networkMode) {
            // Replaces the whole mask, unlike the two setters above, which change a single bit.
            editor.putInt(DownloadConfig.NETWORK_MODE, networkMode);
            return this;
        }

        /**
         * 应用设定
         */
        public void apply() {
            // Nothing set on this editor reaches the preferences before this call. apply updates
            // the in-memory values at once and writes to disk in the background.
            editor.apply();
        }
    }
}

/*
 * Wraps a native engine library behind guarded Java calls and wires Android battery and
 * connectivity events into it. LibraryLoaderThread loads the library through loadNativeLibrary,
 * which sets the package-visible loaded flag. Every wrapper checks that flag and returns a fixed
 * fallback instead of calling native code while it is false. init then starts the engine with a
 * checked data directory and pushes the current network type. It also registers broadcast
 * receivers whose forwarders report later changes, and starts a shared timer that re-reports the
 * network type. unregisterReceivers removes the receivers and releases the engine.
 */
package vip.z4k.android.sdk.wrapper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import vip.z4k.android.sdk.receiver.MonitorBatteryReceiver;
import vip.z4k.android.sdk.receiver.SupervisorNetworkReceiver;
import vip.proxy.android.sdk.util.LogUtil;
import vip.proxy.android.sdk.util.NetworkUtil;

/**
 * so api wrapper, 提供调用底层引擎的便捷调用方法。
 */
public class CoreApi {

    private static final String TAG = "TitanSDK";

    /**
     * Set only by loadNativeLibrary, and read by the forwarders, MonitorTask and every wrapper
     * here to decide whether native calls may be made. It becomes false again whenever a later
     * load attempt fails.
     */
    boolean loaded = false;
    /**
     * Searched first by LibraryLoaderThread and used by init as the engine's lib_dir. Null or
     * empty means the app's own native library directory is used instead.
     */
    String libraryDir = "";

    /**
     * Kept so that unregisterNetworkReceiver can pass the same instance back to the Context.
     */
    private SupervisorNetworkReceiver networkReceiver;
    private MonitorBatteryReceiver batteryReceiver;
    /**
     * Static, so one Timer is shared by all CoreApi instances; only the first startMonitorTimer
     * call creates it.
     */
    private static Timer timer;

    public CoreApi() {
    }

    /**
     * 组装查询参数: 返回 "&arg=" 加上经过url编码的 "url=vid&key=value..." 串
     */
    public static String buildQuery(String url, String vid, HashMap<String, String> param) {
        // Example: url "u", vid "v" and param {k=x} give str "u=v&k=x" and the result
        // "&arg=u%3Dv%26k%3Dx". With url or vid empty, str starts with "&", so {k=x} alone gives
        // "&arg=%26k%3Dx".
        String str = "";
        String prefix = "";

        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(vid)) {
            str = url + "=" + vid;
            prefix = "&arg=";
        }

        if (param != null && param.size() > 0) {
            // At this point prefix is either empty or already "&arg=", so it is added here only
            // when the url=vid pair was skipped.
            if (!prefix.contains("&arg=")) {
                prefix += "&arg=";
            }

            // HashMap iteration order is unspecified, so the order of keys in the query is not
            // fixed. Keys and values are joined raw and encoded as one string afterwards.
            for (Map.Entry<String, String> entry : param.entrySet()) {
                str += "&";
                str += entry.getKey() + "=";
                str += entry.getValue();
            }
        }

        return prefix + urlEncode(str);
    }

    // UTF-8 url编码, 并还原部分字符
    public static String urlEncode(String str) {
        String encode = "";
        try {
            // URLEncoder turns spaces into '+' and a literal '+' into %2B, so the later '+' to %20
            // replacement touches only spaces. The other replacements turn ( ) ' ! ~ back into
            // literal characters.
            encode = URLEncoder.encode(str, "UTF-8");
            // 去除多余的字符;
            encode = encode.replaceAll("\\%28", "(").replaceAll("\\%29", ")").replaceAll("\\+", "%20").replaceAll("\\%27", "\'")
                    .replaceAll("\\%21", "!").replaceAll("\\%7E", "~");
            return encode;
        } catch (final UnsupportedEncodingException e) {
            // Falls back to returning the input unencoded; UTF-8 is a charset every Java platform
            // is required to support.
            e.printStackTrace();
            return str;
        }
    }

    /**
     * 加载titan-loader.so库, 如果加载SDK动态库失败, API调用无效
     *
     * @param context
     * @param fast    true: 在当前线程加载, false: 在新线程中加载
     */
    public void loadLibrary(Context context, boolean fast) {
        LibraryLoaderThread th = new LibraryLoaderThread(this, context);
        // Calling run() directly loads the library on the caller's thread before returning.
        // start() returns at once, and loaded stays false until the new thread finishes, so
        // wrappers called in the meantime return their fallbacks.
        if (fast) {
            th.run();
        } else {
            th.start();
        }
    }

    /**
     * 加载引擎so
     */
    public boolean loadNativeLibrary(String path) {

        File file = new File(path);
        try {
            // System.load needs an absolute path. A missing file is reported without attempting
            // the load.
            if (file.exists()) {

                System.load(path);
                loaded = true;
                return true;

            } else {

                LogUtil.error(TAG, "error cannot find jni library : " + path);
                loaded = false;
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, "Exception error load titan-loader.so failed");
            loaded = false;
            return false;
        } catch (UnsatisfiedLinkError e) {
            // UnsatisfiedLinkError is an Error, not an Exception, so a library that cannot be
            // linked is caught only by this branch.
            e.printStackTrace();
            LogUtil.error(TAG, "Unstaisfiedlink error load titan-loader.so failed");
            loaded = false;
            return false;
        }
    }

    /**
     * 释放引擎资源
     */
    public int releaseResources() {
        // This guard, repeated in the wrappers below, keeps native methods from being invoked
        // before their library is loaded, which would throw UnsatisfiedLinkError.
        if (loaded) {
            return releaseCore();
        }
        return -1;
    }

    /**
     * 启动引擎
     *
     * @param package_name
     * @param lib_dir      so库路径
     * @param user_datadir 可读写目录
     * @param logfile      日志保存文件标识
     */
    public int startCore(String package_name, String lib_dir, String user_datadir, String logfile) {
        if (loaded) {

            // V5 is the only init entry point called here; it takes no protocol, log level or
            // network type arguments.
            return initCoreV5(package_name, lib_dir, user_datadir, logfile); // v5

        }
        return -1;
    }

    /**
     * 检查当前线程是否为引擎线程
     */
    public int checkCoreThread(String threadName) {
        if (loaded) {
            return checkIsCoreThread(threadName);
        }
        return -1;
    }

    // 以下几个方法均为native 方法的封装

    /**
     * 设置网络类型,所有网络状态变化需要回调到本接口
     */
    public int setNetworkType(int type) {
        Log.e(TAG, String.format("[NetWorkWrapper] load=%b, netType=%d", loaded, type));
        if (loaded) {
            return setNetWork(type);
        }
        return -1;
    }

    /**
     * 返回加速之后的url地址, 引擎未加载时返回原始url
     *
     * @param url       原始url
     * @param extension 自定义参数信息
     */
    public String resolveUrl(String url, String vid, String extension, String peerId, String httpDns) {
        // When the library is not loaded, the original url is returned unchanged, so callers can
        // use the result in place of the original in either case.
        if (loaded) {

            return getUrlV3(url, vid, extension, peerId, httpDns);
        }
        return url;
    }

    /**
     * 返回当前绑定的端口号
     */
    public int queryDataPort() {
        if (loaded) {
            return getDataPort();
        }
        return -1;
    }

    /**
     * 获取jni版本号
     */
    public String getJniVersion() {
        if (loaded) {
            return versionJni();
        }
        return "";
    }

    /**
     * 获取引擎core版本号
     */
    public String getCoreVersion() {
        if (loaded) {
            return versionCore();
        }
        return "";
    }

    /**
     * 获取peerId
     */
    public String queryPeerId() {
        if (loaded) {
            return getPeerId();
        }
        return "";
    }

    /**
     * 是否进行地址转换
     */
    public boolean isUrlConversionEnabled() {
        if (loaded) {

            return isConvertUrl();

        }
        return false;
    }

    /**
     * 获取p2p的开启状态
     */
    public int queryP2pState() {
        if (loaded) {

            // Unlike most wrappers here, this one reports the not-loaded case as 0 rather than -1.
            return isP2pEnable();  // int型

        }
        return 0;
    }

    /**
     * 获取允许上传的最大速度
     */
    public int queryUploadLimit() {
        if (loaded) {

            return getUploadRlim(); // int型

        }
        return -1;
    }

    /**
     * 清除允许上传的最大速度
     */
    public int clearUploadLimit() {
        if (loaded) {

            return clearUploadRlim(); // int型

        }
        return -1;
    }

    /**
     * 设置上传速度
     *
     * @param rlim
     */
    public void applyUploadLimit(int rlim) {
        // Returns nothing, so a call made before loading is silently dropped.
        if (loaded) {
            setUploadRlim(rlim);
        }
    }

    /**
     * 设置流量配额
     *
     * @param v
     */
    public int applyQuota(int v) {
        if (loaded) {
            return setQuota(v);
        }
        return -1;
    }

    /**
     * 设置当前电量状态
     *
     * @param v
     */
    public int setBatteryLevel(int v) {
        if (loaded) {
            return setBattery(v);
        }
        return -1;
    }

    /**
     * jni native 初始化
     */
    public native int initCore(String packageName, String libDir, int protocol, int enableLog, int debug, int offlineP2p);

    public native int initCoreV2(String package_name, String lib_dir, int protocol,
                                 int freeTraffic, int logLevel, int enableStatus,
                                 String logfile);

    public native int initCoreV3(String package_name, String lib_dir, int protocol,
                                 int freeTraffic, int logLevel, int enableStatus, int netType, String logfile);

    public native int initCoreV4(String package_name, String lib_dir, String user_datadir, int protocol,
                                 int freeTraffic, int logLevel, int enableStatus, int netType, String logfile);

    /**
     * The only init variant reached, through startCore.
     */
    public native int initCoreV5(String package_name, String lib_dir, String user_datadir, String logfile);

    public native int initCoreV6(String package_name, String lib_dir, String user_datadir,
                                 int protocol, int freeTraffic,
                                 int logLevel, int enableStatus,
                                 int netType, String pid, String logfile);

    /**
     * Called directly by MonitorTask and NetworkStatusForwarder and through setNetworkType; each
     * of those callers checks loaded first.
     */
    public native int setNetWork(int type);

    /**
     * Called directly by BatteryStatusForwarder and through setBatteryLevel.
     */
    public native int setBattery(int v);

    public native int setQuota(int quota);

    /**
     * Called only from init, and only when loaded, with the result of isJavadnsEnabled.
     */
    public native int setJavadns(boolean enable, ConnectivityManager connectivityManager);

    public native String getUrl(String url, String vid);

    public native String getUrlV1(String url, String vid, String extension);

    public native String getUrlV2(String url, String vid, String extension, String peerId);

    /**
     * Called by resolveUrl.
     */
    public native String getUrlV3(String url, String vid, String extension, String peerId, String httpDns);

    public native int getDataPort();

    public native int releaseCore();

    public native String versionJni();

    public native String versionCore();

    public native String getPeerId();

    public native boolean isConvertUrl();

    public native int isP2pEnable();

    public native int getUploadRlim();

    public native int clearUploadRlim();

    public native void setUploadRlim(int rlim);

    public native int checkIsCoreThread(String threadName);

    /**
     * 开启监控定时器
     *
     * @param context
     */
    public void startMonitorTimer(Context context) {
        if (timer == null) {
            timer = new Timer();
            // The first run comes after 5000 ms, then every 10 * 1000 = 10000 ms on the Timer's
            // own background thread. The Context from the first call is the one every run uses.
            timer.schedule(new MonitorTask(this, context), 5000, 10 * 1000);
        }
    }

    /**
     * 注册电量监听
     *
     * @param context
     */
    public void registerBatteryReceiver(Context context) {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once. The forwarder passes levels to the engine only while loaded is
        // true.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new MonitorBatteryReceiver(new BatteryStatusForwarder(this));
        context.registerReceiver(batteryReceiver, intentFilter);
    }

    /**
     * 注册网络监听
     *
     * @param context
     */
    public void registerNetworkReceiver(Context context) {
        // The forwarder drops network changes while loaded is false. MonitorTask re-reports the
        // type on each tick, so a change made before loading reaches the engine later.
        networkReceiver = new SupervisorNetworkReceiver(new NetworkStatusForwarder(this));
        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, networkFilter);
    }

    /**
     * 注销电量接收器
     *
     * @param context
     */
    public void unregisterBatteryReceiver(Context context) {
        if (batteryReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; in that case the field is left as it is.
                context.unregisterReceiver(batteryReceiver);
                batteryReceiver = null;
            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注销网络接收器
     *
     * @param context
     */
    public void unregisterNetworkReceiver(Context context) {
        if (networkReceiver != null) {
            try {
                context.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注销所有的接收器并释放引擎
     *
     * @param context
     */
    public void unregisterReceivers(Context context) {
        // Receivers are removed before the engine is released, so these two broadcast paths stop
        // calling into the engine first.
        unregisterBatteryReceiver(context);
        unregisterNetworkReceiver(context);
        releaseResources();
    }

    /**
     * 设置titan-loader库所在目录
     *
     * @param dir
     */
    public void setLibraryDir(String dir) {
        // Both LibraryLoaderThread and init read this value, so it takes effect only if set before
        // loadLibrary and init.
        libraryDir = dir;
    }

    /**
     * 复制文件, 用于把so复制到私有目录下
     *
     * @param destPath
     * @param sourcePath
     */
    public boolean copyFile(String destPath, String sourcePath) {
        try {
            File file = new File(sourcePath);
            // A missing, non-regular or unreadable source fails early. FileOutputStream creates
            // the destination file or truncates an existing one.
            if (!file.exists() || !file.isFile() || !file.canRead()) {
                Log.e(TAG, String.format("copyFile failed: invalid src: %s -> %s", sourcePath, destPath));
                return false;
            }

            FileInputStream inputStream = new FileInputStream(sourcePath);
            FileOutputStream fileOutputStream = new FileOutputStream(destPath);

            byte[] buffer = new byte[1024];
            int byteCount;
            // read returns -1 at end of file. Each chunk of up to 1024 bytes is written with its
            // actual length, so the last partial buffer adds no extra bytes.
            while (-1 != (byteCount = inputStream.read(buffer))) {
                fileOutputStream.write(buffer, 0, byteCount);
            }

            inputStream.close();

            fileOutputStream.flush();
            fileOutputStream.close();

            Log.e(TAG, String.format("copyFile ok: %s -> %s", sourcePath, destPath));
            return true;
        } catch (Throwable e) {
            // Any Throwable, including an I/O failure part-way through, ends in false.
            Log.e(TAG, String.format("copyFile failed: error: %s -> %s", sourcePath, destPath), e);
        }
        return false;
    }

    /**
     * 初始化: 设置javadns, 启动引擎, 注册电量/网络监听并开启监控定时器
     *
     * @param context
     */
    public void init(Context context, String userDatadir, String logfile) {
        // setJavadns and startCore both need the library loaded, so loadLibrary must have finished
        // before init. Otherwise the engine is not started, though the receivers and the timer are
        // still set up.
        if (loaded) {
            setJavadns(isJavadnsEnabled(context, true), (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        }
        // The directory is checked before startCore so that the engine receives a usable path.
        String validUserDatadir = resolveValidRoot(context.getPackageName(), userDatadir);
        Log.d(TAG, String.format("[init] validRoot=%s", validUserDatadir));

        try {
            String package_name = context.getPackageName();
            String lib_dir = this.libraryDir;
            // Same fallback as LibraryLoaderThread: without a configured directory, the app's
            // nativeLibraryDir is used.
            if (lib_dir == null || "".equals(lib_dir)) {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                lib_dir = info.nativeLibraryDir;
            }
            this.startCore(package_name, lib_dir, validUserDatadir, logfile);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Reports the network type once, right after start, before any broadcast or timer tick
        // arrives.
        setNetworkType(NetworkUtil.getNetworkType2(context));
        registerBatteryReceiver(context);
        registerNetworkReceiver(context);
        startMonitorTimer(context);
    }

    /**
     * Keeps root when it exists and is readable, writable and executable, or when it was missing
     * and mkdir created it. mkdir makes only one level, so a root whose parent is missing falls
     * back. An existing root lacking any of the three permissions also falls back to
     * /data/data/<pn>/files.
     */
    private String resolveValidRoot(String pn, String root) {
        boolean valid = true;
        File pathObj = new File(root);
        if (pathObj.exists() && pathObj.canExecute() && pathObj.canWrite() && pathObj.canRead()) {
            valid = true;
        } else if (!pathObj.exists()) {
            if (pathObj.mkdir()) {
                valid = true;
            } else {
                valid = false;
            }
        } else {
            valid = false;
        }

        if (!valid) {
            return "/data/data/" + pn + "/files";
        }
        return root;
    }

    // 是否让引擎通过ConnectivityManager解析dns
    private boolean isJavadnsEnabled(Context context, boolean log) {
        int av = Build.VERSION.SDK_INT;
        int tv = context.getApplicationInfo().targetSdkVersion;

        // Example: OS level 28 with targetSdkVersion 25 gives false.
        boolean enabled = false;
        // 仅在系统版本和targetSdkVersion均 >= 26 (Android O) 时启用
        if (av >= Build.VERSION_CODES.O && tv >= Build.VERSION_CODES.O) {
            enabled = true;
        } else {
            enabled = false;
        }
        if (log) {
            Log.d(TAG, String.format("[javadns] target=%d, os=%d, enable=%b", tv, av, enabled));
        }

        return enabled;
    }

    /**
     *  获取当前时间
     */
    private String currentTimestamp() {
        Date now = new Date();
        // The pattern ends with a hyphen so the result can serve as a prefix. A new formatter is
        // built on each call, so no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss-");
        return formatter.format(now);
    }
}

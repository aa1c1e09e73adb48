/*
 * Front end to the p2p core: each query or setting goes to the bound supervisor service in
 * mService when connected, else to the CoreApi in mInterface, else returns a default such as -1,
 * 0, false or null. mService is static and is set and cleared by SupervisorConnection after
 * restartService binds, so calls made before the bind completes take the fallback. resolveP2pUrl
 * chains the enable, data port and proxy checks with the core's url rewrite, and returns the
 * original url whenever a step fails. Domain mappings and the prefix live in static fields shared
 * by all callers.
 */
package vip.z4k.android.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import core.common.app.storage.util.AppDirs;
import vip.z4k.android.sdk.service.ISupervisor;
import vip.z4k.android.sdk.service.SupervisorService;
import vip.proxy.android.sdk.util.HttpRequest;
import vip.proxy.android.sdk.util.UrlCodec;
import vip.z4k.android.sdk.wrapper.CoreApi;

public class P2pManager {
    private static final String TAG = "TitanSDK";
    private static P2pManager instance;
    private static CoreApi mInterface;
    private static int mPrefix;
    static ISupervisor mService;
    public static final boolean mServiceEnable = true;
    private static HashMap<String, String> mDomainMap = new HashMap();
    /**
     * The same connection object is passed to bindService in restartService and to unbindService
     * in stop.
     */
    private ServiceConnection connection = new SupervisorConnection(this);
    private Context context;
    private boolean stopped = false;

    public P2pManager(Context context) {
        this.context = context;
    }

    // Replaces the first mapped domain found in the url; without mappings, rtmp urls are rewritten to the rtmpp2p host
    public static String applyDomainMap(String url) {
        if (mDomainMap.size() > 0) {
            String domain = "";
            String replacement = domain;
            // HashMap iteration order is unspecified, so when several keys occur in the url, which
            // one gets replaced is not fixed.
            for (Map.Entry<String, String> entry : mDomainMap.entrySet()) {
                domain = entry.getKey();
                if (url.contains(domain)) {
                    replacement = entry.getValue();
                    break;
                }
            }
            // When no key matches, domain is the last key visited and replacement is empty, so the replace
            // does nothing.
            return url.replace(domain, replacement);
        }
        return url.indexOf("rtmp://") == -1 ? url : "http://rtmpp2p" + url.substring(url.indexOf("."), url.length());
    }

    /**
     * Checks run in order: the p2p state must be exactly 1, the data port must be positive, and
     * HttpRequest.checkProxy on that port must return true. The first check that fails logs its
     * reason, and url is returned unchanged.
     */
    public static String resolveP2pUrl(String url, String characteristic, String fileId, String vid, String extension, HashMap<String, String> extraParams, String option) {
        String protocol = getProtocol(url);
        String failure = "";
        int p2pEnable = isP2pEnable();
        if (1 != p2pEnable) {
            failure = String.format("p2p disabled<1>: p2p enable=%d", new Object[]{Integer.valueOf(p2pEnable)});
        } else {
            int dataPort = getDataPort();
            if (dataPort <= 0) {
                failure = String.format("p2p disabled<2>: dataport=%d", dataPort);
            } else if (!HttpRequest.checkProxy(dataPort, 500, 500, "{\"ping\":\"pong\"}", 500)) {
                failure = "p2p disabled<3>: proxy found";
            } else {
                // Example: with a null option and inner url X, X is returned; with option o, the
                // result is X followed by &option= and the encoded o.
                if (option == null) {
                    option = "";
                } else {
                    option = "&option=" + CoreApi.urlEncode(option);
                }
                String innerUrl = "";
                if (mService == null) {
                    if (mInterface != null) {
                        innerUrl = mInterface.resolveUrl(url, vid, extension, "", protocol);
                    }
                } else {
                    // A service error, including UnsatisfiedLinkError, leaves innerUrl empty,
                    // which the check below reports as failure 4.
                    try {
                        innerUrl = mService.getUrl(url, vid, extension, "", protocol);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (UnsatisfiedLinkError e2) {
                        e2.printStackTrace();
                    }
                }
                // An inner url equal to the input is treated as a failure, the same as an empty
                // one.
                if (TextUtils.isEmpty(innerUrl) || TextUtils.equals(innerUrl, url)) {
                    failure = "p2p disabled<4>: invalid inner url";
                } else {
                    option = innerUrl + option;
                    Log.d(TAG, String.format("p2p url: %s -> %s", new Object[]{url, option}));
                    return option;
                }
            }
        }
        Log.e(TAG, failure);
        return url;
    }

    /**
     * Creates the shared instance on the first call and replaces its context on every call, so the
     * latest caller's context is used to start, bind and stop the service.
     */
    public static P2pManager getInstance(Context context) {
        if (P2pManager.instance == null) {
            P2pManager.instance = new P2pManager(context);
        }
        P2pManager instance = P2pManager.instance;
        instance.context = context;
        return instance;
    }

    /**
     * Pattern repeated by the getters below: when mService is set and its call throws, the default
     * (-1 here) is returned without trying mInterface.
     */
    public static int clearUploadRlim() {
        if (mService != null) {
            try {
                return mService.clearUploadRlim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mInterface != null) {
            return mInterface.clearUploadLimit();
        }
        return -1;
    }

    /**
     * Any url beginning with the letters rtmp is reported as rtmp; every other url as http.
     */
    private static String getProtocol(String url) {
        return url.startsWith("rtmp") ? "rtmp" : "http";
    }

    public static int getDataPort() {
        if (mService != null) {
            try {
                return mService.getDataPort();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mInterface != null) {
            return mInterface.queryDataPort();
        }
        return -1;
    }

    // Strips the first ystunnelenable parameter, keeping the separator that joined it to the rest of the query
    private static String removeYstunnelEnable(String url) {
        // Example: p?ystunnelenable=0&x=1 becomes p?x=1, p?a=1&ystunnelenable=1&b=2 becomes
        // p?a=1&b=2, and a trailing &ystunnelenable=1 is dropped with no separator left.
        Matcher matcher = Pattern.compile("[\\?&]?ystunnelenable(=)?[0-1]?(&)?").matcher(url);
        if (matcher.find()) {
            matcher.group();
            String separator = "";
            String match = matcher.group();
            if (match.startsWith("&") && match.endsWith("&")) {
                separator = "&";
            } else if (match.startsWith("?") && match.endsWith("&")) {
                separator = "?";
            }
            url = matcher.replaceFirst(separator);
        }
        return url;
    }

    /**
     * Returns null until getInstance(Context) has run once.
     */
    public static P2pManager getInstance() {
        return instance;
    }

    /**
     * A url without the parameter also counts as enabled; only the exact text ystunnelenable=0
     * disables it.
     */
    private static boolean isYstunnelEnabled(String url) {
        return !Pattern.compile("ystunnelenable=0").matcher(url).find();
    }

    public static String getPeerId() {
        if (mService != null) {
            try {
                return mService.getPeerId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mInterface != null) {
            return mInterface.queryPeerId();
        }
        return null;
    }

    public static void setUploadRlim(int rlim) {
        if (mService == null) {
            if (mInterface != null) {
                mInterface.applyUploadLimit(rlim);
            }
            return;
        }
        try {
            mService.setUploadRlim(rlim);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getUploadRlim() {
        if (mService != null) {
            try {
                return mService.getUploadRlim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mInterface != null) {
            return mInterface.queryUploadLimit();
        }
        return -1;
    }

    public static boolean isConvertUrl() {
        if (mService != null) {
            try {
                return mService.isConvertUrl();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mInterface != null) {
            return mInterface.isUrlConversionEnabled();
        }
        return false;
    }

    /**
     * resolveP2pUrl treats only a return of 1 as enabled; 0 comes back when neither backend is
     * available or the service call throws.
     */
    public static int isP2pEnable() {
        if (mService != null) {
            try {
                return mService.isP2pEnable();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mInterface != null) {
            return mInterface.queryP2pState();
        }
        return 0;
    }

    /**
     * Like setQuota and setNetWork, returns the backend's result, or -1 when no backend is present
     * or the service call fails.
     */
    public int setBattery(int level) {
        int result = -1;
        if (mService == null) {
            if (mInterface != null) {
                result = mInterface.setBatteryLevel(level);
            }
            return result;
        }
        try {
            result = mService.setBattery(level);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e2) {
            e2.printStackTrace();
        }
        return result;
    }

    /**
     * Stops any running instance, starts the service with the JSON in the cust_configs extra, and
     * binds with flag 1 (BIND_AUTO_CREATE). mService is set only later, when SupervisorConnection
     * is called back. Always returns 0.
     */
    public int restartService(String packageName, String dataDir, String configJson) {
        Intent intent = new Intent(this.context, SupervisorService.class);
        this.context.stopService(intent);
        intent.putExtra("cust_configs", configJson);
        this.context.startService(intent);
        this.context.bindService(intent, this.connection, 1);
        return 0;
    }

    public void addDomainMapping(String domain, String replacement) {
        mDomainMap.put(domain, replacement);
    }

    // Through the service, an error while checking counts as the core thread
    public boolean isCoreThread() {
        boolean z = true;
        boolean z2 = false;
        if (mService == null) {
            // Without the service, only a 0 from checkCoreThread counts as the core thread; with
            // it, any nonzero result means false.
            if (mInterface != null && mInterface.checkCoreThread(AppDirs.getDir(this.context)) == 0) {
                z2 = true;
            }
            return z2;
        }
        try {
            if (mService.checkIsCoreThread(AppDirs.getDir(this.context)) != 0) {
                z = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e2) {
            e2.printStackTrace();
        }
        return z;
    }

    public int setQuota(int quota) {
        int result = -1;
        if (mService == null) {
            if (mInterface != null) {
                result = mInterface.applyQuota(quota);
            }
            return result;
        }
        try {
            result = mService.setQuota(quota);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e2) {
            e2.printStackTrace();
        }
        return result;
    }

    public int setNetWork(int type) {
        int result = -1;
        if (mService == null) {
            if (mInterface != null) {
                result = mInterface.setNetworkType(type);
            }
            return result;
        }
        try {
            result = mService.setNetWork(type);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e2) {
            e2.printStackTrace();
        }
        return result;
    }

    /**
     * mPrefix is static, so every instance sees the same value.
     */
    public void setPrefix(int prefix) {
        mPrefix = prefix;
    }

    public int getPrefix() {
        return mPrefix;
    }

    /**
     * unbindService throws IllegalArgumentException when this connection is not bound; that is
     * logged and ignored so the service is still stopped.
     */
    public int stop() {
        Intent intent = new Intent(this.context, SupervisorService.class);
        try {
            this.context.unbindService(this.connection);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "service not bound");
        }
        this.context.stopService(intent);
        this.stopped = true;
        return 0;
    }
}

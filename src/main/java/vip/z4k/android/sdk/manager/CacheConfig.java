/*
 * Collects settings for the p2p supervisor service and, in start2, serializes them into one JSON
 * object that a ConfigThread hands to P2pManager.restartService. Customer id, httpdns server and
 * vendor are written into params by their setters; the other settings keep a field that start2
 * copies into params. Every setter must therefore run before start2 for its value to reach the
 * service. stop shuts the service down only if start2 has run since the last stop.
 */
package vip.z4k.android.sdk.manager;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CacheConfig {
    private static final String TAG = "p2p";
    private static boolean inited = false;
    private static CacheConfig instance;
    private static boolean quit = false;
    Context context;
    private int customerId = 0;
    private int diskQuota = 1000;
    private ArrayList<String> httpHeaderBypassKeys = new ArrayList();
    private ArrayList<String> httpdnsDomains = new ArrayList();
    private String httpdnsServer = "";
    private int httpdPort = 0;
    private HashMap params = new HashMap();
    private int pauseTimeout = 0;
    private int sleepTimeout = 0;
    private String vendor = "demovendor";

    private CacheConfig(Application application) {
        this.context = application.getApplicationContext();
    }

    public CacheConfig(Context context) {
        this.context = context;
    }

    /**
     * Only the first getInstance call of either overload creates the instance; later calls ignore
     * their argument and return the same object.
     */
    public static CacheConfig getInstance(Application application) {
        if (instance == null) {
            instance = new CacheConfig(application);
        }
        return instance;
    }

    public static CacheConfig getInstance(Context context) {
        if (instance == null) {
            instance = new CacheConfig(context);
        }
        return instance;
    }

    public String getPackageName() {
        return this.context.getPackageName();
    }

    public void setCustomerId(int i) {
        this.customerId = i;
        this.params.put("customer_id", Integer.valueOf(this.customerId));
    }

    public void addHttpdnsDomain(String str) {
        this.httpdnsDomains.add(str);
    }

    /**
     * Domain mappings skip params and go straight into P2pManager's static map, where
     * applyDomainMap reads them.
     */
    public void addDomainMapping(String str, String str2) {
        P2pManager.getInstance(this.context).addDomainMapping(str, str2);
    }

    /**
     * The JSON captures the field values as of this call. The service restart then runs on a
     * separate thread, so start2 returns before it completes.
     */
    public void start2() {
        this.params.put("cache_httpdns_domains", this.httpdnsDomains);
        this.params.put("disk_quota", Integer.valueOf(this.diskQuota));
        this.params.put("httpd_port", Integer.valueOf(this.httpdPort));
        this.params.put("pause_timeout", Integer.valueOf(this.pauseTimeout));
        this.params.put("sleep_timeout", Integer.valueOf(this.sleepTimeout));
        this.params.put("http_header_bypass_keys", this.httpHeaderBypassKeys);
        JSONObject jSONObject = new JSONObject(this.params);
        inited = true;
        new ConfigThread(this, jSONObject).start();
    }

    public void setDiskQuota(int i) {
        this.diskQuota = i;
    }

    public void addHttpHeaderBypassKey(String str) {
        this.httpHeaderBypassKeys.add(str);
    }

    /**
     * inited is static and cleared here, so the service is stopped only after a start2, and a
     * second stop in a row does nothing.
     */
    public void stop() {
        if (inited) {
            P2pManager.getInstance(this.context).stop();
        }
        inited = false;
    }

    public void setHttpdPort(int i) {
        this.httpdPort = i;
    }

    public void setHttpdnsServer(String str) {
        this.httpdnsServer = str;
        this.params.put("httpdns_server", this.httpdnsServer);
    }

    public void setPauseTimeout(int i) {
        this.pauseTimeout = i;
    }

    public void setVendor(String str) {
        this.vendor = str;
        this.params.put("vendor", this.vendor);
    }

    public void setSleepTimeout(int i) {
        this.sleepTimeout = i;
    }
}

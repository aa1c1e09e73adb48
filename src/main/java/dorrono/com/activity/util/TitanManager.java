package dorrono.com.activity.util;

import android.content.Context;
import android.content.res.Resources;

import app.titan.TitanSdk;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import dorrono.com.activity.R;

/**
 * Lazily created singleton wrapping TitanSdk; getInstance is unsynchronized, so it assumes first
 * use on one thread.
 */
public class TitanManager {
    private static TitanManager sInstance;
    private static int CUSTOMER_ID;
    private Context appContext;
    private boolean started;
    private static int PORT;

    public static TitanManager getInstance() {
        if (sInstance == null) {
            sInstance = new TitanManager();
        }
        return sInstance;
    }


    /**
     * init must run first, otherwise CUSTOMER_ID and PORT are still 0 and appContext is null when
     * handed to TitanSdk.start.
     */
    public void start() {

        TitanSdk.setToken(CUSTOMER_ID);
        TitanSdk.setListenPort(PORT);
        TitanSdk.setPauseTimeout(30000);

        TitanSdk.start(appContext);
        // Set only after TitanSdk.start returns, so a throwing start leaves accelerateUrl passing
        // URLs through unchanged.
        this.started = true;
    }

    /**
     * Clears started, so accelerateUrl passes URLs through unchanged after stop.
     */
    public void stop() {
        if (started) {
            TitanSdk.stop();
            started = false;
        }
    }

    /**
     * Keeps the application context so the singleton does not hold an Activity.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        Resources resources = context.getResources();
        CUSTOMER_ID = resources.getInteger(R.integer.titan_customer_id);
        PORT = resources.getInteger(R.integer.titan_customer_port);
    }

    /**
     * Before start, returns the input unchanged; otherwise the JSON parameters are handed to
     * getStreamUrl.
     */
    public String accelerateUrl(String url) {
        if (!started) {
            return url;
        }
        Map mapParam = new HashMap();
        mapParam.put("SCHED_BOOT_LEN", 1000000);
        mapParam.put("SCHED_BOOT_TIMEOUT", 1500);
        JSONObject param = new JSONObject(mapParam);
        return TitanSdk.getStreamUrl(url, param.toString());
    }

    /**
     * Request variant sends SCHED_BOOT_LEN 0; if the returned string is not a valid URL, the
     * original URL is returned.
     */
    public URL accelerateUrl(URL url) {
        if (!started) {
            return url;
        }
        Map mapParam = new HashMap();
        mapParam.put("SCHED_BOOT_LEN", 0);
        JSONObject param = new JSONObject(mapParam);
        String newUrlString = TitanSdk.getDownloadUrl(url.toString(), param.toString());
        try {
            return new URL(newUrlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }


}

/*
 * Static singleton over ZhugeSDK. init(Context) keeps the first context, creates the instance and
 * starts the SDK; any later init call is ignored. getInstance returns null until then. The
 * instance methods forward identify and track calls, skip them when no context is stored, and
 * print SDK exceptions instead of throwing them. finish flushes pending data.
 */
package com.dorrono.libs.statisticslib;

import android.content.Context;

import com.zhuge.analysis.stat.ZhugeSDK;

import org.json.JSONObject;

public class StatisticsUtil {

    private static final   String  TAG       = "StatisticsUtil";
    private static final boolean DEBUG = false;

    private static Context mContext;
    private static StatisticsUtil instance;

    /**
     * Returns null until init(Context) has run, so callers must initialise first.
     */
    public static synchronized StatisticsUtil getInstance(){
        return instance;
    }

    public static void init(Context context){
        // Only the first call counts; a context passed by any later call is discarded.
        if (instance == null){
            mContext = context;
            instance = new StatisticsUtil();

            init();
        }
    }

    private static void init(){
        if(mContext != null ){
            ZhugeSDK.getInstance().init(mContext);
        }
    }

    public static void finish(){
        if (mContext != null ){
            // Does nothing if init was never called.
            ZhugeSDK.getInstance().flush(mContext);
        }
    }

    public static void openDebug(){
        ZhugeSDK.getInstance().openDebug();
    }

    public static void openLog(){
        ZhugeSDK.getInstance().openLog();
    }

    public void setUserInfo(String PUI, JSONObject person) {
        // Exceptions thrown by the SDK are printed and do not reach the caller.
        try {
            if (mContext != null) {
                ZhugeSDK.getInstance().identify(mContext, PUI, person);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void eventClick(String eventName, JSONObject properties) {
        try {
            if (mContext != null) {
                ZhugeSDK.getInstance().track(mContext, eventName, properties);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

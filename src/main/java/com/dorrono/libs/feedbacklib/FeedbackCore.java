/*
 * Static facade over the FeedbackAPI SDK: init, openFeedbackActivity and configFeedbackExtInfo
 * pass their arguments straight through, and openDebug turns on FeedbackLog output. The class also
 * schedules a given Service class with AlarmManager. startFeedbackService and stopUnReadService
 * build the same Intent and request code, so the stop call finds the PendingIntent that the start
 * call registered for the same class.
 */
package com.dorrono.libs.feedbacklib;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

import org.json.JSONObject;

public class FeedbackCore {

    public static void init(Application application, String key) {
        FeedbackAPI.init(application, key);
    }

    public static void openFeedbackActivity() {
        FeedbackAPI.openFeedbackActivity();
    }

    public static void configFeedbackExtInfo(JSONObject object) {
        FeedbackAPI.setAppExtInfo(object);
    }

    public static void openDebug() {
        FeedbackLog.openDebug();
    }

    /**
     * 启动获取间隔时间
     *
     * @param context    上下文
     * @param timeStrap  收集时间间隔
     * @param TargetCalz 目标服务类
     */
    public static void startFeedbackService(Context context, int timeStrap, Class<?> TargetCalz) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 启动的服务
        Intent i = new Intent(context, TargetCalz);
        // Request code 0 plus an Intent for the same class yields the same PendingIntent each
        // time, so calling this again replaces the scheduled alarm rather than adding a second
        // one.
        PendingIntent pi = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        // The first firing is right now, and timeStrap is in seconds, so 30 repeats every 30000
        // ms.
        long triggerAtTime = SystemClock.elapsedRealtime();
        // 按开机后经过的时间重复触发，不唤醒设备
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, 1000 * timeStrap, pi);
    }

    public static void stopUnReadService(Context context, Class<?> TargetCalz) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 启动的服务
        Intent intent = new Intent(context, TargetCalz);
        // This has to match the start call's Intent target and request code exactly, or cancel
        // would not find the registered alarm.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.cancel(pendingIntent);
        // also stop the running service
        context.stopService(intent);
    }
}

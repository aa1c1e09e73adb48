/*
 * Runs a countdown in seconds and keeps it alive across activity recreation and restarts. restore
 * must be called first: it sets prefs, key and listener, then resumes any saved count after
 * subtracting the time elapsed since it was saved. saveState stores the count in a Bundle, and
 * stop(true) stores it in the "timeRecord" shared preferences. All stored entries are named key
 * plus "-lastTime" or "-remainTime", with timestamps in whole seconds.
 */
package dorrono.com.activity.ui.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import dorrono.com.activity.util.Logger2;

public class TimerHelper {

    private static final String LAST_TIME = "lastTime";
    private static final String REMAIN_TIME = "remainTime";
    private static final String TAG = TimerHelper.class.getSimpleName();
    OnTimeChangeListener listener;
    /**
     * Seconds left; zero means idle, and both start and stop depend on that.
     */
    long remaining;
    /**
     * Tied to the main looper so scheduled ticks run on the UI thread whichever thread posts them.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable tick = new CountdownRunnable(this);
    private SharedPreferences prefs;
    private String key;
    private static final String TIME_RECORD = "timeRecord";

    /**
     * 用于恢复倒计时
     *
     * @param context 工作上下文
     * @param key     用于存取的关键字
     */
    public void restore(Context context, String key, OnTimeChangeListener listener, Bundle savedInstanceState) {
        prefs = context.getSharedPreferences(TIME_RECORD, Context.MODE_PRIVATE);
        this.key = key;
        this.listener = listener;
        long lastTime;
        long remainTime;
        // Saved instance state takes priority over preferences. With no record at all, lastTime is
        // 0, so the elapsed time is huge, left is negative and nothing starts.
        if (savedInstanceState != null) {
            lastTime = savedInstanceState.getLong(key + "-" + LAST_TIME);
            remainTime = savedInstanceState.getLong(key + "-" + REMAIN_TIME);
        } else {
            lastTime = prefs.getLong(key + "-" + LAST_TIME, 0);
            remainTime = prefs.getLong(key + "-" + REMAIN_TIME, 0);
        }
        long secondPast = System.currentTimeMillis() / 1000 - lastTime;
        // Example: 60 seconds saved at time 1000 and restored at 1025 gives secondPast 25 and left
        // 35, so start(35) runs.
        long left = remainTime - secondPast;
        if (left > 0) {
            start(left);
        }
    }

    /**
     * 开始计时 正在计时时不做处理
     *
     * @param remainSecond 剩余秒数
     */
    public void start(long remainSecond) {
        Logger2.info(TAG, "startTimer");
        // A countdown already in progress is not restarted or extended.
        if (remaining > 0) {
            Logger2.info(TAG, "正在计时");
            return;
        }
        remaining = remainSecond;
        // The first tick runs immediately on the calling thread, not through the handler.
        tick.run();
    }

    /**
     * 停止计时无论之前状态如何
     *
     * @param save 是否保存剩余时间
     */
    public void stop(boolean save) {
        handler.removeCallbacks(tick);
        // prefs and key are set only by restore, so saving here needs restore to have run earlier.
        if (save && remaining > 0) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key + "-" + REMAIN_TIME, remaining);
            editor.putLong(key + "-" + LAST_TIME, System.currentTimeMillis() / 1000);
            editor.apply();
        }
        // Resetting to zero marks the helper idle, so a later start is accepted.
        remaining = 0;
    }

    /**
     * 将剩余时间保存到 Bundle
     */
    public void saveState(Bundle outState) {
        Logger2.info(TAG, "mainActivitySaveInstanceState");
        // Nothing is written when idle, so restore then falls back to the preferences.
        if (remaining > 0) {
            outState.putLong(key + "-" + REMAIN_TIME, remaining);
            outState.putLong(key + "-" + LAST_TIME, System.currentTimeMillis() / 1000);
        }
    }

    public interface OnTimeChangeListener {
        //当时间发生变化时候
        void onTimeChange(long time);
    }
}

/*
 * Spaces out runs of async tasks. Each string key has one counter in a process-wide map that
 * records when a task last started and computes how long the next must wait for the interval to
 * pass. transform() wraps a PromiseFactory so that each run first waits out that delay, then
 * stamps its start time.
 */
package me.galterix.sbeauty.utils;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import me.galterix.utils.async.Promise;
import me.galterix.utils.async.PromiseFactory;

/**
 * 用于计算两次任务间的延时
 *
 * @see #transform(PromiseFactory)
 */
public class DelayCounter {

    /**
     * Entries are never removed, so a counter and its timestamp persist for the life of the
     * process.
     */
    private static final Map<String, DelayCounter> MAP = new HashMap<>();

    private long mInterval;
    private long mLastExecuteTime;

    private DelayCounter() {
    }

    @Nullable
    public static DelayCounter get(String key) {
        return MAP.get(key);
    }

    public long delay() {
        // Example: last start 1000 ms, interval 500 ms and now 1200 ms give 300. At 1600 ms the
        // raw value is -100, which is clamped to 0.
        long delay = mLastExecuteTime + mInterval - SystemClock.elapsedRealtime();
        return delay < 0 ? 0 : delay;
    }

    public <T> PromiseFactory<T> transform(@NonNull final PromiseFactory<T> factory) {
        return new PromiseFactory<T>() {
            @Override
            public void run(final Promise.Locker<T> locker) {
                if (!locker.done()) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the locker may have finished while the delayed
                            // runnable waited. update() runs before the task, so the next delay
                            // counts from this start.
                            if (!locker.done()) {
                                update();
                                factory.run(locker);
                            }
                        }
                    };
                    long delay = delay();
                    if (delay > 0) {
                        locker.postDelayed(runnable, delay);
                    } else {
                        runnable.run();
                    }
                }
            }
        };
    }

    public void update() {
        mLastExecuteTime = SystemClock.elapsedRealtime();
    }

    @NonNull
    public static DelayCounter get(String key, long interval) {
        // Creating on first use and then overwriting the interval means the latest caller's
        // interval applies to every holder of this key.
        DelayCounter counter = MAP.get(key);
        if (counter == null) {
            counter = new DelayCounter();
            MAP.put(key, counter);
        }
        // update the interval
        counter.mInterval = interval;
        return counter;
    }
}

package dorrono.com.activity;

import java.lang.reflect.Field;

import dorrono.com.activity.util.ScreenUtil;

/**
 * ScreenUtil.isFastClick drops a tap that comes within 200 ms (real time) of the last one it let
 * through, on any screen and in any earlier test of the JVM. A test waits out what is left of that
 * window before a tap that has to count, as a person's next tap would.
 */
public final class Taps {

    private Taps() {
    }

    public static void afterDebounce() {
        try {
            Field last = ScreenUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // lastClickTime is static, so null reads it. With the last counted tap at 1000 ms and
            // now at 1150 ms, this leaves 50 ms to sleep.
            long left = last.getLong(null) + 200 - System.currentTimeMillis();
            if (left > 0) {
                Thread.sleep(left);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Holds one process-wide Looper for the player's state machine; init or initWithLooper must run
 * before getLooper, and both first initialise ConnectionUtils with the given context.
 */
package app.player.looper;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dorrono.com.activity.util.ConnectionUtils;

public class LooperHolder {
    private static Looper mStateMachineLooper;

    public static void init(@NonNull Context context) {
        initWithLooper(context, null);
    }

    public static void initWithLooper(@NonNull Context context, @Nullable Looper looper) {
        ConnectionUtils.init(context);
        if (looper == null) {
            // With no looper supplied, a dedicated thread is started; HandlerThread.getLooper only
            // yields its looper once the thread runs, so start must come first.
            HandlerThread thread = new HandlerThread("player");
            thread.start();
            mStateMachineLooper = thread.getLooper();
        } else {
            mStateMachineLooper = looper;
        }
    }

    @NonNull
    public static Looper getLooper() {
        // Before any init the field is still null, so this throws.
        if (mStateMachineLooper != null) {
            return mStateMachineLooper;
        } else {
            throw new IllegalArgumentException("You must init first.");
        }
    }
}

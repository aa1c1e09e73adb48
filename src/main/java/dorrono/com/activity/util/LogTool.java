/*
 * Logging and debug-toast helpers gated by the mutable DEBUG flag. Each log call goes to
 * android.util.Log under one fixed tag, with the calling class and method prefixed to the message.
 */
package dorrono.com.activity.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class LogTool {

	/**
	 * Public and non-final, so it can be switched at runtime; when false, every method here does
	 * nothing, toasts included.
	 */
	public static boolean DEBUG = true;
	
	public static final String TAG = "base";
	
	public static void show(Context context, String toast) {
		if (DEBUG) {
			Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void v(String msg) {
		if (DEBUG) {
			Log.v(TAG, buildMessage(msg));
		}
	}
	
	public static void v(String msg, Throwable thr) {
		if (DEBUG) {
			Log.v(TAG, buildMessage(msg), thr);
		}
	}
	
	public static void d(String msg) {
		if (DEBUG) {
			Log.d(TAG, buildMessage(msg));
		}
	}
	
	public static void d(String msg, Throwable thr) {
		if (DEBUG) {
			Log.d(TAG, buildMessage(msg), thr);
		}
	}
	
	public static void i(String msg) {
		if (DEBUG) {
			Log.i(TAG, buildMessage(msg));
		}
	}
	
	public static void i(String msg, Throwable thr) {
		if (DEBUG) {
			Log.i(TAG, buildMessage(msg), thr);
		}
	}
	
	public static void e(String msg) {
		if (DEBUG) {
			Log.e(TAG, buildMessage(msg));
		}
	}
	
	public static void w(String msg) {
		if (DEBUG) {
			Log.w(TAG, buildMessage(msg));
		}
	}
	
	public static void w(String msg, Throwable thr) {
		if (DEBUG) {
			Log.w(TAG, buildMessage(msg), thr);
		}
	}
	
	public static void w(Throwable thr) {
		if (DEBUG) {
			Log.w(TAG, buildMessage(""), thr);
		}
	}
	
	public static void e(final String msg, final Throwable thr) {
		if (DEBUG) {
			Log.e(TAG, buildMessage(msg), thr);
		}
	}

	protected static String buildMessage(String msg) {
		    // In the new Throwable's trace, index 0 is buildMessage and 1 is the logging method
		    // here, so 2 is the code that called that method. Called directly from elsewhere, this
		    // would name that caller's caller instead.
		    StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];

		    return caller.getClassName() + "." + caller.getMethodName() + "(): "	+ msg;
 	}
  
}

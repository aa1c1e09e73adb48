/*
 * Shows toasts from any thread. init stores the application context, and show posts a ToastTask to
 * the main looper, which reads that context.
 */
package dorrono.com.activity.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ToastHelper {

  static Context context;

  /**
   * Must run before the first show, since ToastTask reads this context.
   */
  public static void init(Context context) {
    ToastHelper.context = context.getApplicationContext();
  }

  public static void show(String msg) {
    new Handler(Looper.getMainLooper()).post(new ToastTask(msg));
  }
}

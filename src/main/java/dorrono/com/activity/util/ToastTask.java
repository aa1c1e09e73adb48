/*
 * Runnable posted by ToastHelper.show that displays its message as a short toast on the thread
 * that runs it.
 */
package dorrono.com.activity.util;

import android.widget.Toast;

final class ToastTask implements Runnable {
  final String message;

  ToastTask(String message) {
    this.message = message;
  }

  @Override public void run() {
    // Reads ToastHelper.context when run, so it needs ToastHelper.init to have been called first.
    Toast.makeText(ToastHelper.context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
  }
}

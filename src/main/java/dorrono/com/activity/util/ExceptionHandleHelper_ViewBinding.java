/*
 * Finds the netError view for ExceptionHandleHelper, stores it both in the helper and in this
 * binding, and attaches the refresh click listener. unbind undoes both and throws if called a
 * second time.
 */
package dorrono.com.activity.util;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;

/**
 * Binds the helper's net error view and its click to refresh.
 */
public class ExceptionHandleHelper_ViewBinding implements Unbinder {
  private ExceptionHandleHelper target;

  private View netErrorView;

  @UiThread
  public ExceptionHandleHelper_ViewBinding(final ExceptionHandleHelper target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException with this description when source has no netError view.
    view = Utils.findRequiredView(source, R.id.netError, "field 'netErrorView' and method 'clickToRefresh'");
    target.netErrorView = view;
    netErrorView = view;
    view.setOnClickListener(new RefreshClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    ExceptionHandleHelper target = this.target;
    // A second unbind fails here instead of on a null field below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.netErrorView = null;

    // Detaching the listener drops its references to this binding and the helper.
    netErrorView.setOnClickListener(null);
    netErrorView = null;
  }
}

/*
 * Wires a FaxianFragment's view fields and its retry click handler to views found under a root
 * view, and undoes that wiring on unbind. The constructor fills mRefreshLayout and mErrorView,
 * then attaches an ErrorRetryClickListener to the goTry view. unbind nulls both fields and
 * detaches the listener, and it may run only once per binding.
 */
package dorrono.com.activity.ui.faxian;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;
import dorrono.com.activity.views.refresh.MagicRefreshLayout;

public class FaxianFragment_ViewBinding implements Unbinder {
  private FaxianFragment target;

  /**
   * Kept so unbind can remove the click listener set on this view and drop the reference.
   */
  private View view7f090182;

  @UiThread
  public FaxianFragment_ViewBinding(final FaxianFragment target, View source) {
    this.target = target;

    View view;
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.faxian_list_refreshview, "field 'mRefreshLayout'", MagicRefreshLayout.class);
    target.mErrorView = Utils.findRequiredView(source, R.id.error_layout, "field 'mErrorView'");
    view = Utils.findRequiredView(source, R.id.goTry, "method 'clickErrorToRefresh'");
    view7f090182 = view;
    view.setOnClickListener(new ErrorRetryClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    FaxianFragment target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mErrorView = null;

    view7f090182.setOnClickListener(null);
    view7f090182 = null;
  }
}

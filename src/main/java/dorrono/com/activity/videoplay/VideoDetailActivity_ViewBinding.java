/*
 * Butter Knife binding for VideoDetailActivity. The constructor finds the loading, net-error and
 * placeholder views under the window's decor view or a given root, and assigns them to the
 * activity's fields. It also attaches click listeners to the error and placeholder views. unbind
 * clears those fields and listeners, and may run only once.
 */
package dorrono.com.activity.videoplay;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;

/**
 * Binds the activity's loading, error and placeholder views and their clicks.
 */
public class VideoDetailActivity_ViewBinding implements Unbinder {
  private VideoDetailActivity target;

  /**
   * Kept here as well as on the activity, so unbind can still detach the listeners after the
   * activity's fields are nulled.
   */
  private View netErrorView;

  private View placeHolderView;

  @UiThread
  public VideoDetailActivity_ViewBinding(VideoDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoDetailActivity_ViewBinding(final VideoDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, using the description text
    // in its message.
    target.loadingView = Utils.findRequiredView(source, R.id.loading, "field 'loadingView'");
    view = Utils.findRequiredView(source, R.id.netError, "field 'netErrorView' and method 'clickErrorToRefresh'");
    target.netErrorView = view;
    netErrorView = view;
    view.setOnClickListener(new ErrorRefreshClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.videoPlaceholderImageView, "field 'placeHolderImageView' and method 'onPlaceHolderImageViewClick'");
    // castView checks that the view is an ImageView before assigning it.
    target.placeHolderImageView = Utils.castView(view, R.id.videoPlaceholderImageView, "field 'placeHolderImageView'", ImageView.class);
    placeHolderView = view;
    view.setOnClickListener(new PlaceholderImageClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailActivity target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.netErrorView = null;
    target.placeHolderImageView = null;

    netErrorView.setOnClickListener(null);
    netErrorView = null;
    placeHolderView.setOnClickListener(null);
    placeHolderView = null;
  }
}

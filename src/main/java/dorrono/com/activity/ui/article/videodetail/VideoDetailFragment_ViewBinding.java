/*
 * Connects VideoDetailFragment's view fields and click handlers to its layout. The constructor
 * looks up each required view by id and assigns the six view fields. It also gives the collect,
 * share and download layouts listeners that call the fragment's matching methods, and keeps those
 * three layouts so that unbind can detach them. unbind nulls every field and listener. It works
 * once; a second call throws IllegalStateException.
 */
package dorrono.com.activity.ui.article.videodetail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import dorrono.com.activity.R;
import dorrono.com.activity.views.refresh.LoadMoreRecyclerView;

public class VideoDetailFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment; null after unbind.
   */
  private VideoDetailFragment target;

  private View viewCollectLayout;

  private View viewShareLayout;

  private View viewDownloadLayout;

  @UiThread
  public VideoDetailFragment_ViewBinding(final VideoDetailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is of another
    // type. The quoted string names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.videodetail_content_recyclerview, "field 'mRecyclerView'", LoadMoreRecyclerView.class);
    target.mBottomNavigationBarCollectAnimView = Utils.findRequiredViewAsType(source, R.id.detail_bottom_navigation_bar_collect_animation_view, "field 'mBottomNavigationBarCollectAnimView'", LottieAnimationView.class);
    target.mBottomNavigationBarCollectTextView = Utils.findRequiredViewAsType(source, R.id.detail_bottom_navigation_bar_collect_textview, "field 'mBottomNavigationBarCollectTextView'", TextView.class);
    target.mBottomNavigationBarShareView = Utils.findRequiredViewAsType(source, R.id.detail_bottom_navigation_bar_share, "field 'mBottomNavigationBarShareView'", TextView.class);
    target.mBottomNavigationBarDownloadView = Utils.findRequiredViewAsType(source, R.id.detail_bottom_navigation_bar_download, "field 'mBottomNavigationBarDownloadView'", TextView.class);
    // The comment layout is only stored and gets no click listener here.
    target.mBottomNavigationBarCommentView = Utils.findRequiredView(source, R.id.detail_bottom_navigation_bar_comment_layout, "field 'mBottomNavigationBarCommentView'");
    // One local view is reused for each clickable layout and then kept in its own field for
    // unbind.
    view = Utils.findRequiredView(source, R.id.detail_bottom_navigation_bar_collect_layout, "method 'collect'");
    viewCollectLayout = view;
    view.setOnClickListener(new CollectClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.detail_bottom_navigation_bar_share_layout, "method 'share'");
    viewShareLayout = view;
    view.setOnClickListener(new ShareClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.detail_bottom_navigation_bar_download_layout, "method 'download'");
    viewDownloadLayout = view;
    view.setOnClickListener(new DownloadClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailFragment target = this.target;
    // target acts as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mBottomNavigationBarCollectAnimView = null;
    target.mBottomNavigationBarCollectTextView = null;
    target.mBottomNavigationBarShareView = null;
    target.mBottomNavigationBarDownloadView = null;
    target.mBottomNavigationBarCommentView = null;

    // Removing the listeners drops their references to this binding and to the fragment.
    viewCollectLayout.setOnClickListener(null);
    viewCollectLayout = null;
    viewShareLayout.setOnClickListener(null);
    viewShareLayout = null;
    viewDownloadLayout.setOnClickListener(null);
    viewDownloadLayout = null;
  }
}

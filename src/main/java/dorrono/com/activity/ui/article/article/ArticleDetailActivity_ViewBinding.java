/*
 * Connects an article detail activity to its layout. Each required view id is looked up under a
 * root view and stored in one of the activity's fields, and four views get click listeners. The
 * one-argument constructor uses the window's decor view as that root, so the activity's content
 * must already be set when it runs. The clickable views are also kept in this object, because
 * unbind needs them to detach the listeners after it nulls the activity's fields. unbind may run
 * only once; a second call throws.
 */
package dorrono.com.activity.ui.article.article;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import dorrono.com.activity.R;
import dorrono.com.activity.views.refresh.LoadMoreRecyclerView;

public class ArticleDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null value is how a repeated unbind is detected.
   */
  private ArticleDetailActivity target;

  private View collectLayoutView;

  private View shareLayoutView;

  private View closeView;

  private View goTryView;

  @UiThread
  public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArticleDetailActivity_ViewBinding(final ArticleDetailActivity target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view of a different class, makes the lookup throw an error that names the
    // field in quotes. Each id must therefore exist in whatever layout the source view holds.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.article_detail_recycler, "field 'mRecyclerView'", LoadMoreRecyclerView.class);
    target.mBottomNavigationBarCollectAnimView = Utils.findRequiredViewAsType(source, R.id.detail_bottom_navigation_bar_collect_animation_view, "field 'mBottomNavigationBarCollectAnimView'", LottieAnimationView.class);
    target.mBottomNavigationBarCollectTextView = Utils.findRequiredViewAsType(source, R.id.detail_bottom_navigation_bar_collect_textview, "field 'mBottomNavigationBarCollectTextView'", TextView.class);
    target.mBottomNavigationBarShareView = Utils.findRequiredViewAsType(source, R.id.detail_bottom_navigation_bar_share, "field 'mBottomNavigationBarShareView'", TextView.class);
    target.mBottomNavigationBarDownloadViewLayout = Utils.findRequiredView(source, R.id.detail_bottom_navigation_bar_download_layout, "field 'mBottomNavigationBarDownloadViewLayout'");
    target.mBottomNavigationBarCommentView = Utils.findRequiredView(source, R.id.detail_bottom_navigation_bar_comment_layout, "field 'mBottomNavigationBarCommentView'");
    target.mBottomNagationBar = Utils.findRequiredView(source, R.id.article_detail_bottom_navigation_bar, "field 'mBottomNagationBar'");
    target.mNetErrorTip = Utils.findRequiredView(source, R.id.netError, "field 'mNetErrorTip'");
    target.mLoadingTip = Utils.findRequiredView(source, R.id.loading, "field 'mLoadingTip'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.article_detail_title_text, "field 'mTitle'", TextView.class);
    target.mTitleLayout = Utils.findRequiredView(source, R.id.article_detail_title_layout, "field 'mTitleLayout'");
    // The same local is reused for each clickable view. Storing it in its own field before setting
    // the listener is what lets unbind reach that view later. Each listener receives both this
    // binding and the activity.
    view = Utils.findRequiredView(source, R.id.detail_bottom_navigation_bar_collect_layout, "method 'collect'");
    collectLayoutView = view;
    view.setOnClickListener(new ActivityCollectClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.detail_bottom_navigation_bar_share_layout, "method 'share'");
    shareLayoutView = view;
    view.setOnClickListener(new ShareClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.article_detail_close, "method 'closeActivity'");
    closeView = view;
    view.setOnClickListener(new CloseClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.goTry, "method 'clickErrorToRefresh'");
    goTryView = view;
    view.setOnClickListener(new ErrorRefreshClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleDetailActivity target = this.target;
    // Reading the field into a local and then clearing it means a second call finds null and
    // throws, instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mBottomNavigationBarCollectAnimView = null;
    target.mBottomNavigationBarCollectTextView = null;
    target.mBottomNavigationBarShareView = null;
    target.mBottomNavigationBarDownloadViewLayout = null;
    target.mBottomNavigationBarCommentView = null;
    target.mBottomNagationBar = null;
    target.mNetErrorTip = null;
    target.mLoadingTip = null;
    target.mTitle = null;
    target.mTitleLayout = null;

    // Removing the listeners drops the views' references to listener objects that hold the
    // activity.
    collectLayoutView.setOnClickListener(null);
    collectLayoutView = null;
    shareLayoutView.setOnClickListener(null);
    shareLayoutView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    goTryView.setOnClickListener(null);
    goTryView = null;
  }
}

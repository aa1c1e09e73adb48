/*
 * Connects HistoryActivity's bound fields and click targets to views in the inflated layout. The
 * constructor looks up each required view, throwing if one is missing, and attaches a debounced
 * listener to the clear, back and retry views, each forwarding to HistoryActivity.onClick. unbind
 * nulls the activity fields and detaches the listeners, and it can succeed only once.
 */
package dorrono.com.activity.ui.history;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;
import dorrono.com.activity.views.refresh.MagicRefreshLayout;

public class HistoryActivity_ViewBinding implements Unbinder {
  private HistoryActivity target;

  private View clearHistoryView;

  private View historyBackView;

  private View goTryView;

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target) {
    // Without an explicit root, views are searched from the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryActivity_ViewBinding(final HistoryActivity target, View source) {
    this.target = target;

    View view;
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.historyRefreshView, "field 'mRefreshLayout'", MagicRefreshLayout.class);
    target.mErrorView = Utils.findRequiredView(source, R.id.error_layout, "field 'mErrorView'");
    target.mEmptyHistoryLayout = Utils.findRequiredView(source, R.id.emptyHistoryLayout, "field 'mEmptyHistoryLayout'");
    view = Utils.findRequiredView(source, R.id.clearHistory, "field 'mClearHistory' and method 'onClick'");
    target.mClearHistory = view;
    // The clear view is both a field and a click target; this extra reference lets unbind remove
    // its listener.
    clearHistoryView = view;
    view.setOnClickListener(new ClearHistoryClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.historyBack, "method 'onClick'");
    historyBackView = view;
    view.setOnClickListener(new BackClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.goTry, "method 'onClick'");
    goTryView = view;
    view.setOnClickListener(new RetryClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mErrorView = null;
    target.mEmptyHistoryLayout = null;
    target.mClearHistory = null;

    clearHistoryView.setOnClickListener(null);
    clearHistoryView = null;
    historyBackView.setOnClickListener(null);
    historyBackView = null;
    goTryView.setOnClickListener(null);
    goTryView = null;
  }
}

/*
 * Looks up each view SearchListActivity needs by id, stores it in the activity's fields, and
 * attaches click listeners to the delete-content, clear-history, cancel and retry views. Views
 * that take a click are also kept in this object's own fields so that unbind can detach their
 * listeners later. Two of them, delete-content and clear-history, are held both here and in the
 * activity. unbind may run once after construction: it clears the activity's fields and every
 * listener, and a second call throws.
 */
package dorrono.com.activity.ui.search2;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;
import dorrono.com.activity.views.LabelGroupLayout;
import dorrono.com.activity.views.refresh.MagicRefreshLayout;

/**
 * Binds SearchListActivity's views and its cancel, clear-history, delete-content and retry clicks;
 * unbind reverses both.
 */
public class SearchListActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; null marks the bindings as already released.
   */
  private SearchListActivity target;

  /**
   * The cancel view has no activity field; this reference exists only so unbind can detach its
   * listener.
   */
  private View cancelView;

  private View clearHistoryView;

  private View deleteContentView;

  private View retryView;

  @UiThread
  public SearchListActivity_ViewBinding(SearchListActivity target) {
    // With no source given, the activity's decor view is searched, since it holds everything set
    // as content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchListActivity_ViewBinding(final SearchListActivity target, View source) {
    this.target = target;

    // One local is reused for each view that also gets a listener.
    View view;
    // findRequiredViewAsType throws IllegalStateException, with the quoted description in its
    // message, when the id is missing from source or the view found has another type.
    target.mSearchSrcTextView = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'mSearchSrcTextView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.search_content_delete, "field 'mDeleteSearchContentBtn' and method 'delSearchContent'");
    target.mDeleteSearchContentBtn = view;
    deleteContentView = view;
    // Each listener holds both this binding and the activity.
    view.setOnClickListener(new DeleteContentClickListener(this, target));
    target.mSearchOriginalHistoryView = Utils.findRequiredView(source, R.id.search_original_state_history_layout, "field 'mSearchOriginalHistoryView'");
    target.mSearchOriginalRecommendView = Utils.findRequiredView(source, R.id.search_original_state_recommend_layout, "field 'mSearchOriginalRecommendView'");
    view = Utils.findRequiredView(source, R.id.search_original_state_clear_history, "field 'mClearHistoryBtn' and method 'clearHistory'");
    target.mClearHistoryBtn = view;
    clearHistoryView = view;
    view.setOnClickListener(new ClearHistoryClickListener(this, target));
    target.mOriginHistoryLabel = Utils.findRequiredViewAsType(source, R.id.search_original_state_history_label, "field 'mOriginHistoryLabel'", LabelGroupLayout.class);
    target.mOriginalEmptyHistoryTipView = Utils.findRequiredView(source, R.id.search_original_state_history_empty, "field 'mOriginalEmptyHistoryTipView'");
    target.mOriginalRecommendLabel = Utils.findRequiredViewAsType(source, R.id.search_original_state_recommend_label, "field 'mOriginalRecommendLabel'", LabelGroupLayout.class);
    // The cast must match what the layout has at this id, or the lookup throws.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.search_result_recyclerView, "field 'mRefreshLayout'", MagicRefreshLayout.class);
    target.mEmptyRecommendLabel = Utils.findRequiredViewAsType(source, R.id.search_empty_state_recommend_label, "field 'mEmptyRecommendLabel'", LabelGroupLayout.class);
    target.mEmptyRecommendView = Utils.findRequiredView(source, R.id.search_empty_state_recommend_layout, "field 'mEmptyRecommendView'");
    target.mOriginalState = Utils.findRequiredView(source, R.id.search_original_state, "field 'mOriginalState'");
    target.mResultState = Utils.findRequiredView(source, R.id.search_result_state, "field 'mResultState'");
    target.mResultListState = Utils.findRequiredView(source, R.id.search_result_list_state, "field 'mResultListState'");
    target.mLoadingState = Utils.findRequiredView(source, R.id.search_loading_state, "field 'mLoadingState'");
    target.mErrorState = Utils.findRequiredView(source, R.id.search_error_state, "field 'mErrorState'");
    target.mResultLoadingState = Utils.findRequiredView(source, R.id.search_result_loading_state, "field 'mResultLoadingState'");
    target.mResultEmptyState = Utils.findRequiredView(source, R.id.search_empty_state, "field 'mResultEmptyState'");
    // Cancel and retry are looked up only for their clicks, so their descriptions name a method
    // but no field.
    view = Utils.findRequiredView(source, R.id.search_cancel_btn, "method 'cancelSearch'");
    cancelView = view;
    view.setOnClickListener(new CancelSearchClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.search_retry, "method 'retry'");
    retryView = view;
    view.setOnClickListener(new RetryClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchListActivity target = this.target;
    // A second unbind fails here instead of on a null field further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to the view tree.
    target.mSearchSrcTextView = null;
    target.mDeleteSearchContentBtn = null;
    target.mSearchOriginalHistoryView = null;
    target.mSearchOriginalRecommendView = null;
    target.mClearHistoryBtn = null;
    target.mOriginHistoryLabel = null;
    target.mOriginalEmptyHistoryTipView = null;
    target.mOriginalRecommendLabel = null;
    target.mRefreshLayout = null;
    target.mEmptyRecommendLabel = null;
    target.mEmptyRecommendView = null;
    target.mOriginalState = null;
    target.mResultState = null;
    target.mResultListState = null;
    target.mLoadingState = null;
    target.mErrorState = null;
    target.mResultLoadingState = null;
    target.mResultEmptyState = null;

    // Listeners are detached from the kept views, so the views no longer hold objects that point
    // back at the activity and this binding.
    deleteContentView.setOnClickListener(null);
    deleteContentView = null;
    clearHistoryView.setOnClickListener(null);
    clearHistoryView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    retryView.setOnClickListener(null);
    retryView = null;
  }
}

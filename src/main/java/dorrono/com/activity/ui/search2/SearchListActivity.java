/*
 * Runs a search screen: a text box, a panel of history and recommended keywords, and a paged
 * result list with type, order and category filters. A keyword from the IME search key, a tapped
 * label or the launching URI goes through applyKeyword or searchKeyword to requestSearch. Its
 * success callback then chooses which panel to show and fills resultItems. Later pages come from
 * loadNextPage through nextPageUrl and canLoadMore, which updateNextPageUrl maintains. Which panel
 * is visible is also shared state: isLoading and isResultShowing read it to decide whether a late
 * response or error may change the screen.
 */
package dorrono.com.activity.ui.search2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import okhttp3.HttpUrl;

import dorrono.com.activity.R;
import dorrono.com.activity.VMBaseActivity;
import dorrono.com.activity.entity.BaseCardResource;
import dorrono.com.activity.entity.BaseListBean;
import dorrono.com.activity.entity.FaxianMovieResource;
import dorrono.com.activity.entity.SearchKeywordBean;
import dorrono.com.activity.entity.SearchResult;
import dorrono.com.activity.entity.SearchTitleInfo;
import dorrono.com.activity.http2.MagicApiRequest;
import dorrono.com.activity.http2.UrlConfig;
import dorrono.com.activity.ui.adapter.TypedAdapter;
import dorrono.com.activity.ui.holder.CardViewHolder;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.ActivityRouter;
import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.util.StatisticsTracker;
import dorrono.com.activity.views.LabelGroupLayout;
import dorrono.com.activity.views.refresh.LoadMoreRecyclerView;
import dorrono.com.activity.views.refresh.MagicRefreshLayout;

/**
 * Acts as its own listener for the refresh layout's loading and load-more check, for card cover
 * taps and for filter changes; each callback leads into the request methods below.
 */
public class SearchListActivity extends VMBaseActivity
        implements
        MagicRefreshLayout.OnLoadingListener,
        LoadMoreRecyclerView.OnCheckMoreContentListener,
        CardViewHolder.OnItemCoverClickListener,
        SearchFilterModule.OnFilterStateChangedListener {

    private SearchResultAdapter resultAdapter;
    private LoadMoreRecyclerView loadMoreRecyclerView;
    private SearchHistoryStore historyStore;
    private LayoutInflater inflater;

    @BindView(R.id.search_content)
    EditText mSearchSrcTextView;

    @BindView(R.id.search_content_delete)
    View mDeleteSearchContentBtn;

    @BindView(R.id.search_original_state_history_layout)
    View mSearchOriginalHistoryView;

    @BindView(R.id.search_original_state_recommend_layout)
    View mSearchOriginalRecommendView;

    @BindView(R.id.search_original_state_clear_history)
    View mClearHistoryBtn;

    @BindView(R.id.search_original_state_history_label)
    LabelGroupLayout mOriginHistoryLabel;

    @BindView(R.id.search_original_state_history_empty)
    View mOriginalEmptyHistoryTipView;

    @BindView(R.id.search_original_state_recommend_label)
    LabelGroupLayout mOriginalRecommendLabel;

    @BindView(R.id.search_result_recyclerView)
    MagicRefreshLayout mRefreshLayout;

    @BindView(R.id.search_empty_state_recommend_label)
    LabelGroupLayout mEmptyRecommendLabel;

    @BindView(R.id.search_empty_state_recommend_layout)
    View mEmptyRecommendView;

    @BindView(R.id.search_original_state)
    View mOriginalState;

    @BindView(R.id.search_result_state)
    View mResultState;

    @BindView(R.id.search_result_list_state)
    View mResultListState;

    @BindView(R.id.search_loading_state)
    View mLoadingState;

    @BindView(R.id.search_error_state)
    View mErrorState;

    @BindView(R.id.search_result_loading_state)
    View mResultLoadingState;

    @BindView(R.id.search_empty_state)
    View mResultEmptyState;

    /**
     * Handed to the adapter once in onCreate; later code mutates this list and then notifies or
     * re-attaches the adapter instead of passing it again.
     */
    private List<TypedAdapter.TypedItem> resultItems = new ArrayList<TypedAdapter.TypedItem>();

    /**
     * Starts empty and is not assigned anywhere in this class, so comparing a request's keyword
     * with it tests whether that request was the empty-keyword one that loads recommendations.
     */
    private String currentKeyword = "";
    /**
     * The keyword last searched or applied; retry and filter changes send it again.
     */
    private String lastKeyword = currentKeyword;

    /**
     * Written only by updateNextPageUrl, which stores an empty string once there are no more
     * pages.
     */
    private String nextPageUrl;

    private List<SearchKeywordBean> originalRecommendKeywords = new ArrayList<SearchKeywordBean>();
    private List<SearchKeywordBean> emptyRecommendKeywords = new ArrayList<SearchKeywordBean>();
    /**
     * Insertion-ordered copy of the stored history; refreshHistory walks it backwards so the
     * newest entries show first.
     */
    private LinkedHashMap<String, String> historyMap = new LinkedHashMap<String, String>();

    /**
     * Reported to the list through canContentLoadMore; searchKeyword sets it back to true and
     * updateNextPageUrl clears it on the last page.
     */
    private boolean canLoadMore = true;

    private SearchFilterModule filterModule;
    /**
     * A null filter means that filter is not applied; onFilterStateChanged sets all three and
     * resetSearch clears them.
     */
    private String filterType = null;
    private String filterOrder = null;
    private String filterCate = null;

    /**
     * Holds only the latest request, so cancelRequest can stop that one and no earlier one.
     */
    private MagicApiRequest<?> request;

    private TextWatcher textWatcher = new SearchTextWatcher(this);

    /**
     * The search action is consumed even when the box is empty, so the IME does no default action;
     * for example "   " trims to "" and only shows a toast.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Any other IME action returns false and falls through to normal handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String text = v.getText().toString().trim();
                if ("".equals(text)) {
                    showToast("请输入搜索内容");
                    return true;
                }
                ui.hideInputMethod();
                searchKeyword(text);
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_list);

        ui.setStatusBarColor(0);
        ui.setStatusBarDarkIcon(false);
        // The @BindView fields are first used on the lines after this call, so it must stay before
        // them.
        ui.bindView(true);

        inflater = LayoutInflater.from(this);
        historyStore = new SearchHistoryStore(this);

        mSearchSrcTextView.setOnEditorActionListener(editorActionListener);
        mSearchSrcTextView.addTextChangedListener(textWatcher);

        filterModule = SearchFilterModule.get(this);
        filterModule.setContentView(getView());
        filterModule.setOnFilterStateChangedListener(this);

        // Pull-to-refresh is disabled and onRefresh is empty; the layout is used only for loading
        // more at the bottom.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setOnCheckMoreContentListener(this);
        mRefreshLayout.setOnLoadingListener(this);
        loadMoreRecyclerView = mRefreshLayout.getLoadMoreRecylerView();
        loadMoreRecyclerView.getFooterView().setTextDarkColor(Color.WHITE);
        loadMoreRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadMoreRecyclerView.addItemDecoration(new SearchResultDecoration(this));
        resultAdapter = new SearchResultAdapter(this);
        // The adapter is not attached to the list here; requestSearch attaches it when a search
        // returns results.
        resultAdapter.setItems(resultItems);

        // Shows history and fires the empty-keyword request that fills the recommended keywords.
        showInitialState();

        // A launching URI can carry a keyword in its first path segment; for example "star%20wars"
        // decodes to "star wars" and is searched at once (URLDecoder also turns "+" into a space).
        Uri uri = getIntent().getData();

        String[] segments = CommonUtil.getUriSegments(uri);

        if (segments != null && segments.length > 0) {
            try {
                String part = URLDecoder.decode(segments[0], "UTF-8");
                applyKeyword(part);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean canContentLoadMore() {
        return canLoadMore;
    }

    @Override
    protected void onDestroy() {
        // Removes the watcher before teardown so it gets no text changes while the activity is
        // being destroyed.
        mSearchSrcTextView.removeTextChangedListener(textWatcher);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    /**
     * Example: a list holding a title plus 20 cards (21 items) that receives 20 more notifies an
     * insert of 20 at position 21. A response with no model or no result calls
     * updateNextPageUrl(null), which stops paging. An empty page still updates the next URL but
     * inserts nothing.
     */
    private void loadNextPage() {
        request = MagicApiRequest.builder(SearchResult.class) //
                .get(nextPageUrl) //
                .finish(() -> {
                    // Each callback returns early once the activity is finishing, since the
                    // request can complete after the user has left.
                    if (isFinishing()) {
                        return;
                    }
                    mRefreshLayout.finishLoading();
                }) //
                .success(response -> {
                    if (isFinishing()) {
                        return;
                    }
                    SearchResult model = response.data;
                    if (model != null && model.getResult() != null) {
                        BaseListBean<FaxianMovieResource> base = model.getResult();
                        updateNextPageUrl(base.getNext_page_url());
                        List<FaxianMovieResource> newList = base.getList();
                        if (newList != null && !newList.isEmpty()) {
                            int previousCount = resultItems.size();
                            appendResults(newList);
                            resultAdapter.notifyItemRangeInserted(previousCount, newList.size());
                        }
                    } else {
                        updateNextPageUrl(null);
                    }
                }) //
                .error(error -> {
                    if (isFinishing()) {
                        return;
                    }
                    showError(error);
                }) //
                .buildAndStart();
    }

    @OnClick(R.id.search_cancel_btn)
    void cancelSearch() {
        // Cancels the pending search so its callbacks do not update a screen that is closing.
        ui.hideInputMethod();
        cancelRequest();
        ActivityUtil.goBack(this, R.anim.fade_in, R.anim.fade_out);
    }

    @OnClick(R.id.search_original_state_clear_history)
    void clearHistory() {
        new AlertDialog.Builder(this).setMessage("清空搜索记录？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only when history is shown; with an empty map, confirming does
                        // nothing.
                        if (!historyMap.isEmpty()) {
                            historyStore.clearHistory();
                            refreshHistory();
                        }

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    @OnClick(R.id.search_content_delete)
    void delSearchContent() {
        mSearchSrcTextView.setText("");
        resetSearch();
    }

    /**
     * Because currentKeyword is empty, the first branch runs only when a keyword was searched or
     * applied: it returns to the history panel, cancels that search and sets lastKeyword back to
     * empty. The hint and the filters are reset in every case.
     */
    final void resetSearch() {
        if (!currentKeyword.equals(lastKeyword)) {
            showOriginalState();
            cancelRequest();
            lastKeyword = currentKeyword;
        }
        mSearchSrcTextView.setHint(getResources().getString(R.string.search_view_hint));
        filterType = null;
        filterOrder = null;
        filterCate = null;
        filterModule.resetState();
    }

    private void placeholder() {
    }

    private void setOriginalRecommendVisible(boolean visible) {
        if (mSearchOriginalRecommendView != null) {
            mSearchOriginalRecommendView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setEmptyRecommendVisible(boolean visible) {
        mEmptyRecommendView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the batch first and appends it with one addAll; example: post types 1, 2, 3, 5 give
     * view types 1002, 1004, 1003, 1002.
     */
    private void appendResults(List<FaxianMovieResource> results) {
        List<TypedAdapter.TypedItem> typedEntities = new ArrayList<TypedAdapter.TypedItem>();
        for (FaxianMovieResource entity : results) {
            int postType = entity.getPost_type();
            // item view type for the adapter, chosen by post type
            int viewType = 1002;
            switch (postType) {
                case 2:
                    viewType = 1004;
                    break;
                case 3:
                    viewType = 1003;
                    break;
            }

            TypedAdapter.TypedItem<FaxianMovieResource> typedEntity = new TypedAdapter.TypedItem<FaxianMovieResource>(
                    viewType, entity);
            typedEntities.add(typedEntity);
        }

        resultItems.addAll(typedEntities);
    }

    /**
     * The order matters: a loading panel must be visible before requestSearch, because its
     * callbacks check isLoading to decide whether the response still applies.
     */
    private void searchKeyword(String keyword) {
        lastKeyword = keyword;
        historyStore.saveHistory(keyword);

        mSearchSrcTextView.clearFocus();

        ui.hideInputMethod();

        filterModule.hide();

        canLoadMore = true;

        // When results are already visible, only the inner loading panel is shown, so the result
        // area with the filters stays on screen; otherwise the full-screen loading panel replaces
        // everything.
        if (isResultShowing()) {
            showResultLoadingState();
        } else {
            showLoadingState();
        }

        requestSearch(keyword);
    }

    private void applyKeyword(String keyword) {
        hideKeyboard();
        // Setting the text also triggers the text watcher added in onCreate.
        mSearchSrcTextView.setText(keyword);
        // A null keyword leaves lastKeyword unchanged; an empty one sets lastKeyword to "" but
        // starts no search.
        if (keyword != null) {
            mSearchSrcTextView.setSelection(mSearchSrcTextView.length());
            lastKeyword = keyword;
        }
        if (!TextUtils.isEmpty(keyword)) {
            searchKeyword(keyword);
        }
    }

    /**
     * Rebuilds the labels from emptyRecommendKeywords each time; the click listener runs
     * applyKeyword with the label's content, so a tap starts a new search.
     */
    private void fillEmptyRecommendLabels() {
        if (mEmptyRecommendLabel.getChildCount() != 0) {
            mEmptyRecommendLabel.removeAllViews();
        }

        for (SearchKeywordBean entity : emptyRecommendKeywords) {
            TextView tempTextView = (TextView) inflater.inflate(R.layout.item_search_label_view,
                    mEmptyRecommendLabel, false);
            tempTextView.setText(entity.getKw());
            mEmptyRecommendLabel.addView(tempTextView);
        }

        mEmptyRecommendLabel.setOnLabelClickListener((v, position, content) -> applyKeyword(content));
    }

    /**
     * The old labels are removed only when historyMap holds entries; keeping historyMap and the
     * label group in step depends on that. Labels show the map values in reverse insertion order:
     * entries a, b, c appear as c, b, a.
     */
    private void refreshHistory() {
        Map<String, String> newHistoryMap = historyStore.getHistory();
        // Sets the history panel visible even when this is called only after clearing history.
        mOriginalState.setVisibility(View.VISIBLE);
        if (!historyMap.isEmpty()) {
            historyMap.clear();
            mOriginHistoryLabel.removeAllViews();
        }
        if (newHistoryMap.isEmpty()) {
            mOriginHistoryLabel.setVisibility(View.GONE);
            mOriginalEmptyHistoryTipView.setVisibility(View.VISIBLE);
            mClearHistoryBtn.setVisibility(View.GONE);
        } else {
            mOriginalEmptyHistoryTipView.setVisibility(View.GONE);
            mOriginHistoryLabel.setVisibility(View.VISIBLE);
            mClearHistoryBtn.setVisibility(View.VISIBLE);
            historyMap.putAll(newHistoryMap);
            List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(
                    historyMap.entrySet());
            // newest entries first
            ListIterator<Map.Entry<String, String>> li = list.listIterator(historyMap.size());
            while (li.hasPrevious()) {
                Map.Entry<String, String> entry = li.previous();
                TextView tempTextView = (TextView) inflater.inflate(R.layout.item_search_label_view,
                        mOriginHistoryLabel, false);
                tempTextView.setText(entry.getValue());
                mOriginHistoryLabel.addView(tempTextView);
            }
            mOriginHistoryLabel.setOnLabelClickListener((v, position, content) -> applyKeyword(content));
        }
    }

    /**
     * Same rebuild as fillEmptyRecommendLabels, for the recommendations on the initial panel.
     */
    private void fillOriginalRecommendLabels() {
        if (mOriginalRecommendLabel.getChildCount() != 0) {
            mOriginalRecommendLabel.removeAllViews();
        }

        for (SearchKeywordBean entity : originalRecommendKeywords) {
            TextView tempTextView = (TextView) inflater.inflate(R.layout.item_search_label_view,
                    mOriginalRecommendLabel, false);
            tempTextView.setText(entity.getKw());
            mOriginalRecommendLabel.addView(tempTextView);
        }

        mOriginalRecommendLabel.setOnLabelClickListener((v, position, content) -> applyKeyword(content));
    }

    private void cancelRequest() {
        if(request != null) {
            request.cancel();
        }
    }

    @Override
    public void onCoverClick(BaseCardResource entity, View sharedElementView) {
        // Post type 3 (an album) opens as an article, 1 a video (with the cover as the shared
        // element), and 2 an article detail. Any other type is ignored.
        if (entity instanceof FaxianMovieResource) {
            FaxianMovieResource model = (FaxianMovieResource) entity;
            int postType = model.getPost_type();
            switch (postType) {
                case 3:
                    ActivityRouter.openArticleForResult(this, model.getPostid(), -1);
                    break;
                case 1:
                    // The cast requires the cover view passed for a video card to be an ImageView.
                    ActivityRouter.openVideoDetailWithCover(this, model.getPostid(), -1,
                            (ImageView) sharedElementView);
                    break;
                case 2:
                    ActivityRouter.openArticleDetailForResult(this, model.getPostid(), -1);
                    break;
                default:
            }
        }
    }

    private void showErrorState() {
        showStatePanel(mErrorState);
    }

    private void showLoadingState() {
        showStatePanel(mLoadingState);
    }

    /**
     * showStatePanel hides the other top-level panels before refreshHistory rebuilds the history
     * labels.
     */
    private void showOriginalState() {
        ui.showInputMethod(mSearchSrcTextView);
        showStatePanel(mOriginalState);
        refreshHistory();
    }

    private void showResultLoadingState() {
        showResultPanel(mResultLoadingState);
    }

    private void showResultList() {
        showResultPanel(mResultListState);
    }

    private void showResultEmpty() {
        showResultPanel(mResultEmptyState);
    }

    /**
     * Sends lastKeyword again with whatever filters are set now.
     */
    @OnClick(R.id.search_retry)
    void retry() {
        searchKeyword(lastKeyword);
    }

    private void showInitialState() {
        showOriginalState();
        requestSearch(currentKeyword);
    }

    private void hideKeyboard() {
        // Uses the input method manager directly with the search box's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchSrcTextView.getWindowToken(), 0);
    }

    /**
     * Shows one top-level panel and hides the rest; a null view hides them all. It also hides
     * mResultEmptyState, which showResultPanel manages too.
     */
    private void showStatePanel(View view) {
        mOriginalState.setVisibility(View.GONE);
        mResultState.setVisibility(View.GONE);
        mResultEmptyState.setVisibility(View.GONE);
        mLoadingState.setVisibility(View.GONE);
        mErrorState.setVisibility(View.GONE);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The success callback handles three cases. First, an empty keyword with no results fills the
     * initial recommendations. Second, a keyword with no results shows the empty-result panel with
     * its recommendations. Third, any request with results shows the list. Example: keyword "abc"
     * with total 57 and 20 cards makes resultItems a title item (view type 1001, count "57")
     * followed by 20 cards.
     */
    private void requestSearch(final String keyword) {
        ui.hideInputMethod();
        request = MagicApiRequest.builder(SearchResult.class) //
                .get(UrlConfig.SEARCH) //
                .form("kw", keyword) //
                .form("type", filterType) //
                .form("order", filterOrder) //
                .form("cateid", filterCate) //
                .finish(() -> {
                    if (isFinishing()) {
                        return;
                    }
                }) //
                .success(response -> {
                    if (isFinishing()) {
                        return;
                    }
                    // A keyword response is ignored unless a loading panel is still visible, for
                    // example after resetSearch has returned to the history panel. Empty-keyword
                    // responses always pass.
                    if (!currentKeyword.equals(keyword) && !isLoading()) {
                        return;
                    }

                    filterModule.hideOtherSelectPage(null);

                    // The list is cleared before the null-data check. A response without data
                    // therefore leaves the shared list empty and the adapter is not notified.
                    // The empty-keyword request only fills recommendations, so its response (which
                    // may come after a keyword's) leaves the results alone.
                    if (!resultItems.isEmpty() && !currentKeyword.equals(keyword)) {
                        resultItems.clear();
                    }

                    SearchResult data = response.data;
                    // A response without data stops here, before any panel changes.
                    if (data == null) {
                        return;
                    }

                    BaseListBean<FaxianMovieResource> base = data.getResult();

                    List<FaxianMovieResource> resultList = base == null ? null : base.getList();

                    if (base == null || resultList == null || resultList.isEmpty()) {
                        final List<SearchKeywordBean> recommendKeywordsList = data.getRecommend_keywords();

                        if (currentKeyword.equals(keyword)) {
                            if (recommendKeywordsList == null || recommendKeywordsList.isEmpty()) {
                                setOriginalRecommendVisible(false);
                            } else {
                                setOriginalRecommendVisible(true);

                                // The label fill runs 100 ms later through a Handler on this
                                // thread's looper, so it checks isFinishing again.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFinishing()) {
                                            return;
                                        }

                                        if (!originalRecommendKeywords.isEmpty())
                                            originalRecommendKeywords.clear();
                                        originalRecommendKeywords.addAll(recommendKeywordsList);
                                        fillOriginalRecommendLabels();
                                    }
                                }, 100);
                            }

                        } else {
                            // The result area is shown first so the empty-result panel and the
                            // filter data land in a visible container.
                            showStatePanel(mResultState);

                            filterModule.bindFilterData(data);

                            if (recommendKeywordsList == null || recommendKeywordsList.isEmpty()) {
                                setEmptyRecommendVisible(false);
                            } else {
                                setEmptyRecommendVisible(true);
                                if (!emptyRecommendKeywords.isEmpty())
                                    emptyRecommendKeywords.clear();
                                emptyRecommendKeywords.addAll(recommendKeywordsList);
                                fillEmptyRecommendLabels();
                            }
                            showResultEmpty();
                        }
                    } else {
                        showStatePanel(mResultState);
                        showResultList();

                        filterModule.bindFilterData(data);

                        SearchTitleInfo titleBean = new SearchTitleInfo();
                        titleBean.setCount(base.getTotal() + "");
                        // The title's text comes from the filter module's selected type, so
                        // bindFilterData must run first.
                        titleBean.setTitle(filterModule.getSelectTypeText());

                        TypedAdapter.TypedItem<SearchTitleInfo> titleTypedEntity = new TypedAdapter.TypedItem<SearchTitleInfo>(
                                1001, titleBean);

                        resultItems.add(titleTypedEntity);

                        updateNextPageUrl(base.getNext_page_url());
                        appendResults(resultList);

                        // Setting the adapter again makes the list show the rebuilt resultItems
                        // from the top rather than patching ranges.
                        mRefreshLayout.setAdapter(resultAdapter);
                        loadMoreRecyclerView.updateFooterState();
                    }
                }).error(error -> {
                    if (isFinishing()) {
                        return;
                    }

                    // Errors are shown only for keyword requests while a loading panel is visible;
                    // a failed empty-keyword request changes nothing on screen.
                    if (!currentKeyword.equals(keyword) && isLoading()) {
                        showErrorState();
                        showError(error);
                    }

                }).buildAndStart();
        // Tracking runs when the request is started, for every search, filter change and the
        // initial empty-keyword request.
        StatisticsTracker.trackSearch(filterType, filterOrder, filterCate);

    }

    /**
     * Switches the inner panels of the result area, leaving the top-level panels as they are.
     */
    private void showResultPanel(View view) {
        mResultListState.setVisibility(View.GONE);
        mResultEmptyState.setVisibility(View.GONE);
        mResultLoadingState.setVisibility(View.GONE);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loading state is read from panel visibility, so any code that switches panels changes how
     * requestSearch treats a response that arrives later.
     */
    private boolean isLoading() {
        return mLoadingState.getVisibility() == View.VISIBLE
                || mResultLoadingState.getVisibility() == View.VISIBLE;
    }

    private boolean isResultShowing() {
        return mResultState.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onFilterStateChanged(String type, String order, String cate) {
        this.filterType = type;
        this.filterOrder = order;
        this.filterCate = cate;

        // Showing the inner loading panel makes isLoading true, so the new response passes the
        // check in requestSearch.
        showResultLoadingState();
        //重新请求
        requestSearch(lastKeyword);
    }

    /**
     * Example: a next URL for page 3 is stored as its string and enables paging; a null URL or one
     * whose string is empty stores "" and stops further loads.
     */
    private void updateNextPageUrl(HttpUrl nextPageUrl) {
        if (nextPageUrl == null || TextUtils.isEmpty(nextPageUrl.toString())) {
            this.nextPageUrl = "";
            canLoadMore = false;
        } else {
            canLoadMore = true;
            this.nextPageUrl = nextPageUrl.toString();
        }
    }
}

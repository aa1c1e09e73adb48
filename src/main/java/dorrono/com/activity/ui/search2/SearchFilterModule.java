/*
 * Manages the three drop-down filters on the search results page: result type, sort order and
 * category. setContentView must run first: it binds the views, takes the activity's UI helper and
 * builds one FilterAnimationController per list to animate that list's height. bindFilterData then
 * rebuilds each list from a SearchResult, keeping earlier selections or defaulting to the first
 * entry. Each page's open state is held in its button's selected flag; the select handlers close
 * the other pages before toggling their own, and choosing a new entry stores its id and reports
 * all three ids through OnFilterStateChangedListener.
 */
package dorrono.com.activity.ui.search2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import dorrono.com.activity.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import me.galterix.sbeauty.container.UIHelper;
import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;

import dorrono.com.activity.R;
import dorrono.com.activity.entity.SearchCateFilterBean;
import dorrono.com.activity.entity.SearchFilterBean;
import dorrono.com.activity.entity.SearchResult;
import dorrono.com.activity.views.LabelGroupLayout;

/**
 *      用于管理搜索结果页面的选择栏以及选择事件的处理
 */
class SearchFilterModule extends LifeCycleModule{
    private UIHelper ui;
    private LayoutInflater mLayoutInflater;
    @BindView(R.id.search_result_type_filter_page)
    View mResultTypeFilterPage;

    @BindView(R.id.search_result_type_filter_list_container)
    LinearLayout mResultTypeFilterListContainer;

    /**
     * 选择类型的列表数据集合
     */
    private List<SearchFilterBean> mResultTypeVerticalFilterList = new ArrayList<>();

    /**
     * 标记当前选中的类型id
     */
    private String mSelectTypeId = null;

    @BindView(R.id.search_result_type_filter_btn)
    View mResultTypeFilterBtn;

    @BindView(R.id.search_result_selected_type_filter_text)
    TextView mResultSelectedTypeFilterTextView;

    /**
     * 选择排序的列表的数据集合
     */
    private List<SearchFilterBean> mResultOrderVerticalFilterList = new ArrayList<>();


    /**
     * 标记当前选中的排序id
     */
    private String mSelectOrderId = null;

    @BindView(R.id.search_result_order_filter_list_container)
    LinearLayout mResultOrderFilterListContainer;

    @BindView(R.id.search_result_order_filter_page)
    View mResultOrderFilterPage;

    @BindView(R.id.search_result_order_filter_btn)
    View mResultOrderFilterBtn;

    @BindView(R.id.search_result_selected_order_filter_text)
    TextView mResultSelectedOrderFilterTextView;

    /**
     * Category entries shown as labels, with a catch-all entry at index 0 added by bindFilterData,
     * so label positions index straight into this list.
     */
    private List<SearchCateFilterBean> mResultCateFilterList = new ArrayList<>();


    /**
     * 用于展示频道筛选的数据
     */
    @BindView(R.id.search_result_cate_filter_label)
    LabelGroupLayout mResultCateFilterLabel;

    @BindView(R.id.search_result_cate_filter_page)
    View mResultCateFilterPage;

    @BindView(R.id.search_result_state_filter_cate_text)
    TextView mResultSelectedCateFilterTextView;

    @BindView(R.id.search_result_cate_filter_btn)
    View mResultCateFilterBtn;

    /**
     * 标记当前选中的频道id
     */
    private String mSelectCateId = null;

    /**
     * Display texts for the current selections, written to the summary text views whenever a page
     * toggles or data is rebound; resetState clears the ids but not these.
     */
    private String mSelectTypeText;
    private String mSelectOrderText;
    private String mSelectCateText;
    /**
     * One controller per list, created in setContentView, which must run before any page is
     * toggled.
     */
    private FilterAnimationController mTypeFilterController;
    private FilterAnimationController mOrderFilterController;
    private FilterAnimationController mCateFilterController;
    /**
     * Obtained from ButterKnife.bind in setContentView and released in onDestroy.
     */
    private Unbinder mUnBinder;

    protected SearchFilterModule(FragmentManager manager) {
        super(manager);
    }

    /**
     * Looks the module up through ModuleLoader for the given activity; a null activity is rejected
     * with IllegalArgumentException.
     */
    public static SearchFilterModule get(Activity activity){
        if (activity == null) {
            throw new IllegalArgumentException("activity is not allow null!");
        }
        return ModuleLoader.get(activity, SearchFilterModule.class);
    }

    /**
     * Opens or closes the category page; the button's selected flag is the open state, so each
     * call flips it. Opening makes the page visible and animates the label group to full height;
     * closing hides the page and collapses the height with zero duration. With no categories bound
     * the call does nothing.
     */
    private void toggleResultCateFilterPage() {
        if (mResultCateFilterList.isEmpty()) {
            return;
        }
        mResultSelectedCateFilterTextView.setText(mSelectCateText);
        boolean anim = !mResultCateFilterBtn.isSelected();
        mResultCateFilterBtn.setSelected(anim);
        if (anim) {
            mResultCateFilterPage.setVisibility(View.VISIBLE);
            mCateFilterController.show();
        } else {
            mResultCateFilterPage.setVisibility(View.GONE);
            mCateFilterController.hide(0);
        }
    }

    /**
     * Same open/close flip as the category page, applied to the sort-order list; with no order
     * entries loaded the call is ignored.
     */
    private void toggleResultOrderFilterPage() {
        if (mResultOrderVerticalFilterList.isEmpty()) {
            return;
        }
        mResultSelectedOrderFilterTextView.setText(mSelectOrderText);
        boolean anim = !mResultOrderFilterBtn.isSelected();
        mResultOrderFilterBtn.setSelected(anim);
        if (anim) {
            mResultOrderFilterPage.setVisibility(View.VISIBLE);
            mOrderFilterController.show();
        } else {
            mResultOrderFilterPage.setVisibility(View.GONE);
            mOrderFilterController.hide(0);
        }
    }

    /**
     * Same flip for the type list; the summary text is refreshed from mSelectTypeText on each
     * call.
     */
    private void toggleTypeFilterPage() {
        if (mResultTypeVerticalFilterList.isEmpty()) {
            return;
        }
        mResultSelectedTypeFilterTextView.setText(mSelectTypeText);
        boolean anim = !mResultTypeFilterBtn.isSelected();
        mResultTypeFilterBtn.setSelected(anim);
        if (anim) {
            mResultTypeFilterPage.setVisibility(View.VISIBLE);
            mTypeFilterController.show();
        } else {
            mResultTypeFilterPage.setVisibility(View.GONE);
            mTypeFilterController.hide(0);
        }
    }

    /**
     * Rebuilds the type, category and order lists and their views from a search result. Selected
     * ids survive a rebind and only an empty id falls back to the list's first entry, so after
     * resetState the first entries become the selection. If the result has no filter section, the
     * type and category views stay as they were and only the order list is rebuilt.
     */
    public void bindFilterData(SearchResult searchResult) {
        SearchResult.FilterBean odlFilter = searchResult.getFilter();
        if (odlFilter != null) {
            List<SearchFilterBean> oldFilterType = odlFilter.getType();
            if (!mResultTypeVerticalFilterList.isEmpty()) {
                mResultTypeVerticalFilterList.clear();
            }
            // The type list is emptied whenever a filter section is present, so a result with no
            // types leaves the container with no rows.
            if (oldFilterType != null && !oldFilterType.isEmpty()) {
                mResultTypeVerticalFilterList.clear();
                mResultTypeVerticalFilterList.addAll(oldFilterType);
                // A kept id that is absent from the new list leaves every row unselected.
                if (TextUtils.isEmpty(mSelectTypeId)) {
                    mSelectTypeId = mResultTypeVerticalFilterList.get(0).getValue();
                    mSelectTypeText = mResultTypeVerticalFilterList.get(0).getKey();
                }
            }
            if (mResultTypeFilterListContainer.getChildCount() != 0) {
                mResultTypeFilterListContainer.removeAllViews();
            }
            // Each row's click handler captures its own item, so the id it compares and stores is
            // that row's value.
            for (SearchFilterBean item : mResultTypeVerticalFilterList) {
                View inflate = mLayoutInflater.inflate(R.layout.item_search_result_select_vertical_list, mResultTypeFilterListContainer, false);
                TextView itemView = inflate.findViewById(R.id.item_result_select_vertical_list_title);
                itemView.setSelected(item.getValue().equals(mSelectTypeId));
                itemView.setText(item.getKey());
                inflate.setOnClickListener(v -> {
                    String typeId = item.getValue();
                    //如果再次选择，就直接收起来
                    if (typeId.equals(mSelectTypeId)) {
                        toggleTypeFilterPage();
                        return;
                    }
                    //用户选择了不同的类型
                    mSelectTypeId = typeId;
                    // Changing the type drops the category choice: the listener receives a null
                    // category id, and the next bind falls back to the first category, the
                    // catch-all with id "0".
                    mSelectCateId = null;
                    mSelectTypeText = item.getKey();
                    mResultSelectedTypeFilterTextView.setText(mSelectTypeText);
                    toggleTypeFilterPage();
                    if (mOnFilterStateChangedListener != null) {
                        mOnFilterStateChangedListener.onFilterStateChanged(mSelectTypeId, mSelectOrderId, mSelectCateId);
                    }
                });
                mResultTypeFilterListContainer.addView(inflate);
            }

            //绑定筛选频道的数据
            List<SearchCateFilterBean> oldFilterCate = odlFilter.getCate();
            if (!mResultCateFilterList.isEmpty()) {
                mResultCateFilterList.clear();
            }
            // Without categories the button is hidden; the earlier label views stay in the group,
            // but the cleared list makes the category toggle a no-op.
            if (oldFilterCate == null || oldFilterCate.isEmpty()) {
                mResultCateFilterBtn.setVisibility(View.GONE);
                //当前的频道筛选没有搜索出来
            } else {
                mResultCateFilterBtn.setVisibility(View.VISIBLE);
                mResultCateFilterList.clear();
                // The catch-all entry with id "0" goes first, so it is the default for an empty
                // category id and label positions match list indexes.
                SearchCateFilterBean filterBean = new SearchCateFilterBean();
                filterBean.setCatename("全部频道");
                filterBean.setCateid("0");
                mResultCateFilterList.add(filterBean);
                mResultCateFilterList.addAll(oldFilterCate);
                if (TextUtils.isEmpty(mSelectCateId)) {
                    mSelectCateId = mResultCateFilterList.get(0).getCateid();
                    mSelectCateText = mResultCateFilterList.get(0).getCatename();
                }
                if (mResultCateFilterLabel.getChildCount() != 0) {
                    mResultCateFilterLabel.removeAllViews();
                }
                for (SearchCateFilterBean item : mResultCateFilterList) {
                    TextView itemView = (TextView) mLayoutInflater.inflate(R.layout.item_search_label_view, mResultCateFilterLabel, false);
                    itemView.setText(item.getCatename());
                    // The selected category's label is disabled to mark it; every other label is
                    // enabled.
                    if (item.getCateid().equals(mSelectCateId)) {
                        itemView.setEnabled(false);
                    } else {
                        itemView.setEnabled(true);
                    }
                    mResultCateFilterLabel.addView(itemView);
                }
                // The position reported by the label group indexes mResultCateFilterList, which
                // lines up because labels were added in list order, catch-all first. The tapped
                // label is disabled as the new selection before the page closes and the listener
                // fires.
                mResultCateFilterLabel.setOnLabelClickListener((labelView, position, label) -> {
                    mSelectCateId = mResultCateFilterList.get(position).getCateid();
                    mSelectCateText = mResultCateFilterList.get(position).getCatename();
                    labelView.setEnabled(false);
                    toggleResultCateFilterPage();
                    if (mOnFilterStateChangedListener != null) {
                        mOnFilterStateChangedListener.onFilterStateChanged(mSelectTypeId, mSelectOrderId, mSelectCateId);
                    }
                });
            }
        }

        // Order entries come from the result itself rather than its filter section, so this part
        // runs even when getFilter() returns null.
        List<SearchFilterBean> oldFilterOrder = searchResult.getOrder();
        if (!mResultOrderVerticalFilterList.isEmpty()) {
            mResultOrderVerticalFilterList.clear();
        }
        if (oldFilterOrder != null && !oldFilterOrder.isEmpty()) {
            mResultOrderVerticalFilterList.addAll(oldFilterOrder);
            if (TextUtils.isEmpty(mSelectOrderId)) {
                mSelectOrderId = mResultOrderVerticalFilterList.get(0).getValue();
                mSelectOrderText = mResultOrderVerticalFilterList.get(0).getKey();
            }
        }
        if (mResultOrderFilterListContainer.getChildCount() != 0) {
            mResultOrderFilterListContainer.removeAllViews();
        }
        for (SearchFilterBean item : mResultOrderVerticalFilterList) {
            View inflate = mLayoutInflater.inflate(R.layout.item_search_result_select_vertical_list, mResultOrderFilterListContainer, false);
            TextView itemView = inflate.findViewById(R.id.item_result_select_vertical_list_title);
            itemView.setSelected(item.getValue().equals(mSelectOrderId));
            itemView.setText(item.getKey());
            // Same pattern as the type rows: reselecting the current order only closes the page,
            // while a new order updates id and text, closes the page and notifies the listener.
            // Unlike a type change, the category choice is kept.
            inflate.setOnClickListener(v -> {
                String typeId = item.getValue();
                //如果再次选择，就直接收起来
                if (typeId.equals(mSelectOrderId)) {
                    toggleResultOrderFilterPage();
                    return;
                }
                //用户选择了不同的排序
                mSelectOrderId = typeId;
                mSelectOrderText = item.getKey();
                mResultSelectedOrderFilterTextView.setText(mSelectOrderText);
                toggleResultOrderFilterPage();
                if (mOnFilterStateChangedListener != null) {
                    mOnFilterStateChangedListener.onFilterStateChanged(mSelectTypeId, mSelectOrderId, mSelectCateId);
                }
            });
            mResultOrderFilterListContainer.addView(inflate);
        }
        // Refreshes all three summary texts, which stay null if no list has ever supplied a
        // default.
        mResultSelectedTypeFilterTextView.setText(mSelectTypeText);
        mResultSelectedOrderFilterTextView.setText(mSelectOrderText);
        mResultSelectedCateFilterTextView.setText(mSelectCateText);
    }

    public String getSelectTypeText() {
        return mSelectTypeText;
    }

    /**
     * Closes every open page; a page that is already closed stays closed.
     */
    public void hide() {
        hideOtherSelectPage(null);
    }

    /**
     * A tap on either bound view toggles the category page, so a tap while it is open closes it.
     */
    @OnClick({2131296971, 2131296972})
    void hideCateFilterView() {
        toggleResultCateFilterPage();
    }


    /**
     * A tap on either bound view toggles the sort-order page.
     */
    @OnClick({2131296976, 2131296977})
    void hideOrderFilterView() {
        toggleResultOrderFilterPage();
    }

    /**
     * Closes every open page except the one whose button is passed in; null matches no button, so
     * all open pages close. A page counts as open while its button is selected, and toggling flips
     * that flag back.
     */
    public void hideOtherSelectPage(View view) {
        if (view != mResultTypeFilterBtn && mResultTypeFilterBtn.isSelected()) {
            toggleTypeFilterPage();
        }
        if (view != mResultOrderFilterBtn && mResultOrderFilterBtn.isSelected()) {
            toggleResultOrderFilterPage();
        }
        if (view != mResultCateFilterBtn && mResultCateFilterBtn.isSelected()) {
            toggleResultCateFilterPage();
        }
    }

    /**
     * A tap on either bound view toggles the type page.
     */
    @OnClick({2131296984, 2131296985})
    void hideTypeFilterView() {
        toggleTypeFilterPage();
    }

    @Override
    public void onDestroy() {
        // Unbinds the views before the base teardown and clears the reference, so a second call
        // does nothing.
        if (mUnBinder != null) {
            mUnBinder.unbind();
            mUnBinder = null;
        }
        super.onDestroy();
    }

    /**
     * Clears only the selected ids; the next bindFilterData then picks each list's first entry and
     * overwrites the texts.
     */
    public void resetState() {
        mSelectTypeId = null;
        mSelectOrderId = null;
        mSelectCateId = null;
    }

    /**
     * Hides the keyboard, closes the other two pages so only one is open at a time, then toggles
     * the category page. Reached through the ButterKnife binding and CateFilterClickListener.
     */
    @OnClick(R.id.search_result_cate_filter_btn)
    void selectByCateFilter(View view) {
        ui.hideInputMethod();
        hideOtherSelectPage(view);
        toggleResultCateFilterPage();
    }


    /**
     * Hides the keyboard, closes the type and category pages, then toggles the sort-order page.
     */
    @OnClick(R.id.search_result_order_filter_btn)
    void selectByOrderFilter(View view) {
        ui.hideInputMethod();
        hideOtherSelectPage(view);
        toggleResultOrderFilterPage();
    }

    /**
     * Hides the keyboard, closes the order and category pages, then toggles the type page.
     */
    @OnClick(R.id.search_result_type_filter_btn)
    void selectByTypeFilter(View view) {
        ui.hideInputMethod();
        hideOtherSelectPage(view);
        toggleTypeFilterPage();
    }

    /**
     * Must be called with the inflated results layout before bindFilterData or any toggle. The
     * cast requires the hosting activity to be a SearchListActivity.
     */
    public void setContentView(View view) {
        mUnBinder = ButterKnife.bind(this, view);
        Context context = view.getContext();
        ui = ((SearchListActivity) getActivity()).ui;
        mLayoutInflater = LayoutInflater.from(context);
        // Lists open to the screen height minus the two filter bar dimensions; for example, 1920
        // px minus 120 and 80 gives 1720 px.
        int listHeight = (int) (ScreenUtil.getScreenHeight() -
                context.getResources().getDimension(R.dimen.search_select_view_height) -
                context.getResources().getDimension(R.dimen.search_select_view_height_top));
        //类型列表的显示或隐藏控制
        mTypeFilterController = new FilterAnimationController(0, listHeight,
                animation -> {
            // Each frame writes the animated value into the list's height; the cast requires the
            // list's parent to be a FrameLayout.
            float value = (float) animation.getAnimatedValue();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mResultTypeFilterListContainer.getLayoutParams();
            lp.height = (int) value;
            mResultTypeFilterListContainer.setLayoutParams(lp);
        }, null);
        // With no earlier animator, hide(0) runs from listHeight to 0 in zero time, so each list
        // starts collapsed and marked hidden.
        mTypeFilterController.hide(0);

        mOrderFilterController = new FilterAnimationController(0, listHeight,
                animation -> {
            float value = (float) animation.getAnimatedValue();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mResultOrderFilterListContainer.getLayoutParams();
            lp.height = (int) value;
            mResultOrderFilterListContainer.setLayoutParams(lp);
        }, null);
        mOrderFilterController.hide(0);

        mCateFilterController = new FilterAnimationController(0, listHeight,
                animation -> {
            float value = (float) animation.getAnimatedValue();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mResultCateFilterLabel.getLayoutParams();
            lp.height = (int) value;
            mResultCateFilterLabel.setLayoutParams(lp);
        }, null);
        mCateFilterController.hide(0);
    }

    /**
     * 筛选条件发生变化，监听器
     */
    public interface OnFilterStateChangedListener {
        /**
         * Receives all three current ids on every change; cateId is null right after a type
         * change.
         */
        void onFilterStateChanged(String typeId, String orderId, String cateId);
    }

    private OnFilterStateChangedListener mOnFilterStateChangedListener;

    /**
     * Only one listener is kept; a later call replaces it and null turns notifications off.
     */
    public void setOnFilterStateChangedListener(OnFilterStateChangedListener onFilterStateChangedListener) {
        mOnFilterStateChangedListener = onFilterStateChangedListener;
    }
}

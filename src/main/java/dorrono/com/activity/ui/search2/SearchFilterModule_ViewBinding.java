/*
 * Connects the views of a layout to fields of a SearchFilterModule and sends their clicks to that
 * module's hide and select methods. The constructor looks up each view by id in the given source
 * view and stores it on the target. It also keeps its own reference to every view that gets a
 * click listener. unbind() clears the target's fields, detaches those listeners and drops the
 * references. It may be called only once after construction; a second call throws.
 */
package dorrono.com.activity.ui.search2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorrono.com.activity.R;
import dorrono.com.activity.views.LabelGroupLayout;

public class SearchFilterModule_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(); unbind() uses it to detect a second call.
     */
    private SearchFilterModule target;

    /**
     * Kept apart from the target's fields so unbind() can still reach the clickable views and
     * remove their listeners after the target's fields are nulled.
     */
    private View viewCateFilterLabel;

    private View viewTypeFilterListContainer;

    private View viewOrderFilterListContainer;

    private View viewTypeFilterPage;

    private View viewOrderFilterPage;

    private View viewCateFilterPage;

    private View viewTypeFilterBtn;

    private View viewOrderFilterBtn;

    private View viewCateFilterBtn;

    @UiThread
    public SearchFilterModule_ViewBinding(final SearchFilterModule target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method bound to this id; ButterKnife puts it
        // in the error it raises when the id is absent from the source view.
        view = Utils.findRequiredView(source, R.id.search_result_cate_filter_label, "field 'mResultCateFilterLabel' and method 'hideCateFilterView'");
        // castView checks that the found view is a LabelGroupLayout before it is assigned to the
        // typed field.
        target.mResultCateFilterLabel = Utils.castView(view, R.id.search_result_cate_filter_label, "field 'mResultCateFilterLabel'", LabelGroupLayout.class);
        viewCateFilterLabel = view;
        // The debouncing listener drops repeat clicks that arrive before the first one has been
        // handled, so a rapid double tap calls hideCateFilterView once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideCateFilterView();
            }
        });
        // The type list container and the type page below both call hideTypeFilterView, so a tap
        // on either closes the type filter; order and category are wired the same way.
        view = Utils.findRequiredView(source, R.id.search_result_type_filter_list_container, "field 'mResultTypeFilterListContainer' and method 'hideTypeFilterView'");
        target.mResultTypeFilterListContainer = Utils.castView(view, R.id.search_result_type_filter_list_container, "field 'mResultTypeFilterListContainer'", LinearLayout.class);
        viewTypeFilterListContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideTypeFilterView();
            }
        });
        view = Utils.findRequiredView(source, R.id.search_result_order_filter_list_container, "field 'mResultOrderFilterListContainer' and method 'hideOrderFilterView'");
        target.mResultOrderFilterListContainer = Utils.castView(view, R.id.search_result_order_filter_list_container, "field 'mResultOrderFilterListContainer'", LinearLayout.class);
        viewOrderFilterListContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideOrderFilterView();
            }
        });
        // Page views are stored as plain View, so no cast is needed.
        view = Utils.findRequiredView(source, R.id.search_result_type_filter_page, "field 'mResultTypeFilterPage' and method 'hideTypeFilterView'");
        target.mResultTypeFilterPage = view;
        viewTypeFilterPage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideTypeFilterView();
            }
        });
        view = Utils.findRequiredView(source, R.id.search_result_order_filter_page, "field 'mResultOrderFilterPage' and method 'hideOrderFilterView'");
        target.mResultOrderFilterPage = view;
        viewOrderFilterPage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideOrderFilterView();
            }
        });
        view = Utils.findRequiredView(source, R.id.search_result_cate_filter_page, "field 'mResultCateFilterPage' and method 'hideCateFilterView'");
        target.mResultCateFilterPage = view;
        viewCateFilterPage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideCateFilterView();
            }
        });
        // Unlike the hide handlers, the three filter buttons pass the clicked view on to the
        // select methods.
        view = Utils.findRequiredView(source, R.id.search_result_type_filter_btn, "field 'mResultTypeFilterBtn' and method 'selectByTypeFilter'");
        target.mResultTypeFilterBtn = view;
        viewTypeFilterBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectByTypeFilter(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.search_result_order_filter_btn, "field 'mResultOrderFilterBtn' and method 'selectByOrderFilter'");
        target.mResultOrderFilterBtn = view;
        viewOrderFilterBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectByOrderFilter(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.search_result_cate_filter_btn, "field 'mResultCateFilterBtn' and method 'selectByCateFilter'");
        target.mResultCateFilterBtn = view;
        viewCateFilterBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectByCateFilter(p0);
            }
        });

        // These text views are display-only: they get no listener and no private reference, so
        // unbind() only nulls the target fields.
        target.mResultSelectedTypeFilterTextView = Utils.findRequiredViewAsType(source, R.id.search_result_selected_type_filter_text, "field 'mResultSelectedTypeFilterTextView'", TextView.class);
        target.mResultSelectedOrderFilterTextView = Utils.findRequiredViewAsType(source, R.id.search_result_selected_order_filter_text, "field 'mResultSelectedOrderFilterTextView'", TextView.class);
        target.mResultSelectedCateFilterTextView = Utils.findRequiredViewAsType(source, R.id.search_result_state_filter_cate_text, "field 'mResultSelectedCateFilterTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads the field into a local first so the null check and the clearing act on the same
        // target.
        SearchFilterModule target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the field before anything else makes a second unbind() hit the exception above.
        this.target = null;

        target.mResultCateFilterLabel = null;
        target.mResultTypeFilterListContainer = null;
        target.mResultOrderFilterListContainer = null;
        target.mResultTypeFilterPage = null;
        target.mResultOrderFilterPage = null;
        target.mResultCateFilterPage = null;
        target.mResultTypeFilterBtn = null;
        target.mResultOrderFilterBtn = null;
        target.mResultCateFilterBtn = null;
        target.mResultSelectedTypeFilterTextView = null;
        target.mResultSelectedOrderFilterTextView = null;
        target.mResultSelectedCateFilterTextView = null;

        // Each listener is removed because the anonymous listeners hold the target; without this,
        // a clicked view could still call into an unbound module.
        viewCateFilterLabel.setOnClickListener(null);
        viewCateFilterLabel = null;
        viewTypeFilterListContainer.setOnClickListener(null);
        viewTypeFilterListContainer = null;
        viewOrderFilterListContainer.setOnClickListener(null);
        viewOrderFilterListContainer = null;
        viewTypeFilterPage.setOnClickListener(null);
        viewTypeFilterPage = null;
        viewOrderFilterPage.setOnClickListener(null);
        viewOrderFilterPage = null;
        viewCateFilterPage.setOnClickListener(null);
        viewCateFilterPage = null;
        viewTypeFilterBtn.setOnClickListener(null);
        viewTypeFilterBtn = null;
        viewOrderFilterBtn.setOnClickListener(null);
        viewOrderFilterBtn = null;
        viewCateFilterBtn.setOnClickListener(null);
        viewCateFilterBtn = null;
    }
}

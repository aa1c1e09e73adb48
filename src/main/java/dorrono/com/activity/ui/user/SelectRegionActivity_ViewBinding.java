/*
 * Looks up the refresh layout and title view by id and assigns them to the activity's fields.
 * unbind nulls them again.
 */
package dorrono.com.activity.ui.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;
import dorrono.com.activity.views.refresh.MagicRefreshLayout;

public class SelectRegionActivity_ViewBinding implements Unbinder {
    private SelectRegionActivity target;

    @UiThread
    public SelectRegionActivity_ViewBinding(SelectRegionActivity target) {
        // Uses the window's decor view as the lookup root, so this must run after setContentView
        // or the required views will not be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectRegionActivity_ViewBinding(SelectRegionActivity target, View source) {
        this.target = target;

        target.magicRefreshLayout = Utils.findRequiredViewAsType(source, R.id.select_region_refreshlayout, "field 'magicRefreshLayout'", MagicRefreshLayout.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.banner_title, "field 'mTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectRegionActivity target = this.target;
        // Clearing target makes any later unbind throw, so only one unbind is allowed per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.magicRefreshLayout = null;
        target.mTitle = null;
    }
}

/*
 * Attaches the three views of one region row to the holder's text, number and flag fields, looking
 * each up by id in the row view. unbind nulls them again and can only run once.
 */
package dorrono.com.activity.ui.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;

public class SelectRegionActivity$RegionHolder_ViewBinding implements Unbinder {
    private SelectRegionActivity.RegionHolder target;

    @UiThread
    public SelectRegionActivity$RegionHolder_ViewBinding(SelectRegionActivity.RegionHolder target, View source) {
        this.target = target;

        // A missing view or a view of the wrong type makes findRequiredViewAsType throw, with the
        // quoted field name in the message.
        target.text = Utils.findRequiredViewAsType(source, R.id.select_region_text, "field 'text'", TextView.class);
        target.number = Utils.findRequiredViewAsType(source, R.id.select_region_number, "field 'number'", TextView.class);
        target.flag = Utils.findRequiredViewAsType(source, R.id.select_region_flag, "field 'flag'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectRegionActivity.RegionHolder target = this.target;
        // A second unbind finds the target already null and throws, so callers must unbind at most
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.text = null;
        target.number = null;
        target.flag = null;
    }
}

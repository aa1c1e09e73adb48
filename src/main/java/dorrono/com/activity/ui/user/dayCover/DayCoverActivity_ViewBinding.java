/*
 * Wires DayCoverActivity to its layout. The constructor finds each required view in the root,
 * stores it in the activity's fields, and attaches debounced listeners to the close and share
 * views that both call onViewClicked. The close and share views are kept here so unbind can detach
 * their listeners after clearing every field.
 */
package dorrono.com.activity.ui.user.dayCover;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;

public class DayCoverActivity_ViewBinding implements Unbinder {
  private View closeView;

    private View shareView;

    private DayCoverActivity target;

    /**
     * Uses the window's decor view as the root, so every id must exist in the activity's content.
     */
    @UiThread
    public DayCoverActivity_ViewBinding(DayCoverActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DayCoverActivity_ViewBinding(final DayCoverActivity target, View view) {
        this.target = target;
        target.dayCoverBackground = Utils.findRequiredViewAsType(view, R.id.day_cover_background, "field 'dayCoverBackground'", ImageView.class);
        // This view is both a field and a click target, so it is found first, then cast, then kept
        // for unbind.
        View localView = Utils.findRequiredView(view, R.id.day_cover_close, "field 'dayCoverClose' and method 'onViewClicked'");
        target.dayCoverClose = Utils.castView(localView, R.id.day_cover_close, "field 'dayCoverClose'", ImageView.class);
        closeView = localView;
        localView.setOnClickListener(new DayCoverCloseClickListener(this, target));
        target.dayCoverTitle = Utils.findRequiredViewAsType(view, R.id.day_cover_title, "field 'dayCoverTitle'", TextView.class);
        target.dayCoverContent = Utils.findRequiredViewAsType(view, R.id.day_cover_content, "field 'dayCoverContent'", TextView.class);
        localView = Utils.findRequiredView(view, R.id.day_cover_share, "field 'dayCoverShare' and method 'onViewClicked'");
        target.dayCoverShare = Utils.castView(localView, R.id.day_cover_share, "field 'dayCoverShare'", ImageView.class);
        shareView = localView;
        localView.setOnClickListener(new DayCoverShareClickListener(this, target));
        target.dayCoverCardview = Utils.findRequiredView(view, R.id.day_cover_cardview, "field 'dayCoverCardview'");
        target.dayCoverImage = Utils.findRequiredViewAsType(view, R.id.day_cover_image, "field 'dayCoverImage'", ImageView.class);
        target.whiteCover = Utils.findRequiredView(view, R.id.day_cover_white_cover, "field 'whiteCover'");
        target.dayCoverDateDay = Utils.findRequiredViewAsType(view, R.id.day_cover_date_day, "field 'dayCoverDateDay'", TextView.class);
        target.dayCoverDateMonth = Utils.findRequiredViewAsType(view, R.id.day_cover_date_month, "field 'dayCoverDateMonth'", TextView.class);
        target.dayCoverRootview = Utils.findRequiredViewAsType(view, R.id.day_cover_rootview, "field 'dayCoverRootview'", RelativeLayout.class);
        target.dayCoverGrayCover = Utils.findRequiredView(view, R.id.day_cover_gray_cover, "field 'dayCoverGrayCover'");
    }

    /**
     * May run only once; a second call finds target already null and throws.
     */
    @Override
    @CallSuper
    public void unbind() {
        DayCoverActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so the state reads as unbound even while the
        // clearing is still in progress.
        this.target = null;

        target.dayCoverBackground = null;
        target.dayCoverClose = null;
        target.dayCoverTitle = null;
        target.dayCoverContent = null;
        target.dayCoverShare = null;
        target.dayCoverCardview = null;
        target.dayCoverImage = null;
        target.whiteCover = null;
        target.dayCoverDateDay = null;
        target.dayCoverDateMonth = null;
        target.dayCoverRootview = null;
        target.dayCoverGrayCover = null;

        // Listeners are removed so the views no longer hold the listeners, which reference the
        // activity.
        closeView.setOnClickListener(null);
        closeView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }
}

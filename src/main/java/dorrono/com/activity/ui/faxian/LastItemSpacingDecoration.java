package dorrono.com.activity.ui.faxian;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dorrono.com.activity.util.CommonUtil;

/**
 * Adds right spacing to every item of the recycler view except the last one.
 *
 */
class LastItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    LastItemSpacingDecoration(Context context) {
        // 15dp is converted to pixels once, e.g. 45px on a screen with density 3.
        spacing = CommonUtil.dp2px(context, 15F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        int itemPosition = parent.getChildAdapterPosition(view);
        // The last adapter position keeps zero offsets so the row ends flush; every other item
        // gets spacing on its right only.
        if (itemPosition == itemCount - 1) {
            // last item, no spacing
            return;
        }
        outRect.set(0, 0, spacing, 0);
    }

}

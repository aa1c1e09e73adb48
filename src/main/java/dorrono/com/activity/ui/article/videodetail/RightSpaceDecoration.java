/*
 * Adds fixed horizontal spacing after each RecyclerView item. The size is converted from
 * density-independent units to pixels once, at construction, and then reported as a right-hand
 * offset for every item.
 */
package dorrono.com.activity.ui.article.videodetail;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dorrono.com.activity.util.CommonUtil;

/**
 * Leaves a 12dp gap to the right of every item.
 */
class RightSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    RightSpaceDecoration(Context context) {
        // Converted once here, so every item gets the same pixel value that was computed for this
        // context's screen density.
        spacing = CommonUtil.dp2px(context, 12.0F);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the right edge gets an offset, so the last item also keeps the trailing gap and
        // items get no vertical spacing.
        outRect.set(0, 0, spacing, 0);
    }
}

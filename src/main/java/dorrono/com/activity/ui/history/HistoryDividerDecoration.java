/*
 * Draws a one-pixel line in the divider color under each video row of the history list.
 * getItemOffsets reserves a one-pixel bottom gap for video rows except at the last adapter
 * position. onDrawOver walks the visible children in order and paints the line in the bottom pixel
 * row of each video row's decorated bounds, on top of the content.
 */
package dorrono.com.activity.ui.history;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dorrono.com.activity.R;

class HistoryDividerDecoration extends RecyclerView.ItemDecoration {
    public static final String TAG = "m";

    private final Paint paint;
    /**
     * Reused for every child, so drawing allocates no Rect per frame.
     */
    private final Rect bounds = new Rect();

    HistoryDividerDecoration(@NonNull Context context) {
        int dividerColor = context.getResources().getColor(R.color.colorDetailGrayDivider);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        int position = parent.getChildLayoutPosition(view);

        // getChildLayoutPosition returns -1 for a view with no layout position, and such views
        // keep the offsets they were passed.
        if (position == -1)
            return;

        // 最后一项使用默认偏移
        if (position == itemCount - 1) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }

        int itemViewType = parent.getChildViewHolder(view).getItemViewType();
        switch (itemViewType) {
            case HistoryAdapter.VIDEO_ITEM:
                // A 1 px bottom inset, the same height as the line drawDivider paints; title rows
                // fall to the default offsets.
                outRect.set(0, 0, 0, 1);
                break;
            default:
                super.getItemOffsets(outRect, view, parent, state);
                break;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (null == parent.getLayoutManager()) {
            return;
        }

        int childCount = parent.getChildCount();

        View child;
        RecyclerView.ViewHolder layoutParams;

        int viewType;
        int nextViewType;
        int lastViewType = -1;

        for (int i = 0; i < childCount; i++) {
            nextViewType = i + 1 < childCount ? parent.getChildViewHolder(parent.getChildAt(i + 1)).getItemViewType()
                    : -1;

            child = parent.getChildAt(i);
            layoutParams = parent.getChildViewHolder(child);
            viewType = layoutParams.getItemViewType();

            drawDivider(c, child, lastViewType, viewType, nextViewType,
                    layoutParams, parent, state);

            lastViewType = viewType;
        }
    }

    /**
     * Draws a one pixel divider at the bottom of video items.
     */
    private void drawDivider(Canvas c, View child, int lastViewType, int viewType, int nextViewType,
                             RecyclerView.ViewHolder layoutParams, RecyclerView parent, RecyclerView.State state) {

        // Decorated bounds include the 1 px inset, so the band from bottom - 1 to bottom is that
        // reserved row.
        parent.getDecoratedBoundsWithMargins(child, bounds);
        int top = bounds.top;
        int bottom = bounds.bottom;
        int right = bounds.right;
        int left = bounds.left;

        switch (viewType) {
            case HistoryAdapter.VIDEO_ITEM:
                c.drawRect(left, bottom - 1, right, bottom, paint);
                break;
        }
    }
}

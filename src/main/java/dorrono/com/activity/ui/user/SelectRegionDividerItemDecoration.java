/*
 * Separates region rows with a 1-pixel horizontal line that starts 19dp from the left edge and
 * runs to the list's right edge. The last row gets no line. getItemOffsets reserves the pixel
 * below each other row, and onDrawOver paints into that reserved pixel.
 */
package dorrono.com.activity.ui.user;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.util.Logger2;

public class SelectRegionDividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = SelectRegionDividerItemDecoration.class.getSimpleName();
    /**
     * Divider thickness in pixels, used both for the reserved space and for the drawn rect.
     */
    private final int dividerHeight = 1;

    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private final int leftInset;

    public SelectRegionDividerItemDecoration(Context context) {
        leftInset = CommonUtil.dp2px(context, 19.0F);
    }

    /**
     * Compares the child's layout position with the adapter item count from state. With 10 items,
     * position 9 counts as last.
     */
    private boolean isLastItem(RecyclerView parent, View child, RecyclerView.State state) {
        final int adapterintemCount = state.getItemCount();
        return parent.getChildLayoutPosition(child) >= adapterintemCount - 1;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Logger2.d(TAG, "getItemOffsets");
        if (isLastItem(parent, view, state)) {
            outRect.set(0,0,0,0);
        } else {
            outRect.set(0,0,0,dividerHeight);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        Logger2.d(TAG, "onDrawOver");

        dividerPaint.setColor(0xffd5d5d5);
        int right = parent.getWidth();
        int childCount = parent.getChildCount();
        // The loop returns at the first last-row child instead of skipping it, so any children
        // visited after it get no divider.
        for (int loop = 0; loop < childCount; ++loop) {
            View child = parent.getChildAt(loop);
            if (isLastItem(parent, child, state)) {
                return;
            }

            parent.getDecoratedBoundsWithMargins(child, bounds);

            // Adding the child's translationY keeps the line attached to rows that are animating.
            final int dividerTop = bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
            final int dividerBottom = dividerTop + dividerHeight;

            // Shifting up by 1 places the line inside the reserved pixel. For example,
            // bounds.bottom 120 with no translation draws from y 119 to 120.
            c.drawRect(leftInset, dividerTop-1, right, dividerBottom-1, dividerPaint);
        }
    }
}

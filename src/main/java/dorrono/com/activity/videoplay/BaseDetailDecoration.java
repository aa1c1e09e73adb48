/*
 * Base RecyclerView decoration that treats items in pairs: each attached child together with the
 * view type of the child after it. getItemOffsets and onDrawOver build these pairs and pass them
 * to the getPairOffsets and drawPairDecoration hooks, which do nothing here and are overridden by
 * subclasses. The next type is -1 for the last attached child, and pairs follow attached-child
 * order rather than adapter positions.
 */
package dorrono.com.activity.videoplay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dorrono.com.activity.util.CommonUtil;

import dorrono.com.activity.R;

public class BaseDetailDecoration extends RecyclerView.ItemDecoration {
    protected final Paint dividerPaint;
    protected final int dividerColor;
    protected final int dividerSize;
    /**
     * Scratch rectangle that subclasses reuse while drawing, which avoids an allocation for each
     * child on each frame.
     */
    protected final Rect decoratedBounds = new Rect();

    public BaseDetailDecoration(Context context) {
        dividerSize = CommonUtil.dp2px(context, 1);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerColor = context.getResources().getColor(R.color.colorDetailGrayDivider);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // Views that are being removed or are not yet laid out have no position and get no offsets
        // from this decoration.
        if (position == RecyclerView.NO_POSITION) return;
        int count = parent.getChildCount();
        // Only the pair that starts with view is passed to getPairOffsets, so that pair alone
        // decides the result.
        for (int i = 0; i < count; i++) {
            if (parent.getChildAt(i) != view) continue;
            int nextPosition = i + 1;
            int nextItemViewType = nextPosition < count ? parent.getChildViewHolder(parent.getChildAt(nextPosition)).getItemViewType() : -1;
            int currentItemViewType = parent.getChildViewHolder(parent.getChildAt(i)).getItemViewType();
            getPairOffsets(currentItemViewType, nextItemViewType, outRect, view, parent, state);
        }
    }

    /**
     * The default leaves outRect unchanged; subclasses set the spacing for each pair.
     */
    protected void getPairOffsets(int vhType, int nextVhType, Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null) return;
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            int nextPosition = i + 1;
            int nextItemViewType = nextPosition < count ? parent.getChildViewHolder(parent.getChildAt(nextPosition)).getItemViewType() : -1;
            View child = parent.getChildAt(i);
            int currentItemViewType = parent.getChildViewHolder(child).getItemViewType();
            drawPairDecoration(c, child, currentItemViewType, nextItemViewType, parent, state);
        }
    }

    /**
     * Called once for each attached child, in child order, after the items are drawn, so the
     * decorations appear on top of them.
     */
    protected void drawPairDecoration(Canvas c, View child, int currentItemType, int nextItemType, RecyclerView parent, RecyclerView.State state) {
    }

}

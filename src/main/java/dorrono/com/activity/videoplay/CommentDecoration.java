/*
 * Reserves space for and draws 1 dp dividers for comment rows, which are view types 100 to 199,
 * using the pair hooks of BaseDetailDecoration; non-comment rows get neither. The offsets and the
 * drawing must agree on which edge carries the divider.
 */
package dorrono.com.activity.videoplay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dorrono.com.activity.util.CommonUtil;

public class CommentDecoration extends BaseDetailDecoration {
    private final int dividerHeight;
    private final int sectionGap;

    public CommentDecoration(Context context) {
        super(context);
        dividerHeight = CommonUtil.dp2px(context, 1);
        sectionGap = CommonUtil.dp2px(context, 12);
    }

    @Override
    protected void getPairOffsets(int vhType, int nextVhType, Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!isCommentType(vhType)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // A 101 row directly above a 102 row takes its divider space on top; every other comment
        // row, such as a 102 above a 103, reserves the space at the bottom.
        if (vhType == 101 && nextVhType == 102) {
            outRect.set(0, dividerHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    @Override
    protected void drawPairDecoration(Canvas c, View child, int currentItemType, int nextItemType, RecyclerView parent, RecyclerView.State state) {
        if (!isCommentType(currentItemType)) return;
        parent.getDecoratedBoundsWithMargins(child, decoratedBounds);
        int top = decoratedBounds.top;
        int bottom = decoratedBounds.bottom;
        int left = decoratedBounds.left;
        int right = decoratedBounds.right;
        final int sectionGap = this.sectionGap;
        // the pairs 102 -> 103 and 103 -> 103 get no divider
        if (!((currentItemType == 102 && nextItemType == 103) ||
                (currentItemType == 103 && nextItemType == currentItemType))) {
            // Mirrors getPairOffsets, using the top edge for a 101 above a 102 and the bottom edge
            // otherwise; each line starts at x 0 and ends at the decorated right edge.
            if (currentItemType == 101 && nextItemType == 102) {
                dividerPaint.setColor(dividerColor);
                c.drawRect(0, top, right, top + dividerHeight, dividerPaint);
            } else {
                dividerPaint.setColor(dividerColor);
                c.drawRect(0, bottom - dividerHeight, right, bottom, dividerPaint);
            }
        }
    }

    private boolean isCommentType(int vhType) {
        // Integer division keeps the hundreds digit, so 101 / 100 = 1 marks a comment type while
        // 203 / 100 = 2 does not.
        return vhType / 100 == 1;
    }
}

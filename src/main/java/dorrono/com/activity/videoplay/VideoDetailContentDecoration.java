/*
 * Reserves a strip of dividerSize pixels under every detail content row and paints it in
 * dividerColor when another row follows, so content rows read as separate blocks while other rows
 * get no spacing.
 */
package dorrono.com.activity.videoplay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Separates the video detail rows (view types 500 to 599: intro, series, author, related, ad)
 * with a divider line below each row that another row follows.
 */
public class VideoDetailContentDecoration extends BaseDetailDecoration {

    public VideoDetailContentDecoration(Context context) {
        super(context);
    }

    @Override
    protected void getPairOffsets(int vhType, int nextVhType, Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The type is read from the view holder rather than from vhType; any non-content row gets
        // zero offsets.
        if (!isContentType(parent.getChildViewHolder(view).getItemViewType())) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(0, 0, 0, dividerSize);
    }

    @Override
    protected void drawPairDecoration(Canvas c, View child, int currentItemType, int nextItemType, RecyclerView parent, RecyclerView.State state) {
        // A nextItemType of -1 marks no following row, so the last row keeps its reserved strip
        // unpainted.
        if (!isContentType(currentItemType) || nextItemType == -1) return;
        parent.getDecoratedBoundsWithMargins(child, decoratedBounds);
        dividerPaint.setColor(dividerColor);
        c.drawRect(0, decoratedBounds.bottom - dividerSize, decoratedBounds.right, decoratedBounds.bottom, dividerPaint);
    }

    private boolean isContentType(int vhType) {
        // Integer division groups types by hundreds: 512 / 100 is 5, so it counts, while 499 gives
        // 4 and 600 gives 6.
        return vhType / 100 == 5;
    }
}

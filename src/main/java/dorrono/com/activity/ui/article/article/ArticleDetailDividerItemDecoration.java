/*
 * Sets vertical spacing between article items by view type. Content items get 28 dp below them,
 * plus 13 dp above when they directly follow the title item (408). A run of list items gets
 * spacing only after its last item, and the final item gets the default offsets.
 */
package dorrono.com.activity.ui.article.article;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.util.Logger2;

public class ArticleDetailDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = ArticleDetailDividerItemDecoration.class.getSimpleName();

    private final int itemSpacing;
    private final int titleTopSpacing;

    public ArticleDetailDividerItemDecoration(Context context) {
        // Both spacings are converted from dp to pixels once, when the decoration is created.
        itemSpacing = CommonUtil.dp2px(context, 28.0F);
        titleTopSpacing = CommonUtil.dp2px(context, 13.0F);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Logger2.d(TAG, "getItemOffsets");

        // This is the index of the last item, not a count: with 10 items it is 9.
        int itemCount = state.getItemCount() - 1;

        int childAdapterPosition = parent.getChildLayoutPosition(view);

        // When no position is known, outRect is left untouched.
        if (childAdapterPosition == RecyclerView.NO_POSITION) {
            return;
        }

        // The base implementation zeroes outRect, so the last item has no spacing.
        if (childAdapterPosition == itemCount) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }

        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
        int viewType = viewHolder.getItemViewType();

        int nextPosition;
        int adapterCount;
        int prevViewType;
        RecyclerView.Adapter adapter = parent.getAdapter();
        switch (viewType) {
            // normal text, title text, quote, video and image items
            case 401:
            case 402:
            case 404:
            case 405:
            case 406:
                // 408 is the article title item
                if (adapter != null && adapter.getItemViewType(childAdapterPosition - 1) == 408) {
                    outRect.set(0, titleTopSpacing, 0, itemSpacing);
                } else {
                    outRect.set(0, 0, 0, itemSpacing);
                }
                break;
            // list item: spacing only after the last item of a run
            case 403:
                // A list item gets bottom spacing only when the next item has a different type, so
                // consecutive list items stay tight. For example, types 403, 403, 401 put spacing
                // only below the second 403. With no next item, nothing is set.
                nextPosition = childAdapterPosition + 1;
                adapterCount = adapter.getItemCount();
                if (nextPosition >= adapterCount) {
                    return;
                }
                prevViewType = adapter.getItemViewType(nextPosition);
                if (adapter != null && prevViewType != viewType) {
                    outRect.set(0, 0, 0, itemSpacing);
                }
                break;
            // editor profile item
            case 407:
                nextPosition = childAdapterPosition + 1;
                // With 10 items (itemCount 9), a profile at position 7 gets spacing, but one at
                // position 8, directly before the last item, does not.
                if (nextPosition < itemCount) {
                    outRect.set(0, 0, 0, itemSpacing);
                }
                break;
            default:
                super.getItemOffsets(outRect, view, parent, state);
                break;
        }

    }
}

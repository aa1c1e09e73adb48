/*
 * Adds a fixed bottom gap to every search result row except the title row; the gap is 10 dp,
 * converted to pixels once in the constructor.
 */
package dorrono.com.activity.ui.search2;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dorrono.com.activity.util.CommonUtil;

/**
 * Puts a gap below every search result card; the title row (view type 1001) keeps none.
 */
class SearchResultDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    SearchResultDecoration(Context context) {
        spacing = CommonUtil.dp2px(context, 10F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // Returning leaves outRect at the zero insets RecyclerView passes in, so the title row
        // gets no gap.
        if (holder != null && holder.getItemViewType() == 1001) {
            return;
        }
        outRect.set(0, 0, 0, spacing);
    }
}

/*
 * Moves the article title between the first list item and the toolbar as the list scrolls. When
 * item 0 is first visible, the title item shows and the toolbar text is cleared on a transparent
 * background. Once item 0 scrolls off, the title item goes invisible and the toolbar shows the
 * title on the navigation color. Each switch fades the newly shown view in over 500 ms.
 */
package dorrono.com.activity.ui.article.article;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dorrono.com.activity.R;
import dorrono.com.activity.videoplay.videobean.VideoDetailResult;

class ArticleTitleScrollListener extends RecyclerView.OnScrollListener {

    final ArticleDetailActivity activity;

    ArticleTitleScrollListener(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();

        if (firstVisiblePos < 0) {
            return;
        }

        // only react when the title moves between the list and the toolbar
        String text = activity.mTitle.getText().toString();
        // The toolbar text doubles as the current state, so work happens only on a transition;
        // scrolling within one state does nothing.
        if ((0 == firstVisiblePos && TextUtils.isEmpty(text))
                || (firstVisiblePos >= 1 && !TextUtils.isEmpty(text))) {
            return;
        }

        // Item 0 is cast to TextView; when it is not laid out, the view is null and the type check
        // is skipped.
        TextView firstView = (TextView) layoutManager.findViewByPosition(0);
        if (firstView != null) {
            if (recyclerView.getChildViewHolder(firstView).getItemViewType() != 408) {
                return;
            }
        }

        VideoDetailResult info = activity.videoDetail;
        if (info == null) {
            return;
        }

        String title = info.getTitle();

        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator.setPropertyName("alpha");
        objectAnimator.setFloatValues(0, 1);
        objectAnimator.setDuration(500);

        if (firstView != null) {
            // INVISIBLE keeps the title item's space, so the rows below do not shift.
            firstView.setVisibility(firstVisiblePos == 0 ? View.VISIBLE : View.INVISIBLE);
        }


        if (firstVisiblePos == 0) {
            activity.mTitle.setText("");
            activity.mTitleLayout.setBackgroundColor(Color.TRANSPARENT);
            objectAnimator.setTarget(firstView);
        } else if (firstVisiblePos >= 1) {
            activity.mTitle.setText(title);
            activity.mTitleLayout.setBackgroundResource(R.color.colorNavigationBackground);
            objectAnimator.setTarget(activity.mTitle);
        }

        objectAnimator.start();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation is set only on a transition, so it reflects the position at that moment: 0
            // at the top, 10 at position 1, or 30 if a fling lands on position 3.
            activity.mTitleLayout.setElevation(firstVisiblePos * 10);
        }
    }
}

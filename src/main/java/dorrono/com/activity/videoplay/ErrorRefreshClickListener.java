/*
 * Click listener that forwards clicks to the activity's clickErrorToRefresh; the debouncing base
 * class drops repeat clicks that arrive in quick succession.
 */
package dorrono.com.activity.videoplay;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ErrorRefreshClickListener extends DebouncingOnClickListener {
    final VideoDetailActivity_ViewBinding binding;
    final VideoDetailActivity activity;

    ErrorRefreshClickListener(VideoDetailActivity_ViewBinding binding, VideoDetailActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.clickErrorToRefresh();
    }
}

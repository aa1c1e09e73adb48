/*
 * Click listener that forwards clicks to the activity's onPlaceHolderImageViewClick; the
 * debouncing base class drops rapid repeat clicks, and the binding field is only stored.
 */
package dorrono.com.activity.videoplay;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PlaceholderImageClickListener extends DebouncingOnClickListener {
    final VideoDetailActivity_ViewBinding binding;
    final VideoDetailActivity activity;

    PlaceholderImageClickListener(VideoDetailActivity_ViewBinding binding, VideoDetailActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.onPlaceHolderImageViewClick();
    }
}

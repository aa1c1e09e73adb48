/*
 * Base for list cards that open from a cover tap. bindData records the entry, and a click on the
 * cover view passes that entry and the cover image to the listener given at construction.
 */
package dorrono.com.activity.ui.holder;

import android.os.Parcelable;
import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.OnClick;

import dorrono.com.activity.R;
import dorrono.com.activity.entity.BaseCardResource;

public class CardViewHolder<T extends BaseCardResource> extends CoverViewHolder implements OnBindDataListener<T> {

    private OnItemCoverClickListener coverClickListener;

    private T resource;

    public CardViewHolder(View itemView, OnItemCoverClickListener coverClickListener) {
        super(itemView);
        this.coverClickListener = coverClickListener;
    }

    /**
     * Subclasses must call this first so that cover clicks report the current entry rather than
     * the one last shown in the reused view.
     */
    @CallSuper
    @Override
    public void bindData(int position, Parcelable navigationState, T entry) {
        this.resource = entry;
    }

    @OnClick(R.id.video_cover_id)
    void coverClick() {
        // With a null listener, cover clicks do nothing.
        if (coverClickListener != null) {
            coverClickListener.onCoverClick(resource, coverImageView);
        }
    }

    /**
     * Receives the bound entry, or null if no entry has been bound yet, together with the cover
     * view that was tapped.
     */
    public interface OnItemCoverClickListener {
        void onCoverClick(BaseCardResource entry, View coverView);
    }

}

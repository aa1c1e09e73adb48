/*
 * Binds a FaxianMovieResource into the normal card layout. VideoCardViewHolder_ViewBinding fills
 * the three views below, and the parent binding supplies the cover view and its click.
 */
package dorrono.com.activity.ui.holder;

import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;
import butterknife.BindView;
import dorrono.com.activity.R;
import dorrono.com.activity.entity.FaxianMovieResource;
import dorrono.com.activity.fade.FadeTouchListener;
import dorrono.com.activity.ui.faxian.FaxianImageLoader;
import dorrono.com.activity.util.FaxianCardUtils;
import dorrono.com.activity.util.ImageDarkenUtils;

/**
 * Full-width video card: title, category and duration over the cover.
 */
public class VideoCardViewHolder extends CardViewHolder<FaxianMovieResource> {
    /**
     * These ids must match VideoCardViewHolder_ViewBinding's lookups. The fields cannot be
     * private, because that binding assigns them directly.
     */
    @BindView(R.id.faxian_list_normal_title)
    TextView titleView;

    @BindView(R.id.faxian_list_normal_category_and_duration)
    TextView categoryAndDurationView;

    @BindView(R.id.faxian_list_normal_bottom_layout)
    View bottomLayout;

    public VideoCardViewHolder(View itemView, OnItemCoverClickListener onItemCoverClickListener) {
        super(itemView, onItemCoverClickListener);
    }

    @Override
    public void bindData(int position, Parcelable navigationState, FaxianMovieResource entry) {
        // Lets CardViewHolder bind its part of the entry first, with the same position and saved
        // state.
        super.bindData(position, navigationState, entry);
        titleView.setText(entry.getTitle());
        FaxianCardUtils.setCateAndDuration(categoryAndDurationView, entry);
        ImageDarkenUtils.setDarkenMask(coverImageView, true, new FadeTouchListener(bottomLayout));
        // Every bind loads the entry's image into the same cover view, so a recycled holder shows
        // the new entry's cover.
        FaxianImageLoader.loadImage(itemView.getContext(), entry.getImage(), coverImageView);
    }
}

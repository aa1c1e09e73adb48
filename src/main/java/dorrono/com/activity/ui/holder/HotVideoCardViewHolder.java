/*
 * Shows a movie resource as a small hot-video list card. It records the entry for cover clicks
 * through the base class and sets the title. It lets FaxianCardUtils fill the
 * category-and-duration line, then attaches the darkening mask tied to the bottom layout and loads
 * the cover.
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

public class HotVideoCardViewHolder extends CardViewHolder<FaxianMovieResource> {
    @BindView(R.id.faxian_list_small_hot_card_title)
    TextView titleView;

    @BindView(R.id.faxian_list_small_hot_card_category_and_duration)
    TextView categoryAndDurationView;

    @BindView(R.id.faxian_list_small_hot_card_bottom_layout)
    View bottomLayout;

    public HotVideoCardViewHolder(View itemView, OnItemCoverClickListener onItemCoverClickListener) {
        super(itemView, onItemCoverClickListener);
    }

    @Override
    public void bindData(int position, Parcelable navigationState, FaxianMovieResource entry) {
        // Runs first so that cover clicks report this entry.
        super.bindData(position, navigationState, entry);
        titleView.setText(entry.getTitle());
        // Unlike the ad card, which formats this line inline, here the view and the entry are
        // passed to a shared helper.
        FaxianCardUtils.setCateAndDuration(categoryAndDurationView, entry);
        ImageDarkenUtils.setDarkenMask(coverImageView, true, new FadeTouchListener(bottomLayout));
        FaxianImageLoader.loadImage(itemView.getContext(), entry.getImage(), coverImageView);
    }
}

/*
 * Binds an advertisement entry into a list card that holds two alternative layouts, an album
 * layout and a video/web layout, and picks one from the type in the ad's extra data. The base
 * class first records the entry so cover clicks report it. This class then fills that layout's
 * titles, an optional category-and-duration line, a darkening mask on the cover tied to a
 * FadeTouchListener on that layout's bottom bar, and the cover image.
 */
package dorrono.com.activity.ui.holder;

import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import dorrono.com.activity.R;
import dorrono.com.activity.entity.BaseCardResource;
import dorrono.com.activity.entity.FaxianAdvertisement;
import dorrono.com.activity.fade.FadeTouchListener;
import dorrono.com.activity.ui.faxian.FaxianImageLoader;
import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.util.ImageDarkenUtils;

public class AdCardViewHolder extends CardViewHolder<BaseCardResource> {
    @BindView(R.id.item_faxianlist_ad_video_and_webview)
    View videoAndWebViewLayout;

    @BindView(R.id.item_faxianlist_ad_album)
    View albumViewLayout;

    @BindView(R.id.faxian_list_normal_title)
    TextView titleView;

    @BindView(R.id.faxian_list_normal_category_and_duration)
    TextView categoryAndDurationView;

    @BindView(R.id.faxian_list_normal_bottom_layout)
    View bottomView;

    @BindView(R.id.faxian_list_album_viewpager_item_title)
    TextView albumTitleView;

    @BindView(R.id.faxian_list_album_viewpager_item_subtitle)
    TextView albumSubTitleView;

    @BindView(R.id.faxian_list_album_bottom_layout)
    View albumBottomLayout;

    public AdCardViewHolder(View itemView, OnItemCoverClickListener onItemCoverClickListener) {
        super(itemView, onItemCoverClickListener);
    }

    @Override
    public void bindData(int position, Parcelable navigationState, BaseCardResource entry) {
        super.bindData(position, navigationState, entry);
        // The cast assumes the adapter only routes FaxianAdvertisement entries here; any other
        // BaseCardResource throws ClassCastException.
        FaxianAdvertisement advertisement = (FaxianAdvertisement) entry;
        // Without extra data both layouts are hidden, so a recycled holder does not keep
        // whatever the previous ad showed.
        if (advertisement.getExtra_data() != null) {
            int type = advertisement.getExtra_data().getType();
            // type 2 is shown as an album card
            boolean isAlbum = type == 2;

            // Whenever extra data exists, exactly one of the two layouts is visible; every type
            // other than 2 falls through to the video/web layout.
            albumViewLayout.setVisibility(isAlbum ? View.VISIBLE : View.GONE);
            videoAndWebViewLayout.setVisibility(isAlbum ? View.GONE : View.VISIBLE);

            FaxianAdvertisement.AdPostData postData = advertisement.getPost_data();
            // Returns with layout visibility already decided; for this entry no text, mask or
            // image is then set.
            if(postData == null){
                return;
            }
            String title = postData.getTitle();

            if (isAlbum) {
                albumTitleView.setText(title);
                albumSubTitleView.setText(postData.getApp_fu_title());
                // Album cards tie the mask's fade listener to the album bottom bar rather than the
                // normal bottom layout.
                ImageDarkenUtils.setDarkenMask(coverImageView, true, new FadeTouchListener(albumBottomLayout));
                FaxianImageLoader.loadImage(itemView.getContext(), entry.getImage(), coverImageView);

            } else {

                titleView.setText(title);
                String category = postData.getCatename();
                long duration = postData.getDuration();
                // The line shows only when the category is non-empty and the duration is positive;
                // otherwise it is hidden, so a reused view does not keep old text.
                boolean hasCategoryAndDuration = !TextUtils.isEmpty(category) && duration > 0;
                categoryAndDurationView.setVisibility(hasCategoryAndDuration ? View.VISIBLE : View.GONE);
                if (hasCategoryAndDuration) {
                    // The duration is scaled by 1000 before formatDuration. For example, category
                    // "Travel" with duration 95 passes 95000 and joins the result to the category
                    // with two spaces, a slash and two spaces.
                    categoryAndDurationView.setText(String.format("%s  /  %s", category, CommonUtil.formatDuration(duration * 1000)));
                }

                // The non-album branch ties the fade to bottomView instead of the album bottom
                // layout.
                ImageDarkenUtils.setDarkenMask(coverImageView, true, new FadeTouchListener(bottomView));
                FaxianImageLoader.loadImage(itemView.getContext(), entry.getImage(), coverImageView);
            }


        } else {
            albumViewLayout.setVisibility(View.GONE);
            videoAndWebViewLayout.setVisibility(View.GONE);
        }
    }
}

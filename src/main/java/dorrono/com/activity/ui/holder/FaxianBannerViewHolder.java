/*
 * Shows either a movie or an advertisement as a banner page with a title and an ad tag. The banner
 * calls createView to inflate the banner item layout and rebind the fields to it, then onBind for
 * a position, which forwards to bindData. For ads the title comes from the post data when post
 * data exists, and the entry's own title is used otherwise. An empty title hides the title view.
 */
package dorrono.com.activity.ui.holder;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrono.libs.banner.IBannerViewHolder;

import dorrono.com.activity.R;
import dorrono.com.activity.entity.BaseCardResource;
import dorrono.com.activity.entity.FaxianAdvertisement;
import dorrono.com.activity.ui.faxian.FaxianImageLoader;

public class FaxianBannerViewHolder extends CardViewHolder<BaseCardResource> implements IBannerViewHolder<BaseCardResource> {

    @BindView(R.id.faxian_list_banner_item_title)
    TextView titleView;

    @BindView(R.id.faxian_list_banner_item_ad_tag)
    View adTagView;

    public FaxianBannerViewHolder(View itemView, OnItemCoverClickListener onItemCoverClickListener) {
        super(itemView, onItemCoverClickListener);
    }

    @Override
    public void bindData(int position, Parcelable navigationState, BaseCardResource entry) {
        super.bindData(position, navigationState, entry);
        // The ad tag shows for every FaxianAdvertisement, whatever the type in its extra data.
        boolean isAd = entry instanceof FaxianAdvertisement;
        adTagView.setVisibility(isAd ? View.VISIBLE : View.GONE);

        String title = entry.getTitle();

        if (isAd) {
            FaxianAdvertisement advertisement = (FaxianAdvertisement) entry;
            FaxianAdvertisement.AdPostData postData = advertisement.getPost_data();
            // Without post data the entry's title stays; with post data, even a null or empty post
            // title replaces it and so hides the view.
            if (postData != null) {
                title = postData.getTitle();
            }
        }

        boolean hasTitle = !TextUtils.isEmpty(title);
        titleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        // The text is set even when the view is hidden, so a null title also clears the old text.
        titleView.setText(title);

        FaxianImageLoader.loadImage(itemView.getContext(), entry.getImage(), coverImageView);
    }

    @Override
    public View createView(Context context) {
        // The layout is inflated without a parent, and the rebinding moves the fields, the cover
        // click included, onto the new view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_faxianlist_banner_item, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onBind(Context context, int pos, BaseCardResource data) {
        bindData(pos, null, data);
    }
}

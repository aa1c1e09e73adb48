/*
 * Shows a movie resource as an album card, either in the recycler list or as a banner page. For
 * banners, the banner calls createView, which inflates the album item layout and rebinds this
 * holder's fields to it. It then calls onBind for a position, which forwards to bindData with no
 * navigation state. bindData records the entry through the base class and then fills the promote
 * marker, title, subtitle, cover mask and image.
 */
package dorrono.com.activity.ui.holder;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrono.libs.banner.IBannerViewHolder;

import dorrono.com.activity.R;
import dorrono.com.activity.entity.FaxianMovieResource;
import dorrono.com.activity.fade.FadeTouchListener;
import dorrono.com.activity.ui.faxian.FaxianImageLoader;
import dorrono.com.activity.util.ImageDarkenUtils;

public class AlbumCardViewHolder extends CardViewHolder<FaxianMovieResource> implements OnBindDataListener<FaxianMovieResource>, IBannerViewHolder<FaxianMovieResource> {

    @BindView(R.id.faxian_list_album_bottom_layout)
    View bottomLayout;

    @BindView(R.id.faxian_list_album_viewpager_item_title)
    TextView titleView;

    @BindView(R.id.faxian_list_album_viewpager_item_subtitle)
    TextView subTitleView;

    @BindView(R.id.faxian_list_album_viewpager_item_promote)
    View promoteView;

    public AlbumCardViewHolder(View itemView, OnItemCoverClickListener onItemCoverClickListener) {
        super(itemView, onItemCoverClickListener);
    }


    @Override
    public View createView(Context context) {
        // The layout is inflated with a null parent, so its root layout params are not resolved
        // against any container.
        View view = LayoutInflater.from(context).inflate(R.layout.item_faxianlist_album_card_item, null);
        // Rebinding points every annotated field, the cover and its click included, at this new
        // view in place of itemView; itemView still supplies the context for image loading.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void bindData(int position, Parcelable navigationState, FaxianMovieResource entry) {
        super.bindData(position, navigationState, entry);

        // Visibility is set both ways, so a reused view drops the marker when the next entry is
        // not promoted.
        promoteView.setVisibility(entry.isPromote() ? View.VISIBLE : View.GONE);
        titleView.setText(entry.getTitle());
        subTitleView.setText(entry.getApp_fu_title());
        ImageDarkenUtils.setDarkenMask(coverImageView, true, new FadeTouchListener(bottomLayout));
        FaxianImageLoader.loadImage(itemView.getContext(), entry.getImage(), coverImageView);
    }

    @Override
    public void onBind(Context context, int pos, FaxianMovieResource data) {
        // The navigation state is null here and only reaches the base bindData.
        bindData(pos, null, data);
    }

}

/*
 * Shows a movie resource as a small card with a title, share count, like count and a cover image
 * sized for small images. It extends CoverViewHolder directly, so it has no cover-only click.
 * Instead a click anywhere on the item view reports the entry most recently passed to bindData.
 */
package dorrono.com.activity.ui.holder;

import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import butterknife.BindView;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.R;
import dorrono.com.activity.entity.FaxianMovieResource;
import dorrono.com.activity.util.ScreenUtil;

public class BackstageCardViewHolder extends CoverViewHolder implements OnBindDataListener<FaxianMovieResource> {

    @BindView(R.id.summary)
    TextView titleView;

    @BindView(R.id.shareNum)
    TextView shareCountView;

    @BindView(R.id.lickNum)
    TextView likeCountView;

    private CardViewHolder.OnItemCoverClickListener coverClickListener;

    private FaxianMovieResource resource;

    public BackstageCardViewHolder(View intemView, CardViewHolder.OnItemCoverClickListener coverClickListener) {
        super(intemView);
        this.coverClickListener = coverClickListener;

        // The lambda uses the constructor's listener parameter and reads resource at click time,
        // so a click before the first bindData passes a null entry.
        itemView.setOnClickListener((View view) -> coverClickListener.onCoverClick(resource, view));
    }

    @Override
    public void bindData(int position, Parcelable navigationState, FaxianMovieResource entry) {
        // Stored first so the item click reports the entry now on screen.
        this.resource = entry;
        titleView.setText(entry.getTitle());
        shareCountView.setText(entry.getShare_num());
        likeCountView.setText(entry.getLike_num());
        // The image URL is built from the entry's image and ScreenUtil's small-image width and
        // height. It is then displayed through Universal Image Loader with the shared GlobalConfig
        // options.
        String imageUrl = ScreenUtil.buildImageUrl(entry.getImage(), ScreenUtil.getSmallImageWidth(), ScreenUtil.getSmallImageHeight());
        ImageLoader.getInstance().displayImage(imageUrl, coverImageView, GlobalConfig.imageOption);
    }

}

/*
 * Shows a movie resource as a banner page with a title, a subtitle and a darkened cover. As with
 * the other banner holders, createView inflates the deepv item layout and rebinds the fields to
 * it. onBind then forwards each position to bindData with no navigation state. The title and
 * subtitle are each hidden when empty, and the mask's fade listener is tied to the layout that
 * holds both.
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
import dorrono.com.activity.entity.FaxianMovieResource;
import dorrono.com.activity.fade.FadeTouchListener;
import dorrono.com.activity.ui.faxian.FaxianImageLoader;
import dorrono.com.activity.util.ImageDarkenUtils;

public class FaxianDeepVViewHolder extends CardViewHolder<FaxianMovieResource> implements IBannerViewHolder<FaxianMovieResource> {

    @BindView(R.id.faxian_list_deepv_item_title)
    TextView titleView;

    @BindView(R.id.faxian_list_deepv_item_sub_title)
    TextView subTitleView;

    @BindView(R.id.faxian_list_deepv_item_layout)
    View titleLayout;

    public FaxianDeepVViewHolder(View intemView, OnItemCoverClickListener onItemCoverClickListener) {
        super(intemView, onItemCoverClickListener);
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_faxianlist_deepv_item, null);
        // After this call every field, the cover and its click included, refers to views inside
        // the inflated page rather than itemView.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void bindData(int position, Parcelable navigationState, FaxianMovieResource entry) {
        super.bindData(position, navigationState, entry);
        String title = entry.getTitle();
        boolean hasTitle = !TextUtils.isEmpty(title);
        // The text is set even when the view is hidden, so a null title also clears the old text.
        titleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        titleView.setText(title);

        String subTitle = entry.getApp_fu_title();
        boolean hasSubTitle = !TextUtils.isEmpty(subTitle);
        // The subtitle follows the same rule on its own, so a page can show a title with no
        // subtitle, or the reverse.
        subTitleView.setVisibility(hasSubTitle ? View.VISIBLE : View.GONE);
        subTitleView.setText(subTitle);

        FaxianImageLoader.loadImage(itemView.getContext(), entry.getImage(), coverImageView);
        // The fade listener wraps titleLayout, the layout that holds the title and subtitle views.
        ImageDarkenUtils.setDarkenMask(coverImageView, true, new FadeTouchListener(titleLayout));
    }

    @Override
    public void onBind(Context context, int pos, FaxianMovieResource data) {
        bindData(pos, null, data);
    }

}

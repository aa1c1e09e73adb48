/*
 * Feeds a horizontal row of movie cards from a list of FaxianMovieResource. The Context and the
 * card width and height are read when the adapter is attached to a RecyclerView, so
 * onCreateViewHolder depends on attachment having happened first; detaching drops the Context.
 * Each card is a CateRecyclerViewHolder that shows a title, a formatted duration, a darkening
 * cover mask and a loaded cover image, and passes cover clicks to the listener given at
 * construction.
 */
package dorrono.com.activity.ui.faxian;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.List;

import dorrono.com.activity.R;
import dorrono.com.activity.entity.FaxianMovieResource;
import dorrono.com.activity.fade.FadeTouchListener;
import dorrono.com.activity.ui.holder.CardViewHolder;
import dorrono.com.activity.ui.holder.CardViewHolder.OnItemCoverClickListener;
import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.util.ImageDarkenUtils;

class FaxianHorizontalCateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored as given, so later changes made by the caller appear on the next bind; a null list
     * counts as zero items.
     */
    private List<FaxianMovieResource> movies;
    private Context context;
    private int cardWidth, cardHeight;
    private OnItemCoverClickListener coverClickListener;

    public FaxianHorizontalCateAdapter(OnItemCoverClickListener coverClickListener) {
        this.coverClickListener = coverClickListener;
    }

    public void setMovies(List<FaxianMovieResource> movies) {
        this.movies = movies;
    }

    @Override
    public int getItemCount() {
        return movies == null ? 0 : movies.size();
    }

    @CallSuper
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        context = recyclerView.getContext();
        Resources resources = context.getResources();
        // getDimension returns pixels as a float, and the cast drops the fractional part.
        cardWidth = (int) resources.getDimension(R.dimen.faxian_cate_width);
        cardHeight = (int) resources.getDimension(R.dimen.faxian_cate_height);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CateRecyclerViewHolder viewHolder = (CateRecyclerViewHolder) holder;
        // No saved state exists for these cards, so null is passed along with the movie at the
        // same position.
        viewHolder.bindData(position, null, movies.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout's root size is not applied; the fixed cardWidth
        // by cardHeight params on the next line set the size instead.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_faxianlist_hot_card, null);
        itemView.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
        return new CateRecyclerViewHolder(itemView, coverClickListener);
    }

    @CallSuper
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        context = null;
    }

    /**
     * Card holder for one movie in the horizontal row; its three extra fields are filled by the
     * matching ViewBinding class.
     */
    static class CateRecyclerViewHolder extends CardViewHolder<FaxianMovieResource> {

        @BindView(R.id.faxian_list_small_hot_card_title)
        TextView titleView;

        @BindView(R.id.faxian_list_small_hot_card_category_and_duration)
        TextView categoryAndDurationView;

        @BindView(R.id.faxian_list_small_hot_card_bottom_layout)
        View bottomLayout;

        CateRecyclerViewHolder(View view, OnItemCoverClickListener listener) {
            super(view, listener);
        }

        @Override
        public void bindData(int position, Parcelable savedState, FaxianMovieResource item) {
            super.bindData(position, savedState, item);
            titleView.setText(item.getTitle());
            // The duration in seconds is multiplied by 1000L, so the product is computed as a long
            // before formatting; for example, 125 becomes 125000.
            categoryAndDurationView.setText(CommonUtil.formatDuration(item.getSecondDuration() * 1000L));
            ImageDarkenUtils.setDarkenMask(coverImageView, true, new FadeTouchListener(bottomLayout));
            FaxianImageLoader.loadImage(itemView.getContext(), item.getImage(), coverImageView);
        }
    }
}

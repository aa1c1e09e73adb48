/*
 * Drives the main feed list: each FaxianItem's type code picks a layout and holder in
 * onCreateViewHolder, and onBindViewHolder hands the item's payload to that holder through
 * OnBindDataListener. A static SparseArray keyed by adapter position keeps the saved scroll states
 * of nested lists. Holders write into it on detach through saveState, and each state is read on
 * the next bind at that position and then set to null. Sizes and the inflater are set when the
 * adapter is attached to a RecyclerView, so holders can only be created after that. clearSaveState
 * resets the shared store and the bind flag before a fresh list.
 */
package dorrono.com.activity.ui.faxian;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dorrono.com.activity.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import dorrono.com.activity.R;
import dorrono.com.activity.entity.FaxianClassicResource;
import dorrono.com.activity.entity.FaxianMovieResource;
import dorrono.com.activity.ui.holder.AdCardViewHolder;
import dorrono.com.activity.ui.holder.CardViewHolder;
import dorrono.com.activity.ui.holder.CardViewHolder.OnItemCoverClickListener;
import dorrono.com.activity.ui.holder.HotVideoCardViewHolder;
import dorrono.com.activity.ui.holder.OnBindDataListener;
import dorrono.com.activity.ui.holder.OnViewAttachListener;
import dorrono.com.activity.ui.holder.SlideViewPagerViewHolder;
import dorrono.com.activity.ui.holder.VideoCardViewHolder;

public class FaxianListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "FaxianListAdapter";

    /**
     * Static, so saved states outlive this adapter instance and are shared by every instance; a
     * position key stays meaningful only while the items keep their order.
     */
    private static SparseArray<Parcelable> mSaveStateList = new SparseArray<>();
    /**
     * Set on the first bind and cleared by clearSaveState; while it is false, detach callbacks
     * save nothing.
     */
    private static boolean sBinded = false;

    public static void saveState(int position, Parcelable state) {
        // A null state marks the position as used; get then returns null for it, the same as for a
        // position that was never saved.
        mSaveStateList.remove(position);
        mSaveStateList.put(position, state);
    }

    /**
     * Shows a section heading; when the item has more content, the whole row becomes clickable and
     * reports onTitleMoreClick.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder implements OnBindDataListener<FaxianTitleInfo> {

        @BindView(R.id.faxian_list_title_item_title)
        TextView titleView;

        @BindView(R.id.faxian_list_title_item_more)
        View moreView;

        private View itemView;

        private OnFaxianListItemClickListener clickListener;

        TitleViewHolder(View view, OnFaxianListItemClickListener clickListener) {
            super(view);
            ButterKnife.bind(this, view);
            this.clickListener = clickListener;
            this.itemView = view;
        }

        @Override
        public void bindData(int position, Parcelable savedState, FaxianTitleInfo item) {
            titleView.setText(item.getTitle());
            moreView.setVisibility(item.isHasMore() ? View.VISIBLE : View.GONE);
            // Both branches must set click behaviour because rows are recycled: setOnClickListener
            // makes a view clickable, so without the else branch a row last bound to a has-more
            // title would still react to taps.
            if (item.isHasMore()) {
                // The lambda captures this bind's item, so a tap reports the title that was bound
                // most recently.
                itemView.setOnClickListener(view -> {
                    if (clickListener != null) {
                        clickListener.onTitleMoreClick(item);
                    }
                });
            } else {
                itemView.setClickable(false);
            }
        }
    }

    /**
     * Hosts a horizontal list of movies in a nested RecyclerView and saves that list's scroll
     * state when the row leaves the window, so the state can be restored when the row is bound and
     * attached again.
     */
    static class CateViewHolder extends RecyclerView.ViewHolder implements OnBindDataListener<List<FaxianMovieResource>>, OnViewAttachListener {

        /**
         * Owned by this holder and handed by reference to cateAdapter, so refilling it in place
         * and notifying is enough to update the nested list.
         */
        private List<FaxianMovieResource> movies = new ArrayList<>();

        @BindView(R.id.faxian_list_cate_recyclerView)
        RecyclerView recyclerView;

        private LinearLayoutManager layoutManager;
        private FaxianHorizontalCateAdapter cateAdapter;
        private Parcelable savedState;
        /**
         * Adapter position from the last bind, used as the key when saving state on detach.
         */
        private int position;

        public CateViewHolder(View itemView, OnItemCoverClickListener coverClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            layoutManager = new LinearLayoutManager(itemView.getContext(), OrientationHelper.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            LastItemSpacingDecoration itemDecoration = new LastItemSpacingDecoration(itemView.getContext());
            recyclerView.addItemDecoration(itemDecoration);
            cateAdapter = new FaxianHorizontalCateAdapter(coverClickListener);
        }

        @Override
        public void bindData(int position, Parcelable savedState, List<FaxianMovieResource> item) {
            this.position = position;
            this.savedState = savedState;
            // a row already showing this list only needs its saved scroll state restored in onAttached
            if (this.savedState != null && movies.equals(item)) {
                return;
            }
            // The first non-empty bind installs the adapter on the nested list, and later binds
            // refill the shared list and notify. An empty incoming list leaves movies empty, so
            // the next bind takes this branch again.
            if (movies.isEmpty()) {
                movies.addAll(item);
                cateAdapter.setMovies(movies);
                recyclerView.setAdapter(cateAdapter);
            } else {
                movies.clear();
                movies.addAll(item);
                cateAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onAttached() {
            // A state is applied once and then dropped, so later attaches without a new bind keep
            // the current scroll position.
            if (savedState != null) {
                layoutManager.onRestoreInstanceState(savedState);
                savedState = null;
            }
        }

        @Override
        public void onDetached() {
            // An empty row has nothing to scroll, so no state is saved for it.
            if (movies == null || movies.isEmpty()) {
                return;
            }
            // The state is kept on this holder for onAttached in case the same holder reattaches
            // without a rebind, and it is also stored by position in the shared map for whichever
            // holder is bound there next.
            savedState = layoutManager.onSaveInstanceState();
            saveState(position, savedState);
        }
    }

    /**
     * Shows a classic resource as a card that onCreateViewHolder sizes to a square of screen
     * width. Its cover is loaded through loadProxiedImage rather than loadImage.
     */
    static class ClassicViewHolder extends CardViewHolder<FaxianClassicResource> {
        ClassicViewHolder(View view, OnItemCoverClickListener listener) {
            super(view, listener);
        }

        @Override
        public void bindData(int position, Parcelable savedState, FaxianClassicResource resource) {
            super.bindData(position, savedState, resource);
            FaxianImageLoader.loadProxiedImage(itemView.getContext(), resource.getImage(), coverImageView);
        }
    }

    /**
     * Type codes are BASE_TYPE plus an offset, which gives 11 to 21. Each must be unique because
     * getItemViewType passes the code unchanged to onCreateViewHolder, and every constant below
     * has a case there.
     */
    private static final int BASE_TYPE = 10;

    public static final int BANNER_TYPE = BASE_TYPE + 1;

    public static final int TITLE_TYPE = BASE_TYPE + 2;

    public static final int TAG_TYPE = BASE_TYPE + 9;

    public static final int VIDEO_TYPE = BASE_TYPE + 3;

    public static final int CLASSIC_TYPE = BASE_TYPE + 4;

    public static final int HOT_SMALL_TYPE = BASE_TYPE + 5;

    public static final int HOT_LARGE_TYPE = BASE_TYPE + 6;

    public static final int CATE_TYPE = BASE_TYPE + 8;

    public static final int ALBUM_TYPE = BASE_TYPE + 7;

    public static final int AD_TYPE = BASE_TYPE + 10;

    public static final int DEEP_V_TYPE = BASE_TYPE + 11;

    private OnFaxianListItemClickListener itemClickListener;

    private int screenWidth, cardHeight, slideHeight;

    /**
     * Held as given; a null list counts as zero items, and getItemViewType and onBindViewHolder
     * read it directly for every position below the count.
     */
    private List<FaxianItem<?>> items;

    private Context context;
    private LayoutInflater inflater;

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        context = recyclerView.getContext();
        inflater = LayoutInflater.from(context);
        // Heights follow the screen width, giving 9/16 of it for slides and 10/16 for cards, with
        // integer division. For example, a width of 1080 gives slideHeight 607 (9720 / 16 = 607.5,
        // truncated) and cardHeight 675.
        screenWidth = ScreenUtil.getScreenWidth();
        this.slideHeight = screenWidth * 9 / 16;
        this.cardHeight = screenWidth * 10 / 16;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        sBinded = true;
        // Read before binding: the holder receives the state, and the slot is cleared afterwards
        // so the same state is not applied twice.
        Parcelable savedState = mSaveStateList.get(position);
        FaxianItem<?> faxianItem = items.get(position);
        // Each holder created below must implement OnBindDataListener with a payload type matching
        // its item, or the cast or the bind call throws ClassCastException.
        OnBindDataListener<Object> bindDataListener = (OnBindDataListener<Object>) holder;
        // An item with a null payload is not bound, so a recycled holder keeps showing whatever it
        // showed last.
        if (faxianItem.getItem() != null) {
            bindDataListener.bindData(position, savedState, faxianItem.getItem());
        }
        // a saved state is handed to the holder only once
        if (savedState != null) {
            saveState(position, null);
        }
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case BANNER_TYPE:
            case ALBUM_TYPE:
            case DEEP_V_TYPE: {
                View itemView = inflater.inflate(R.layout.item_faxianlist_slide_viewpager, null);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, slideHeight));
                // The method reference lets the slide holder write its own saved state into the
                // shared map under its position.
                viewHolder = new SlideViewPagerViewHolder(itemView, itemClickListener, FaxianListAdapter::saveState);
                break;
            }
            case TITLE_TYPE: {
                View itemView = inflater.inflate(R.layout.item_faxianlist_title, null);
                viewHolder = new TitleViewHolder(itemView, itemClickListener);
                break;
            }
            case VIDEO_TYPE: {
                View itemView = inflater.inflate(R.layout.item_faxianlist_normal_card, null);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight));
                viewHolder = new VideoCardViewHolder(itemView, itemClickListener);
                break;
            }
            case HOT_LARGE_TYPE: {
                View itemView = inflater.inflate(R.layout.item_faxianlist_normal_card, null);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight));
                viewHolder = new VideoCardViewHolder(itemView, itemClickListener);
                break;
            }
            case HOT_SMALL_TYPE: {
                View itemView = inflater.inflate(R.layout.item_faxianlist_hot_card, null);
                // FaxianSpanSizeLookup gives this type span size 1 while other rows get 2, so two
                // small cards share a row. Each is half the screen width and half the card height;
                // for example, on a 1080-wide screen each card is 540 by 337.
                itemView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth / 2, cardHeight / 2));
                viewHolder = new HotVideoCardViewHolder(itemView, itemClickListener);
                break;
            }
            case CLASSIC_TYPE: {
                View itemView = inflater.inflate(R.layout.item_faxianlist_classic, null);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenWidth));
                viewHolder = new ClassicViewHolder(itemView, itemClickListener);
                break;
            }
            case CATE_TYPE:
            case TAG_TYPE: {
                // Unlike the other rows, this one is inflated against the parent without being
                // attached to it, so the layout's own size params from XML are kept.
                View itemView = inflater.inflate(R.layout.item_faxianlist_cate, parent, false);
                viewHolder = new CateViewHolder(itemView, itemClickListener);
                break;
            }
            case AD_TYPE: {
                View itemView = inflater.inflate(R.layout.item_faxianlist_ad, null);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight));
                viewHolder = new AdCardViewHolder(itemView, itemClickListener);
                break;
            }

        }
        return viewHolder;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        context = null;
        inflater = null;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Only holders implementing OnViewAttachListener, such as CateViewHolder, take part in
        // restoring state here.
        if (holder instanceof OnViewAttachListener) {
            ((OnViewAttachListener) holder).onAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // nothing to save before any item was bound
        if (!sBinded) {
            return;
        }
        // Saving happens on detach, so the state exists in the shared map before the row is bound
        // again.
        if (holder instanceof OnViewAttachListener) {
            ((OnViewAttachListener) holder).onDetached();
        }
    }

    /**
     * Replaces the list reference without notifying; the caller must call a notify method
     * afterwards.
     */
    public void setItems(List<FaxianItem<?>> items) {
        this.items = items;
    }

    /**
     * Clears the state map shared by all adapter instances, not only this one's, and resets the
     * bind flag so detaches before the next bind save nothing.
     */
    public void clearSaveState() {
        mSaveStateList.clear();
        sBinded = false;
    }

    public void setItemClickListener(OnFaxianListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Extends the cover-click listener so one object can handle both card cover taps and title
     * "more" taps.
     */
    public interface OnFaxianListItemClickListener extends CardViewHolder.OnItemCoverClickListener {
        void onTitleMoreClick(FaxianTitleInfo info);
    }

}

/*
 * Turns search results into rows. onCreateViewHolder picks a layout and holder by view type, and
 * onBindViewHolder hands each row the data of the item at its position. The item list comes from
 * setItems and is kept by reference, so the activity can change it and then notify. Video, album
 * and backstage holders receive the activity itself.
 */
package dorrono.com.activity.ui.search2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import dorrono.com.activity.R;
import dorrono.com.activity.entity.SearchTitleInfo;
import dorrono.com.activity.ui.adapter.TypedAdapter;
import dorrono.com.activity.ui.holder.AlbumCardViewHolder;
import dorrono.com.activity.ui.holder.BackstageCardViewHolder;
import dorrono.com.activity.ui.holder.OnBindDataListener;
import dorrono.com.activity.ui.holder.VideoCardViewHolder;
import dorrono.com.activity.util.ScreenUtil;

/**
 * Search result rows: 1001 the title row, 1002 a video card, 1003 an album card, 1004 a backstage
 * card. Cover clicks go to the activity.
 */
class SearchResultAdapter extends TypedAdapter {

    private final SearchListActivity activity;

    private final LayoutInflater inflater;

    private final int cardHeight;

    SearchResultAdapter(SearchListActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        // Cards use 16:10 of the screen width, as in the faxian list.
        this.cardHeight = ScreenUtil.getScreenWidth() * 10 / 16;
    }

    /**
     * Keeps the given list itself, so changes to it show after a notify call.
     */
    @SuppressWarnings("unchecked")
    void setItems(List<TypedItem> items) {
        // The raw cast lets the TypedItem list stand in for the adapter's inherited items field;
        // the list is assigned, not copied.
        this.items = (List) items;
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder implements OnBindDataListener<SearchTitleInfo> {

        TitleViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(int position, android.os.Parcelable savedState, SearchTitleInfo item) {
            ((TextView) itemView).setText(itemView.getResources().getString(R.string.search_result_title,
                    item.getTitle(), item.getCount()));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1002 has no case of its own, so it and any unlisted type fall through to the
        // default video card.
        switch (viewType) {
            case 1001:
                return new TitleViewHolder(inflater.inflate(R.layout.item_search_result_title, parent, false));
            case 1003: {
                View itemView = inflater.inflate(R.layout.item_faxianlist_album_card_item, parent, false);
                return new AlbumCardViewHolder(itemView, activity);
            }
            case 1004:
                return new BackstageCardViewHolder(inflater.inflate(R.layout.item_search_backstage_card, parent, false), activity);
            default: {
                View itemView = inflater.inflate(R.layout.item_faxianlist_normal_card, parent, false);
                // Only video cards get the computed height, set on the inflated layout params
                // before the holder is made; it replaces the layout's own height.
                itemView.getLayoutParams().height = cardHeight;
                return new VideoCardViewHolder(itemView, activity);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((OnBindDataListener<Object>) holder).bindData(position, null, items.get(position).getData());
    }
}

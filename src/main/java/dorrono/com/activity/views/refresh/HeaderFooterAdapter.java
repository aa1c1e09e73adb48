/*
 * Wraps a RecyclerView adapter and places a list of header views before its items and a list of
 * footer views after them. Positions map as headers first, then the wrapped items shifted by the
 * header count, then footers. Item view types encode each header or footer as an offset from -1000
 * or -2000, and onCreateViewHolder turns that offset back into a list index. Binding, lifecycle
 * callbacks and the stable-id setting are forwarded to the wrapped adapter, and its change
 * notifications are re-sent with shifted positions.
 */
package dorrono.com.activity.views.refresh;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

class HeaderFooterAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A header's type is -1000 plus its index and a footer's type is -2000 plus its index, so the
     * wrapped adapter must use other type values or its rows would be taken for headers or
     * footers.
     */
    private static final int HEADER_VIEW_TYPE = -1000;
    private static final int FOOTER_VIEW_TYPE = -2000;


    private final RecyclerView.Adapter wrappedAdapter;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();

    public HeaderFooterAdapter(@NonNull RecyclerView.Adapter adapter) {
        this.wrappedAdapter = adapter;
        // The wrapped adapter's notifications reach the list through this adapter, with their
        // positions shifted by the header count.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A whole-set change needs no shifting and passes straight through.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Both ends of the move are shifted by the header count; for example, with 2
                // headers, a wrapped move from 3 to 5 becomes 5 to 7.
                notifyItemMoved(fromPosition + headerViews.size(), toPosition + headerViews.size());
            }
        });
    }

    /**
     * The argument is a view type; the method returns true for values from -1000 up to, but not
     * including, -1000 plus the header count, so with 2 headers that is -1000 and -999.
     */
    private boolean isHeaderPosition(int type) {
        return type >= HEADER_VIEW_TYPE && type < (headerViews.size() + HEADER_VIEW_TYPE);
    }

    /**
     * With 3 footers, this returns true for -2000 through -1998.
     */
    private boolean isFooterPosition(int type) {
        return type >= FOOTER_VIEW_TYPE
                && type < (footerViews.size() + FOOTER_VIEW_TYPE);
    }

    /**
     * Changes only each footer view's visibility; the footer rows stay counted in getItemCount.
     */
    public void setFootersVisible(boolean visible) {
        for (View view : footerViews) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setHeadersVisible(boolean visible) {
        for (View view : headerViews) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The null check also covers callers that ignore the annotation; adding a footer calls no
     * notify method.
     */
    public void addFooter(@NonNull View view) {
        if (view == null) {
            throw new IllegalArgumentException("You can't have a null footer!");
        }

        footerViews.add(view);
    }

    public void addHeader(@NonNull View view) {
        if (view == null) {
            throw new IllegalArgumentException("You can't have a null header!");
        }

        headerViews.add(view);
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    @Override
    public int getItemCount() {
        // For example, 1 header, 10 wrapped items and 1 footer give 12.
        return headerViews.size() + wrappedAdapter.getItemCount() + footerViews.size();
    }

    /**
     * Because every header shares -1 and every footer shares -2, the ids repeat when there are
     * several headers or several footers.
     */
    @Override
    public long getItemId(int position) {
        // all headers share the id -1
        if (position < headerViews.size()) return -1L;

        // the real items keep the ids of the wrapped adapter
        if (position < headerViews.size() + wrappedAdapter.getItemCount())
            return wrappedAdapter.getItemId(position - headerViews.size());

        // all footers share the id -2
        return -2L;
    }

    /**
     * With 2 headers, 3 items and 1 footer: position 1 gives -999, positions 2 to 4 give the
     * wrapped types for 0 to 2, and position 5 gives -2000.
     */
    @Override
    public int getItemViewType(int position) {
        // the header view types are -1000 to -1000 + headerViews.size()
        if (position < headerViews.size()) return HEADER_VIEW_TYPE + position;

        // the real item view types are 0 through wrappedAdapter.getItemViewType(position)
        if (position < headerViews.size() + wrappedAdapter.getItemCount())
            return wrappedAdapter.getItemViewType(position - headerViews.size());

        // the footer view types continue the sequence through footerViews.size()
        return FOOTER_VIEW_TYPE + position - headerViews.size() - wrappedAdapter.getItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(androidx.recyclerview.widget.RecyclerView recyclerView) {
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are fixed views that need no binding; footer positions fail both
        // checks and are skipped as well.
        if (position < headerViews.size()) return;

        if (position < headerViews.size() + wrappedAdapter.getItemCount())
            wrappedAdapter.onBindViewHolder(holder, position - headerViews.size());
    }

    @SuppressWarnings("unchecked")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderPosition(viewType)) {
            // The offset is already non-negative after the range check, so Math.abs leaves it
            // unchanged; for example, -999 becomes index 1.
            int headerIndex = Math.abs(viewType - HEADER_VIEW_TYPE);
            View view = headerViews.get(headerIndex);
            return new HeaderViewHolder(this, view);
        }

        if (isFooterPosition(viewType)) {
            int footerIndex = Math.abs(viewType - FOOTER_VIEW_TYPE);
            View view = footerViews.get(footerIndex);
            return new FooterViewHolder(this, view);
        }

        // Any other type belongs to the wrapped adapter.
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(androidx.recyclerview.widget.RecyclerView recyclerView) {
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * This and the lifecycle callbacks below pass every holder on to the wrapped adapter,
     * including HeaderViewHolder and FooterViewHolder instances.
     */
    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return wrappedAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewRecycled(holder);
    }

    /**
     * Null observers are ignored instead of being passed to the base class.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        if (observer != null) {
            super.registerAdapterDataObserver(observer);
        }
    }

    /**
     * Only the wrapped adapter's flag is set; this adapter's own stable-id flag stays at its
     * default.
     */
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        wrappedAdapter.setHasStableIds(hasStableIds);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        if (observer != null) {
            super.unregisterAdapterDataObserver(observer);
        }
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    /**
     * Returns null for an index at or past the end; a negative index reaches List.get and throws.
     */
    public View getFooter(int position) {
        return position < footerViews.size() ? footerViews.get(position) : null;
    }

    public View getHeader(int filterPosition) {
        return filterPosition < headerViews.size() ? headerViews.get(filterPosition) : null;
    }

    /**
     * Payload variant of binding, with the same position rules as the two-argument bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (position < headerViews.size()) return;

        if (position < headerViews.size() + wrappedAdapter.getItemCount())
            wrappedAdapter.onBindViewHolder(holder, position - headerViews.size(), payloads);
    }
}

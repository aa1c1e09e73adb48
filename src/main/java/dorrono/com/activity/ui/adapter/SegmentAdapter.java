/*
 * Splits a RecyclerView's flat item list into ordered segments. Each segment holds its own list
 * and the global index where it starts. Every segment change updates the segment's list first,
 * then calls back into the owner. The owner moves the start of later segments, copies the change
 * into the shared flat list and sends the matching range notification. While batching is on, these
 * notifications are held back, and one full refresh is sent when batching is turned off.
 */
package dorrono.com.activity.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dorrono.com.activity.util.Logger2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SegmentAdapter extends TypedAdapter {
    public static final String TAG = "SegmentAdapter";

    /**
     * Invariant: start equals the total size of all earlier segments, kept true by shiftSegments
     * on every insert and remove, and local index 0 maps to global index start.
     */
    public static class Segment {
        private List<TypedItem<?>> items = new ArrayList<>();
        private int start;
        private SegmentAdapter owner;
        /**
         * Stored and returned by getType only; each item added to the segment carries its own view
         * type.
         */
        private int type;

        public int getStart() {
            return start;
        }

        public int getType() {
            return type;
        }

        public boolean isEmpty() {
            return items.size() == 0;
        }


        public int size(){
            return items.size();
        }


        private Segment(int type, int start, SegmentAdapter segmentAdapter) {
            this.type = type;
            this.start = start;
            this.owner = segmentAdapter;
        }

        /**
         * Builds a probe item and relies on TypedItem.equals, so a match needs the same view type
         * and equal data; returns -1 when absent.
         */
        public <E> int indexOfItem(int viewType, E e) {
            TypedItem<E> item = new TypedItem<>(viewType, e);
            return items.indexOf(item);
        }

        /**
         * The new data keeps the view type of the item it replaces.
         */
        public <E> void replaceItem(int index, E e) {
            TypedItem typedItem = items.get(index);
            setItem(index, typedItem.getViewType(), e);
        }

        /**
         * The items are already typed and are inserted exactly as given.
         */
        public void insertAll(int pos, Collection<TypedAdapter.TypedItem<?>> typedItems) {
            items.addAll(pos, typedItems);
            owner.insertItems(this, pos, typedItems.size());
        }

        public TypedItem<?> getItem(int index) {
            return items.get(index);
        }

        /**
         * Copies the local item back into the flat list and notifies one changed position, for
         * data that was changed in place.
         */
        public void refreshItem(int position) {
            owner.changeItems(this, position, 1);
        }

        public void removeItem(int position) {
            items.remove(position);
            owner.removeItems(this, position, 1);
        }

        public void clear() {
            removeRange(0, items.size());
        }

        /**
         * Inserts at the current end, so with 3 items the new ones land at local index 3 onward.
         */
        public <E> void addAllItems(int viewType, Collection<E> items) {
            insertAllItems(this.items.size(), viewType, items);
        }

        public <E> void addItem(int viewType, E item) {
            items.add(new TypedItem<>(viewType, item));
            owner.insertItems(this, items.size() - 1, 1);
        }

        /**
         * fromIndex is inclusive and toIndex exclusive, so removing 1 to 3 drops two items, first
         * locally and then from the same global range.
         */
        public void removeRange(int fromIndex, int toIndex) {
            items.subList(fromIndex, toIndex).clear();
            owner.removeItems(this, fromIndex, toIndex - fromIndex);
        }

        /**
         * The count passed to the owner is the size of the source collection, which matches the
         * number of typed items just added.
         */
        public <E> void insertAllItems(int position, int viewType, Collection<E> items) {
            List<TypedItem<E>> typedItems = new ArrayList<>();
            for (E item : items) {
                typedItems.add(new TypedItem<>(viewType, item));
            }
            this.items.addAll(position, typedItems);
            owner.insertItems(this, position, items.size());
        }

        public <E> void insertItem(int pos, int viewType, E object) {
            items.add(pos, new TypedItem<E>(viewType, object));
            owner.insertItems(this, pos, 1);
        }

        public <E> void setItem(int position, int viewType, E object) {
            TypedItem<E> item = new TypedItem<E>(viewType, object);
            items.set(position, item);
            owner.changeItems(this, position, 1);
        }

        /**
         * Returns a view backed by the segment's list, so insertItems copies it before adding it
         * to the flat list.
         */
        public List<TypedItem<?>> subItems(int start, int end) {
            return items.subList(start, end);
        }

        /**
         * Wraps data as typed items without adding them to any segment.
         */
        public static <E> List<TypedItem<E>> toItems(int viewType, Collection<E> data) {
            List<TypedItem<E>> result = new ArrayList<>();
            for (E item : data) {
                TypedItem<E> typedItem = new TypedItem<E>(viewType, item);
                result.add(typedItem);
            }
            return result;
        }
    }

    private List<Segment> segments = new ArrayList<>();
    private boolean batching;

    /**
     * The copy shares these segments and the flat list instead of duplicating them, and every
     * segment is pointed at the copy. After this call, segment edits notify the copy and not this
     * adapter.
     */
    @CallSuper
    @Override
    public <T extends TypedAdapter> T copyTo(T to) {
        super.copyTo(to);
        SegmentAdapter copy = (SegmentAdapter) to;
        copy.segments = segments;
        for (Segment segment : segments) {
            segment.owner = copy;
        }
        copy.batching = batching;
        return (T) copy;
    }

    @Nullable
    public Segment findSegment(int position) {
        for (int index = segments.size() - 1; index >= 0; --index) {
            Segment segment = segments.get(index);
            if (position < segment.start) {
                if (index - 1 >= 0) {
                    Segment previous = segments.get(index - 1);
                    if (previous.size() != 0 && position >= previous.start) {
                        return previous;
                    }
                }
            }else if(position < segment.start+segment.size()){
                return segment;
            }
        }
        Logger2.log(TAG, "not found list for this position");
        return null;
    }

    @NonNull
    public Segment addSegment(int viewType) {
        // A new segment begins after everything now in the flat list, so it follows all earlier
        // segments.
        Segment segment = new Segment(viewType, items.size(), this);
        segments.add(segment);
        return segment;
    }

    /**
     * Each segment's clear sends its own removal notification, or defers it while batching.
     */
    public void clearAll() {
        for (Segment segment : segments) {
            segment.clear();
        }
    }

    public int toLocalPosition(Segment segment, int globalPos) {
        return globalPos - segment.start;
    }

    /**
     * shiftSegments moves only the segments after this one, so this segment's start is unchanged
     * when the global position is computed. For example, removing 2 items at local 1 from a
     * segment starting at 5 clears global 6 and 7 and moves later starts down by 2.
     */
    private void removeItems(Segment segment, int pos, int count) {
        shiftSegments(segment, -count);
        int globalPosition = toGlobalPosition(segment, pos);
        items.subList(globalPosition, globalPosition + count).clear();
        if (!batching) {
            notifyItemRangeRemoved(globalPosition, count);
        }
    }

    private void changeItems(Segment segment, int pos, int count) {
        int globalPosition = toGlobalPosition(segment, pos);
        // Every one of the count slots is filled with the item at pos; callers in this code pass a
        // count of 1.
        for (int i = 0; i <= count - 1; ++i) {
            items.set(globalPosition + i, segment.getItem(pos));
        }
        if (!batching) {
            notifyItemRangeChanged(globalPosition, count);
        }
    }

    /**
     * Must run after the segment's own list already holds the new items. It copies those items
     * into the flat list at the matching global index.
     */
    private void insertItems(Segment segment, int pos, int count) {
        shiftSegments(segment, count);
        int globalPosition = toGlobalPosition(segment, pos);
        List<TypedItem<?>> insertItems = new ArrayList<>(segment.subItems(pos, pos + count));
        items.addAll(globalPosition, insertItems);
        if (!batching) {
            notifyItemRangeInserted(globalPosition, count);
        }
    }


    public int indexOf(@NonNull Segment segment) {
        return segments.indexOf(segment);
    }

    private void shiftSegments(Segment segment, int offset) {
        int index = indexOf(segment);
        for (int i = index + 1; i <= segments.size() - 1; ++i) {
            Segment currentSegment = segments.get(i);
            currentSegment.start = currentSegment.start + offset;
        }
    }

    public int toGlobalPosition(Segment segment, int localPos) {
        return localPos + segment.start;
    }

    /**
     * Turning batching off after it was on sends one notifyDataSetChanged to cover all the
     * held-back changes. Any other call only stores the flag.
     */
    public void setBatching(boolean batching) {
        if (this.batching && !batching) {
            this.batching = false;
            notifyDataSetChanged();
        } else {
            this.batching = batching;
        }
    }
}

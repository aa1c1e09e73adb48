/*
 * Base RecyclerView adapter where each item carries its own view type, so the item count and view
 * type come straight from one flat list of typed items. Subclasses fill that list and bind the
 * data. copyTo hands the same list to another adapter instance.
 */
package dorrono.com.activity.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class TypedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Pairs a payload with the view type used to choose its layout.
     */
    public static class TypedItem<T> {
        private int viewType;
        private T data;
        public TypedItem(int type, T data) {
            this.viewType = type;
            this.data = data;
        }
        public void setViewType(int viewType) {
            this.viewType = viewType;
        }
        public int getViewType() {
            return viewType;
        }
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // The exact class check means a subclass instance never equals a TypedItem. Both
            // equals and hashCode call methods on data, so data must be non-null.
            if (o == null || o.getClass() != TypedItem.class) return false;
            TypedItem<?> that = (TypedItem<?>) o;
            if (viewType != that.viewType) return false;
            return data.equals(that.data);
        }

        @Override
        public int hashCode() {
            int result = viewType;
            result = 31 * result + data.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "AdapterData{" +
                    "type=" + viewType +
                    ", data=" + data +
                    '}';
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }
    }

    /**
     * copyTo shares this list by reference instead of copying it.
     */
    protected List<TypedItem<?>> items = new ArrayList<>();

    @CallSuper
    public <T extends TypedAdapter> T copyTo(T copy) {
        copy.items = items;
        return copy;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Declared final, so the view type always comes from the item at that position.
     */
    @Override
    public final int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

}

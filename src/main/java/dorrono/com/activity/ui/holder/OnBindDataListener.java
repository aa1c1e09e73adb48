package dorrono.com.activity.ui.holder;

import android.os.Parcelable;

/**
 * A view holder that binds one list item; savedState is the item's kept view state, or null.
 */
public interface OnBindDataListener<T> {
    /**
     * Called on every bind; savedState may be null, so implementers must also handle a fresh item.
     */
    void bindData(int position, Parcelable savedState, T item);
}

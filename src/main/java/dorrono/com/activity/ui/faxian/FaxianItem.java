package dorrono.com.activity.ui.faxian;

/**
 * An immutable pair of a view type and the content for that row.
 */
class FaxianItem<T> {

    private final int type;
    private final T item;
    FaxianItem(int type, T item) {
        // The type must be one of the FaxianListAdapter type constants.
        this.type = type;
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    public int getType() {
        return type;
    }
}

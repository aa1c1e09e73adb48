/*
 * Holds a fixed pair of adapter view type and payload: a String for titles, a HistoryDetail for
 * videos.
 */
package dorrono.com.activity.ui.history;

class HistoryListItem<T> {
    private final int type;
    private final T data;

    public HistoryListItem(int type, T data){
        this.type = type;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public int getType() {
        return type;
    }
}

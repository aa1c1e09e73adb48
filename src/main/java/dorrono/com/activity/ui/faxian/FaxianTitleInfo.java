/*
 * Holds a section heading's text, a scheme string and whether the section has more content. The
 * title, scheme and flag are fixed at construction, while the id can be set later.
 */
package dorrono.com.activity.ui.faxian;

public class FaxianTitleInfo {

    private final String title;
    private final String scheme;
    private final boolean hasMore;
    private String id;

    FaxianTitleInfo(String title, String scheme, boolean hasMore) {
        this.title = title;
        this.scheme = scheme;
        this.hasMore = hasMore;
    }

    public String getId() {
        return id;
    }

    public String getScheme() {
        return scheme;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Read by TitleViewHolder to show the "more" view and to make the row clickable.
     */
    public boolean isHasMore() {
        return hasMore;
    }

    public void setId(String id) {
        this.id = id;
    }
}

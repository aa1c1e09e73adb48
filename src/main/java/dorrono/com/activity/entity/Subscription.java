/*
 * Holds one subscription record as nine private fields, each with a plain getter and setter.
 * Nothing validates or converts values: hasnew and addtime stay strings exactly as set, and the
 * two int fields read 0 until a setter runs. The object has no behaviour of its own and ties no
 * field to another.
 */
package dorrono.com.activity.entity;

public class Subscription {
    private String seriesid;
    private String title;
    private String thumbnail;
    /**
     * Stored as text; no code here turns it into a boolean.
     */
    private String hasnew;
    /**
     * A primitive int, so an unset value reads as 0 rather than null, unlike the String fields.
     */
    private int update_to;
    private int len;
    private String addtime;
    private String seriestitle;
    /**
     * Set independently of seriesid; nothing here keeps the two consistent.
     */
    private String series_postid;
    public String getSeries_postid() {
        return series_postid;
    }

    public void setSeries_postid(String series_postid) {
        this.series_postid = series_postid;
    }

    public String getSeriesid() {
        return seriesid;
    }

    public void setSeriesid(String seriesid) {
        this.seriesid = seriesid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUpdate_to() {
        return update_to;
    }

    public void setUpdate_to(int update_to) {
        this.update_to = update_to;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * @return the addtime
     */
    public String getAddtime() {
        return addtime;
    }

    /**
     * @param addtime the addtime to set
     */
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    /**
     * @return the seriestitle
     */
    public String getSeriestitle() {
        return seriestitle;
    }

    /**
     * @param seriestitle the seriestitle to set
     */
    public void setSeriestitle(String seriestitle) {
        this.seriestitle = seriestitle;
    }

    public String getHasnew() {
        return hasnew;
    }

    public void setHasnew(String hasnew) {
        this.hasnew = hasnew;
    }

}

/*
 * Holds one episode of a series as plain string fields with getters and setters, and keeps the
 * comment count as text that countComment can raise by one in place.
 */
package dorrono.com.activity.entity;

import java.util.ArrayList;

public class SeriesVideo {
    private String seriesid;
    private String qiniu_url;
    private String series_postid;
    private String episode;
    private String count_comment;
    private String share_title;
    private String weibo_share_image;
    /**
     * The list is stored and returned as the same reference, so changes a caller makes to it show
     * here.
     */
    private ArrayList<Progressive> progressive;

    private ShareLink share_link;

    /**
     * Parses count_comment as an int and writes back that value plus one, so "41" becomes "42". If
     * the count is null or not a number, parseInt throws, the stack trace is printed and the count
     * keeps its old value.
     */
    public void countComment() {
        try {
            setCount_comment(String.valueOf(Integer.parseInt(count_comment) + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCount_comment() {
        return count_comment;
    }

    public String getEpisode() {
        return episode;
    }

    public ArrayList<Progressive> getProgressive() {
        return progressive;
    }

    public String getQiniu_url() {
        return qiniu_url;
    }

    public String getSeries_postid() {
        return series_postid;
    }

    public String getSeriesid() {
        return seriesid;
    }

    public ShareLink getShare_link() {
        return share_link;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getWeibo_share_image() {
        return weibo_share_image;
    }

    public void setCount_comment(String count_comment) {
        this.count_comment = count_comment;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public void setProgressive(ArrayList<Progressive> progressive) {
        this.progressive = progressive;
    }

    public void setQiniu_url(String qiniu_url) {
        this.qiniu_url = qiniu_url;
    }

    public void setSeries_postid(String series_postid) {
        this.series_postid = series_postid;
    }

    public void setSeriesid(String seriesid) {
        this.seriesid = seriesid;
    }

    public void setShare_link(ShareLink share_link) {
        this.share_link = share_link;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public void setWeibo_share_image(String weibo_share_image) {
        this.weibo_share_image = weibo_share_image;
    }

    @Override
    public String toString() {
        // Prints only the ids, url, episode, comment count and share link; share_title,
        // weibo_share_image and progressive are left out.
        return "SeriesVideo{" +
                "seriesid='" + seriesid + '\'' +
                ", qiniu_url='" + qiniu_url + '\'' +
                ", series_postid='" + series_postid + '\'' +
                ", episode='" + episode + '\'' +
                ", count_comment='" + count_comment + '\'' +
                ", share_link=" + share_link +
                '}';
    }
}

/*
 * Serializable record of one video download. It mirrors a row of the download table, plus values
 * that live only in memory. The data access class fills it from a cursor and writes it back,
 * storing taskId in the uuid column. seriesCount and read also act as totals when several episodes
 * of a series are folded into one entry: incrementSeriesCount adds one per extra episode, and the
 * read flags are combined with logical and.
 */
package dorrono.com.activity.download;

import java.io.Serializable;
import java.util.Date;

public class DownloadVideoInfo implements Serializable {

    /**
     * State codes stored in the state column; markCompleted writes 1, and the download summary
     * counts rows holding 0.
     */
    public static final int DOWNLOAD_TASK_STATE_COMPLETE = 1;
    public static final int DOWNLOAD_TASK_STATE_DOWNLOADING = 0;
    /**
     * Movie type codes stored in movie_type; the list and delete queries single out 2 to group or
     * select rows by series_id.
     */
    public final static int DOWNLOAD_MOVIE_TYPE_BACKSTAGE = 1;
    public final static int DOWNLOAD_MOVIE_TYPE_SERIES = 2;
    public final static int DOWNLOAD_MOVIE_TYPE_MOVIE = 0;

    /**
     * The table's _id. Insert does not write it; it is filled only when read from a cursor.
     */
    private long id;
    /**
     * The downloader's task id, stored in the uuid column and used as the key for the read,
     * complete and delete updates.
     */
    private String taskId;
    private int state; // 0-downloading, 1-downloaded
    private String postId;
    private int movieType; // 类型(0-普通movie, 1-幕后花絮, 2-电视剧)
    private String picUrl; // 图片地址
    private String seriesName; // 剧集名称
    private int seriesEpisode; // 剧集索引
    private String seriesId; // 专辑ID
    /**
     * Starts at 1 so a lone episode counts itself; grouping adds one per further episode, so three
     * episodes give 3.
     */
    private int seriesCount = 1; // 剧集数量
    private long duration; //视频时长
    private String album; // 专辑名称
    private String subtitle;
    /**
     * -1 until the download completes; markCompleted then stores the table's current maximum plus
     * one.
     */
    private long completeOrder = -1; // 下载完成顺序
    /**
     * On a single row this is the stored 0 or 1; on a grouped series entry it is true only when
     * all folded episodes are read.
     */
    private boolean read; // 是否已读
    private String downloadUrl;
    private String localUrl;
    private String title;
    private String description;
    /**
     * progress and totalSize are neither written by insert nor read from the cursor, so they hold
     * values only while set in memory.
     */
    private long progress;
    private long totalSize;
    /**
     * Stored as formatted text in create_time and parsed back when read.
     */
    private Date createTime;
    /**
     * video id
     */
    private String videoId;

    public void setMovieType(int movieType) {
        this.movieType = movieType;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSeriesEpisode(int seriesEpisode) {
        this.seriesEpisode = seriesEpisode;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public long getDuration() {
        return duration;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }


    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    public int getMovieType() {
        return movieType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPostId() {
        return postId;
    }

    public long getProgress() {
        return progress;
    }


    public int getSeriesCount() {
        return seriesCount;
    }

    public int getSeriesEpisode() {
        return seriesEpisode;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public int getState() {
        return state;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTaskId() {
        return taskId;
    }

    @Override
    public String toString() {
        return "DownloadVideoInfo{" +
                "id=" + id +
                ", taskId='" + taskId + '\'' +
                ", state=" + state +
                ", postId='" + postId + '\'' +
                ", movieType=" + movieType +
                ", picUrl='" + picUrl + '\'' +
                ", seriesName='" + seriesName + '\'' +
                ", seriesEpisode=" + seriesEpisode +
                ", seriesId='" + seriesId + '\'' +
                ", seriesCount=" + seriesCount +
                ", duration=" + duration +
                ", album='" + album + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", completeOrder=" + completeOrder +
                ", read=" + read +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", localUrl='" + localUrl + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", progress=" + progress +
                ", totalSize=" + totalSize +
                ", createTime=" + createTime +
                '}';
    }

    public String getTitle() {
        return title;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isRead() {
        return read;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAlbum() {
        return album;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public long getId() {
        return id;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }


    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCompleteOrder() {
        return completeOrder;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }


    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }


    public void setCompleteOrder(long completeOrder) {
        this.completeOrder = completeOrder;
    }

    public void setSeriesCount(int seriesCount) {
        this.seriesCount = seriesCount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Called once for each further episode folded into this entry.
     */
    public void incrementSeriesCount(){
        seriesCount ++;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

}

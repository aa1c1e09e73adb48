/*
 * Holds the full detail of one post: text, counters, share data, author, editor, series, banner,
 * the first page of comments, categories, videos, formatted content and related video sections.
 * changeCollect flips the collect flag and adjusts count_like in the same step. isCollect and
 * isShowStartArticleDetailView turn the string flags into booleans. All fields go through Parcel,
 * with writeToParcel and the protected constructor walking them in one fixed order that differs
 * from the declaration order.
 */
package dorrono.com.activity.videoplay.videobean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import dorrono.com.activity.entity.VideoDetailAdBean;

public class VideoDetailResult implements Parcelable{
    public static final String POST_VIDEO_TYPE = "video";
    /**
     * The flags hold "0" or "1" as strings. IS_SHOW_MORE and COLLECT share "1" but are compared
     * against different fields.
     */
    private static final String IS_SHOW_MORE = "1";
    private static final String COLLECT = "1";
    private static final String UN_COLLECT = "0";

    private static final String IS_HIDE_MORE = "0";
    private String postid;
    private String post_type;
    private String title;
    private String intro;
    private long count_comment;
    private long duration;
    private String is_collect;
    private String image;
    private long count_like;
    /**
     * Unlike the other counters, count_share is a string and is written and read as one.
     */
    private String count_share;
    private String share_title;
    private String share_sub_title;
    private String weibo_share_image;
    private VideoDetailSeriesBean series;
    private String share_link;
    private String is_show_more;
    private VideoDetailAuthorBean author;
    private VideoDetailAdBean banner;
    private VideoDetailUserProfileBean editor;
    /**
     * A single comment page with its own next_page_url. count_comment is kept separately, and
     * nothing here keeps the two in step.
     */
    private CommentListBean comment;
    private List<String> cate;
    private List<VideoBean> content_video;
    private List<ArticleContentBean> format_content;
    private List<RelateVideoSectionBean> relate_video;
    private long publish_time;

    /**
     * Only "1" and "0" trigger a change; a null or other is_collect leaves the flag and count_like
     * as they are. Un-collecting clamps at 0, e.g. "1" with count_like 0 gives "0" and 0, while
     * "0" with 12 gives "1" and 13.
     */
    public void changeCollect() {
        if (COLLECT.equals(is_collect)) {
            is_collect = UN_COLLECT;
            count_like--;
            if (count_like < 0) {
                count_like = 0;
            }
        } else if (UN_COLLECT.equals(is_collect)){
            is_collect = COLLECT;
            count_like++;
        }
    }

    /**
     * Any value other than "1", null included, counts as not collected.
     */
    public boolean isCollect() {
        return COLLECT.equals(is_collect);
    }

    /**
     * True only when is_show_more is "1"; null and "0" both give false.
     */
    public boolean isShowStartArticleDetailView() {
        return IS_SHOW_MORE.equals(is_show_more);
    }

    public VideoDetailAuthorBean getAuthor() {
        return author;
    }

    public VideoDetailAdBean getBanner() {
        return banner;
    }

    public List<String> getCate() {
        return cate;
    }

    public CommentListBean getComment() {
        return comment;
    }

    public List<VideoBean> getContent_video() {
        return content_video;
    }

    public long getCount_comment() {
        return count_comment;
    }

    public long getCount_like() {
        return count_like;
    }

    public String getCount_share() {
        return count_share;
    }

    public long getDuration() {
        return duration;
    }

    public VideoDetailUserProfileBean getEditor() {
        return editor;
    }

    public List<ArticleContentBean> getFormat_content() {
        return format_content;
    }

    public String getImage() {
        return image;
    }

    public String getIntro() {
        return intro;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public String getIs_show_more() {
        return is_show_more;
    }

    public String getPost_type() {
        return post_type;
    }

    public String getPostid() {
        return postid;
    }

    public long getPublish_time() {
        return publish_time;
    }

    public List<RelateVideoSectionBean> getRelate_video() {
        return relate_video;
    }

    public VideoDetailSeriesBean getSeries() {
        return series;
    }

    public String getShare_link() {
        return share_link;
    }

    public String getShare_sub_title() {
        return share_sub_title;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getTitle() {
        return title;
    }

    public String getWeibo_share_image() {
        return weibo_share_image;
    }

    public void setAuthor(VideoDetailAuthorBean author) {
        this.author = author;
    }

    public void setBanner(VideoDetailAdBean banner) {
        this.banner = banner;
    }

    public void setCate(List<String> cate) {
        this.cate = cate;
    }

    public void setComment(CommentListBean comment) {
        this.comment = comment;
    }

    public void setContent_video(List<VideoBean> content_video) {
        this.content_video = content_video;
    }

    public void setCount_comment(long count_comment) {
        this.count_comment = count_comment;
    }

    public void setCount_like(long count_like) {
        this.count_like = count_like;
    }

    public void setCount_share(String count_share) {
        this.count_share = count_share;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEditor(VideoDetailUserProfileBean editor) {
        this.editor = editor;
    }

    public void setFormat_content(List<ArticleContentBean> format_content) {
        this.format_content = format_content;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public void setIs_show_more(String is_show_more) {
        this.is_show_more = is_show_more;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public void setPublish_time(long publish_time) {
        this.publish_time = publish_time;
    }

    public void setRelate_video(List<RelateVideoSectionBean> relate_video) {
        this.relate_video = relate_video;
    }

    public void setSeries(VideoDetailSeriesBean series) {
        this.series = series;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    public void setShare_sub_title(String share_sub_title) {
        this.share_sub_title = share_sub_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeibo_share_image(String weibo_share_image) {
        this.weibo_share_image = weibo_share_image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: the strings and longs first, then series, share_link,
        // is_show_more, author, editor, comment, the four lists, publish_time and finally banner.
        // The constructor below must read in exactly this order, since a mismatch shifts every
        // later field.
        dest.writeString(this.postid);
        dest.writeString(this.post_type);
        dest.writeString(this.title);
        dest.writeString(this.intro);
        dest.writeLong(this.count_comment);
        dest.writeLong(this.duration);
        dest.writeString(this.is_collect);
        dest.writeString(this.image);
        dest.writeLong(this.count_like);
        dest.writeString(this.count_share);
        dest.writeString(this.share_title);
        dest.writeString(this.share_sub_title);
        dest.writeString(this.weibo_share_image);
        // writeParcelable records the nested object's class name, so reading it back needs a class
        // loader that can find that class.
        dest.writeParcelable(this.series, flags);
        dest.writeString(this.share_link);
        dest.writeString(this.is_show_more);
        dest.writeParcelable(this.author, flags);
        dest.writeParcelable(this.editor, flags);
        dest.writeParcelable(this.comment, flags);
        // Null lists are recorded as length -1 and come back null rather than empty.
        dest.writeStringList(this.cate);
        dest.writeTypedList(this.content_video);
        dest.writeTypedList(this.format_content);
        dest.writeTypedList(this.relate_video);
        dest.writeLong(this.publish_time);
        // banner is written last although it is declared after author, and the constructor reads
        // it last too.
        dest.writeParcelable(this.banner, flags);
    }

    protected VideoDetailResult(Parcel in) {
        // Rebuilds every field from a Parcel produced by writeToParcel, in the same sequence.
        this.postid = in.readString();
        this.post_type = in.readString();
        this.title = in.readString();
        this.intro = in.readString();
        this.count_comment = in.readLong();
        this.duration = in.readLong();
        this.is_collect = in.readString();
        this.image = in.readString();
        this.count_like = in.readLong();
        this.count_share = in.readString();
        this.share_title = in.readString();
        this.share_sub_title = in.readString();
        this.weibo_share_image = in.readString();
        this.series = in.readParcelable(VideoDetailSeriesBean.class.getClassLoader());
        this.share_link = in.readString();
        this.is_show_more = in.readString();
        this.author = in.readParcelable(VideoDetailAuthorBean.class.getClassLoader());
        this.editor = in.readParcelable(VideoDetailUserProfileBean.class.getClassLoader());
        this.comment = in.readParcelable(CommentListBean.class.getClassLoader());
        // cate comes back as a new ArrayList of strings, or as null if null was written.
        this.cate = in.createStringArrayList();
        this.content_video = in.createTypedArrayList(VideoBean.CREATOR);
        // ArticleContentBean.CREATOR is raw, so each element's attr keeps whatever Parcelable type
        // was written.
        this.format_content = in.createTypedArrayList(ArticleContentBean.CREATOR);
        this.relate_video = in.createTypedArrayList(RelateVideoSectionBean.CREATOR);
        this.publish_time = in.readLong();
        // Read last to mirror writeToParcel.
        this.banner = in.readParcelable(VideoDetailAdBean.class.getClassLoader());
    }

    public static final Creator<VideoDetailResult> CREATOR = new Creator<VideoDetailResult>() {
        @Override
        public VideoDetailResult createFromParcel(Parcel source) {
            return new VideoDetailResult(source);
        }

        @Override
        public VideoDetailResult[] newArray(int size) {
            return new VideoDetailResult[size];
        }
    };
}

/*
 * Holds one comment with its author, an optional reply target, an approval flag and count, and
 * nested replies, and carries all of it across Parcels, nested list included. changeApprove keeps
 * the flag and the count moving together.
 */
package dorrono.com.activity.videoplay.videobean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CommentBean implements Parcelable{
    /**
     * Values stored in has_approve as strings, not booleans.
     */
    private static final String UN_APPROVE = "0";
    private static final String APPROVE = "1";
    private String commentid;
    private long count_approve;
    private String has_approve;
    private String content;
    private long addtime;
    private VideoDetailUserProfileBean userinfo;
    private VideoDetailUserProfileBean reply_userinfo;
    private List<CommentBean> subcomment;

    /**
     * Toggles only when has_approve is "1" or "0"; null or any other value leaves both fields
     * alone. Un-approving never drops the count below 0, e.g. "1" with count 0 becomes "0" with 0,
     * while "0" with count 4 becomes "1" with 5.
     */
    public void changeApprove() {
        if (APPROVE.equals(has_approve)) {
            has_approve = UN_APPROVE;
            count_approve--;
            if (count_approve < 0) {
                count_approve = 0;
            }
        } else if (UN_APPROVE.equals(has_approve)){
            has_approve = APPROVE;
            count_approve++;
        }
    }

    public boolean isApprove() {
        return APPROVE.equals(has_approve);
    }
    public long getAddtime() {
        return addtime;
    }

    public String getCommentid() {
        return commentid;
    }

    public String getContent() {
        return content;
    }

    public long getCount_approve() {
        return count_approve;
    }

    public String getHas_approve() {
        return has_approve;
    }

    public VideoDetailUserProfileBean getReply_userinfo() {
        return reply_userinfo;
    }

    public List<CommentBean> getSubcomment() {
        return subcomment;
    }

    public VideoDetailUserProfileBean getUserinfo() {
        return userinfo;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount_approve(long count_approve) {
        this.count_approve = count_approve;
    }

    public void setHas_approve(String has_approve) {
        this.has_approve = has_approve;
    }

    public void setReply_userinfo(VideoDetailUserProfileBean reply_userinfo) {
        this.reply_userinfo = reply_userinfo;
    }

    public void setSubcomment(List<CommentBean> subcomment) {
        this.subcomment = subcomment;
    }

    public void setUserinfo(VideoDetailUserProfileBean userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * A comment counts as a sub-comment exactly when reply_userinfo is set, whatever subcomment
     * holds.
     */
    public boolean isSubComment() {
        return reply_userinfo != null;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor field for field. A null subcomment
        // list is written as length -1 and read back as null, not as an empty list.
        dest.writeString(this.commentid);
        dest.writeLong(this.count_approve);
        dest.writeString(this.has_approve);
        dest.writeString(this.content);
        dest.writeLong(this.addtime);
        dest.writeParcelable(this.userinfo, flags);
        dest.writeParcelable(this.reply_userinfo, flags);
        dest.writeTypedList(this.subcomment);
    }

    /**
     * Protected, so outside code obtains instances from a Parcel through CREATOR.
     */
    protected CommentBean(Parcel in) {
        this.commentid = in.readString();
        this.count_approve = in.readLong();
        this.has_approve = in.readString();
        this.content = in.readString();
        this.addtime = in.readLong();
        this.userinfo = in.readParcelable(VideoDetailUserProfileBean.class.getClassLoader());
        this.reply_userinfo = in.readParcelable(VideoDetailUserProfileBean.class.getClassLoader());
        // Each nested comment is rebuilt through this class's CREATOR, so reading recurses to
        // whatever depth was written.
        this.subcomment = in.createTypedArrayList(CommentBean.CREATOR);
    }

    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel source) {
            return new CommentBean(source);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
}

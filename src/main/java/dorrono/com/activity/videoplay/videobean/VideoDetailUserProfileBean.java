/*
 * Parcelable profile of a user shown on the detail screen, with identity, avatar, a card URL, an
 * author_type code and a publish time that can be changed after construction.
 */
package dorrono.com.activity.videoplay.videobean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Profile of an author, editor or commenter. author_type: 0 normal user, 1 blue V, 2 yellow V, 3 editor.
 */
public class VideoDetailUserProfileBean implements Parcelable {
    private static final int NORMAL = 0;
    private static final int BLUE_V = 1;
    /**
     * No constant exists for 2, so a yellow V user (type 2) answers false to isNormal, isBlueVUser
     * and isEditor alike.
     */
    private static final int EDITOR = 3;
    private String uid;
    private String username;
    private String avatar;
    private String mcard_url;
    private int author_type;
    private long publish_time;

    public VideoDetailUserProfileBean() {
    }

    public int getAuthor_type() {
        return author_type;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMcard_url() {
        return mcard_url;
    }

    public long getPublish_time() {
        return publish_time;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The only setter, so publish_time can be replaced after parsing while the other fields stay
     * as loaded.
     */
    public void setPublish_time(long publish_time) {
        this.publish_time = publish_time;
    }

    /**
     * Each predicate is an exact match on author_type; an unknown code such as 7 makes all three
     * false.
     */
    public boolean isNormal() {
        return author_type == NORMAL;
    }

    public boolean isBlueVUser() {
        return author_type == BLUE_V;
    }

    public boolean isEditor() {
        return author_type == EDITOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.username);
        dest.writeString(this.avatar);
        dest.writeString(this.mcard_url);
        // author_type goes out as an int and publish_time as a long after the four strings; the
        // Parcel constructor must read an int then a long at that point.
        dest.writeInt(this.author_type);
        dest.writeLong(this.publish_time);
    }

    protected VideoDetailUserProfileBean(Parcel in) {
        this.uid = in.readString();
        this.username = in.readString();
        this.avatar = in.readString();
        this.mcard_url = in.readString();
        this.author_type = in.readInt();
        this.publish_time = in.readLong();
    }

    public static final Creator<VideoDetailUserProfileBean> CREATOR = new Creator<VideoDetailUserProfileBean>() {
        @Override
        public VideoDetailUserProfileBean createFromParcel(Parcel source) {
            return new VideoDetailUserProfileBean(source);
        }

        @Override
        public VideoDetailUserProfileBean[] newArray(int size) {
            return new VideoDetailUserProfileBean[size];
        }
    };
}

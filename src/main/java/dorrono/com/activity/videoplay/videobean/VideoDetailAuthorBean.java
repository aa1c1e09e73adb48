/*
 * Holds a post's author as a user profile, a roles string and a publish time, and writes and reads
 * them through Parcel in the order profile, roles, publish_time.
 */
package dorrono.com.activity.videoplay.videobean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoDetailAuthorBean implements Parcelable {
    private VideoDetailUserProfileBean profile;
    private String roles;
    private long publish_time;

    public VideoDetailUserProfileBean getProfile() {
        return profile;
    }

    public long getPublish_time() {
        return publish_time;
    }

    public String getRoles() {
        return roles;
    }

    public void setProfile(VideoDetailUserProfileBean profile) {
        this.profile = profile;
    }

    public void setPublish_time(long publish_time) {
        this.publish_time = publish_time;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null profile is written as a null marker and comes back as null.
        dest.writeParcelable(this.profile, flags);
        dest.writeString(this.roles);
        dest.writeLong(this.publish_time);
    }

    /**
     * The only constructor, and it is protected, so instances come from CREATOR or a subclass. It
     * reads the fields in the order writeToParcel writes them and loads the nested profile with
     * that class's loader.
     */
    protected VideoDetailAuthorBean(Parcel in) {
        this.profile = in.readParcelable(VideoDetailUserProfileBean.class.getClassLoader());
        this.roles = in.readString();
        this.publish_time = in.readLong();
    }

    public static final Creator<VideoDetailAuthorBean> CREATOR = new Creator<VideoDetailAuthorBean>() {
        @Override
        public VideoDetailAuthorBean createFromParcel(Parcel source) {
            return new VideoDetailAuthorBean(source);
        }

        @Override
        public VideoDetailAuthorBean[] newArray(int size) {
            return new VideoDetailAuthorBean[size];
        }
    };
}

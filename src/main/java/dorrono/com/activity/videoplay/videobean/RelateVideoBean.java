/*
 * Parcelable entry of a related-posts section: id, title, cover image and a duration in seconds.
 */
package dorrono.com.activity.videoplay.videobean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Related post in a section of the video detail; duration in seconds.
 */
public class RelateVideoBean implements Parcelable {
    private String postid;
    private String title;
    private String image;
    /**
     * Held as a long in seconds; a value of 90 formats as 1 min 30 s.
     */
    private long duration;

    public RelateVideoBean() {
    }

    public long getDuration() {
        return duration;
    }

    public String getImage() {
        return image;
    }

    public String getPostid() {
        return postid;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three strings then a long; the Parcel constructor reads the same types in the same
        // order, since a Parcel has no field names.
        dest.writeString(this.postid);
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeLong(this.duration);
    }

    protected RelateVideoBean(Parcel in) {
        this.postid = in.readString();
        this.title = in.readString();
        this.image = in.readString();
        this.duration = in.readLong();
    }

    /**
     * Referenced by RelateVideoSectionBean to rebuild its typed list of entries.
     */
    public static final Creator<RelateVideoBean> CREATOR = new Creator<RelateVideoBean>() {
        @Override
        public RelateVideoBean createFromParcel(Parcel source) {
            return new RelateVideoBean(source);
        }

        @Override
        public RelateVideoBean[] newArray(int size) {
            return new RelateVideoBean[size];
        }
    };
}

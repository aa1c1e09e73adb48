/*
 * Parcelable description of one playable quality of a video, with profile, url and filesize all
 * kept as strings.
 */
package dorrono.com.activity.videoplay.videobean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One quality of a video: its label (profile), its file URL and size in bytes.
 */
public class ProgressiveBean implements Parcelable {
    private String profile;
    private String url;
    /**
     * A string, so size arithmetic needs a parse first; null when the field is absent.
     */
    private String filesize;

    public ProgressiveBean() {
    }

    public String getFilesize() {
        return filesize;
    }

    public String getProfile() {
        return profile;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order profile, url, filesize must match the reads in the Parcel constructor, or
        // values land in the wrong fields.
        dest.writeString(this.profile);
        dest.writeString(this.url);
        dest.writeString(this.filesize);
    }

    protected ProgressiveBean(Parcel in) {
        this.profile = in.readString();
        this.url = in.readString();
        this.filesize = in.readString();
    }

    /**
     * Lets lists of qualities be rebuilt with createTypedArrayList, as VideoBean does.
     */
    public static final Creator<ProgressiveBean> CREATOR = new Creator<ProgressiveBean>() {
        @Override
        public ProgressiveBean createFromParcel(Parcel source) {
            return new ProgressiveBean(source);
        }

        @Override
        public ProgressiveBean[] newArray(int size) {
            return new ProgressiveBean[size];
        }
    };
}

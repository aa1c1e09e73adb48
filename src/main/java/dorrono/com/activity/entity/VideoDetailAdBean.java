/*
 * Holds an ad's cover image address and click link, and can carry both between Android components
 * as a Parcelable.
 */
package dorrono.com.activity.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoDetailAdBean implements Parcelable {

    private String cover;//广告封面地址
    private String url;//点击链接地址

    public VideoDetailAdBean() {
    }

    /**
     * Android uses CREATOR to rebuild the bean from a parcel and to make typed arrays of it.
     */
    public static final Creator<VideoDetailAdBean> CREATOR
            = new Creator<VideoDetailAdBean>() {
        @Override
        public VideoDetailAdBean createFromParcel(Parcel in) {
            return new VideoDetailAdBean(in);
        }

        @Override
        public VideoDetailAdBean[] newArray(int size) {
            return new VideoDetailAdBean[size];
        }
    };

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, cover then url, must match the read order in the parcel constructor, or
        // the two values come back swapped.
        dest.writeString(cover);
        dest.writeString(url);
    }

    VideoDetailAdBean(Parcel in) {
        cover = in.readString();
        url =in.readString();
    }
}

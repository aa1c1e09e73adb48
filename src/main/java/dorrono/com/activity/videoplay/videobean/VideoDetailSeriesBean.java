/*
 * Parcelable series record of a video detail with id, title, intro text and cover, all strings
 * with getters only.
 */
package dorrono.com.activity.videoplay.videobean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Series a video detail belongs to.
 */
public class VideoDetailSeriesBean implements Parcelable {
    /**
     * Each field stays null until filled, since the no-argument constructor sets nothing.
     */
    private String seriesid;
    private String series_title;
    private String intro;
    private String cover;

    public VideoDetailSeriesBean() {
    }

    public String getCover() {
        return cover;
    }

    public String getIntro() {
        return intro;
    }

    public String getSeries_title() {
        return series_title;
    }

    public String getSeriesid() {
        return seriesid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four strings in the order seriesid, series_title, intro, cover, matching the Parcel
        // constructor; a null field is written as null and read back as null.
        dest.writeString(this.seriesid);
        dest.writeString(this.series_title);
        dest.writeString(this.intro);
        dest.writeString(this.cover);
    }

    protected VideoDetailSeriesBean(Parcel in) {
        this.seriesid = in.readString();
        this.series_title = in.readString();
        this.intro = in.readString();
        this.cover = in.readString();
    }

    /**
     * Android uses this to recreate series records passed in a Bundle or Intent.
     */
    public static final Creator<VideoDetailSeriesBean> CREATOR = new Creator<VideoDetailSeriesBean>() {
        @Override
        public VideoDetailSeriesBean createFromParcel(Parcel source) {
            return new VideoDetailSeriesBean(source);
        }

        @Override
        public VideoDetailSeriesBean[] newArray(int size) {
            return new VideoDetailSeriesBean[size];
        }
    };
}

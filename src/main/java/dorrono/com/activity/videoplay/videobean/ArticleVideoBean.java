/*
 * Parcelable video block of an article holding one string index into the detail's video list.
 */
package dorrono.com.activity.videoplay.videobean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Video block of an article: index into the detail's content_video.
 */
public class ArticleVideoBean implements Parcelable {
    /**
     * Stored as a string, so it must be parsed to an int before indexing, and it is null when not
     * set.
     */
    private String index;

    public ArticleVideoBean() {
    }

    public String getIndex() {
        return index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single field is the whole parcel payload, read back by the Parcel constructor.
        dest.writeString(this.index);
    }

    protected ArticleVideoBean(Parcel in) {
        this.index = in.readString();
    }

    public static final Creator<ArticleVideoBean> CREATOR = new Creator<ArticleVideoBean>() {
        @Override
        public ArticleVideoBean createFromParcel(Parcel source) {
            return new ArticleVideoBean(source);
        }

        @Override
        public ArticleVideoBean[] newArray(int size) {
            return new ArticleVideoBean[size];
        }
    };
}

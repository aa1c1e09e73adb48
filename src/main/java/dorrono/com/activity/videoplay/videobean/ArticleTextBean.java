/*
 * Parcelable text attributes of an article block, all kept as strings; only align can be changed
 * after construction, through setAlign.
 */
package dorrono.com.activity.videoplay.videobean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Attributes of a text block of an article: align left/right/center, size in dp, colour as hex without "#".
 */
public class ArticleTextBean implements Parcelable {
    private String align;
    /**
     * Kept as text, so callers must parse it to a number before using it as a dp size.
     */
    private String size;
    private String color;

    public ArticleTextBean() {
    }

    public String getAlign() {
        return align;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as align, size, color; the Parcel constructor reads the same order, so adding a
        // field means changing both.
        dest.writeString(this.align);
        dest.writeString(this.size);
        dest.writeString(this.color);
    }

    protected ArticleTextBean(Parcel in) {
        this.align = in.readString();
        this.size = in.readString();
        this.color = in.readString();
    }

    /**
     * Used by Android to recreate the bean and its arrays from a Parcel.
     */
    public static final Creator<ArticleTextBean> CREATOR = new Creator<ArticleTextBean>() {
        @Override
        public ArticleTextBean createFromParcel(Parcel source) {
            return new ArticleTextBean(source);
        }

        @Override
        public ArticleTextBean[] newArray(int size) {
            return new ArticleTextBean[size];
        }
    };
}

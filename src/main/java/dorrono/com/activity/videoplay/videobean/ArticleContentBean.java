/*
 * Holds a type string, a Parcelable attribute of type T and a content string, and writes and reads
 * them through Android's Parcel.
 */
package dorrono.com.activity.videoplay.videobean;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleContentBean<T extends  Parcelable> implements Parcelable {
    /**
     * Possible values for type. Nothing in this class checks type against them.
     */
    public static final String NORMAL_TYPE = "normal";
    public static final String TITLE_TYPE = "title";
    public static final String IMAGE_TYPE = "image";
    public static final String VIDEO_TYPE = "video";
    public static final String LIST_TYPE = "list";
    public static final String QUOTE_TYPE = "quote";
    public static final String CONTENT_TYPE = "type";
    private String type;
    private T attr;
    private String content;

    public T getAttr() {
        return attr;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public void setAttr(T attr) {
        this.attr = attr;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order type, attr, content must match the Parcel constructor; changing one side
        // alone shifts every later read.
        dest.writeString(this.type);
        dest.writeParcelable(this.attr, flags);
        dest.writeString(this.content);
    }

    public ArticleContentBean() {
    }

    public ArticleContentBean(Parcel in) {
        this.type = in.readString();
        // attr is read with this class's class loader, which must be able to load the concrete
        // class that was written. The generic type is not checked, so the caller gets whatever
        // Parcelable was stored.
        this.attr = in.readParcelable(ArticleContentBean.class.getClassLoader());
        this.content = in.readString();
    }

    /**
     * The creator uses the raw type, so instances rebuilt from a Parcel carry no T information.
     */
    public static final Creator<ArticleContentBean> CREATOR = new Creator<ArticleContentBean>() {
        @Override
        public ArticleContentBean createFromParcel(Parcel source) {
            return new ArticleContentBean(source);
        }

        @Override
        public ArticleContentBean[] newArray(int size) {
            return new ArticleContentBean[size];
        }
    };
}

/*
 * Parcelable image block of an article: src plus width and height as floats, carried between
 * components through a Parcel.
 */
package dorrono.com.activity.videoplay.videobean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Image block of an article with its pixel size.
 */
public class ArticleImageBean implements Parcelable {
    private String src;
    private float width;
    private float height;

    public ArticleImageBean() {
    }

    public float getHeight() {
        return height;
    }

    public String getSrc() {
        return src;
    }

    public float getWidth() {
        return width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.src);
        dest.writeFloat(this.width);
        dest.writeFloat(this.height);
    }

    protected ArticleImageBean(Parcel in) {
        this.src = in.readString();
        this.width = in.readFloat();
        this.height = in.readFloat();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel.
     */
    public static final Creator<ArticleImageBean> CREATOR = new Creator<ArticleImageBean>() {
        @Override
        public ArticleImageBean createFromParcel(Parcel source) {
            return new ArticleImageBean(source);
        }

        @Override
        public ArticleImageBean[] newArray(int size) {
            return new ArticleImageBean[size];
        }
    };
}

/*
 * Holds one page of comments: a total count, the URL of the next page and the comments themselves,
 * and carries them across Parcels.
 */
package dorrono.com.activity.videoplay.videobean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

import okhttp3.HttpUrl;

public class CommentListBean implements Parcelable {
    private int total;
    private HttpUrl next_page_url;
    private List<CommentBean> list;

    public List<CommentBean> getList() {
        return list;
    }

    public HttpUrl getNext_page_url() {
        return next_page_url;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<CommentBean> list) {
        this.list = list;
    }

    public void setNext_page_url(HttpUrl next_page_url) {
        this.next_page_url = next_page_url;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        // HttpUrl is not Parcelable, so the URL travels as its string form, and null is written as
        // an empty string.
        dest.writeString(next_page_url == null ? "" : next_page_url.toString());
        dest.writeTypedList(this.list);
    }

    protected CommentListBean(Parcel in) {
        this.total = in.readInt();
        String nextPageUrl = in.readString();
        // An empty or null string comes back as null. Otherwise HttpUrl.parse rebuilds the URL,
        // giving null if the text is not a valid http or https URL.
        this.next_page_url = TextUtils.isEmpty(nextPageUrl) ? null : HttpUrl.parse(nextPageUrl);
        // A list written as null by writeTypedList (length -1) is read back as null.
        this.list = in.createTypedArrayList(CommentBean.CREATOR);
    }

    public static final Creator<CommentListBean> CREATOR = new Creator<CommentListBean>() {
        @Override
        public CommentListBean createFromParcel(Parcel source) {
            return new CommentListBean(source);
        }

        @Override
        public CommentListBean[] newArray(int size) {
            return new CommentListBean[size];
        }
    };
}

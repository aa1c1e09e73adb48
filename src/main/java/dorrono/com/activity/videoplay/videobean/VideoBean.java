/*
 * Parcelable video of a post: identity, title, type, cover image, a web source_link and a list of
 * progressive qualities with the index of the one to play by default.
 */
package dorrono.com.activity.videoplay.videobean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Video of a post (content_video). type "0" means the video plays only on its web page (source_link).
 */
public class VideoBean implements Parcelable {
    private String vid;
    private String title;
    private String type;
    private String image;
    private String source_link;
    private List<ProgressiveBean> progressive;
    /**
     * A string index into progressive; with qualities [SD, HD] a value of "1" picks HD once
     * parsed, and nothing here checks it against the list size.
     */
    private String progressive_default_play_index;

    public VideoBean() {
    }

    public String getImage() {
        return image;
    }

    public List<ProgressiveBean> getProgressive() {
        return progressive;
    }

    public String getProgressive_default_play_index() {
        return progressive_default_play_index;
    }

    public String getSource_link() {
        return source_link;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getVid() {
        return vid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vid);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.image);
        dest.writeString(this.source_link);
        // The quality list is written as a typed list so the Parcel constructor can rebuild it
        // with ProgressiveBean.CREATOR; a null list stays null.
        dest.writeTypedList(this.progressive);
        dest.writeString(this.progressive_default_play_index);
    }

    /**
     * Reads the seven fields in the order writeToParcel writes them; changing one side alone
     * shifts every later value.
     */
    protected VideoBean(Parcel in) {
        this.vid = in.readString();
        this.title = in.readString();
        this.type = in.readString();
        this.image = in.readString();
        this.source_link = in.readString();
        this.progressive = in.createTypedArrayList(ProgressiveBean.CREATOR);
        this.progressive_default_play_index = in.readString();
    }

    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel source) {
            return new VideoBean(source);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };
}

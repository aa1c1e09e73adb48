/*
 * Parcelable section of related posts with its name, a scheme for the full list, the entries and a
 * last flag that the app sets locally through setLast.
 */
package dorrono.com.activity.videoplay.videobean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Section of related posts of the video detail; scheme opens the full list. last is set on the device.
 */
public class RelateVideoSectionBean implements Parcelable {
    private String name;
    private String scheme;
    private List<RelateVideoBean> list;
    private boolean last;

    public RelateVideoSectionBean() {
    }

    public List<RelateVideoBean> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public String getScheme() {
        return scheme;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.scheme);
        // writeTypedList writes a -1 length for a null list, and createTypedArrayList then returns
        // null, so a missing list survives the round trip as null.
        dest.writeTypedList(this.list);
        // The boolean travels as a byte: 1 for true, 0 for false, and any nonzero byte reads back
        // as true.
        dest.writeByte(this.last ? (byte) 1 : (byte) 0);
    }

    protected RelateVideoSectionBean(Parcel in) {
        this.name = in.readString();
        this.scheme = in.readString();
        this.list = in.createTypedArrayList(RelateVideoBean.CREATOR);
        this.last = in.readByte() != 0;
    }

    public static final Creator<RelateVideoSectionBean> CREATOR = new Creator<RelateVideoSectionBean>() {
        @Override
        public RelateVideoSectionBean createFromParcel(Parcel source) {
            return new RelateVideoSectionBean(source);
        }

        @Override
        public RelateVideoSectionBean[] newArray(int size) {
            return new RelateVideoSectionBean[size];
        }
    };
}

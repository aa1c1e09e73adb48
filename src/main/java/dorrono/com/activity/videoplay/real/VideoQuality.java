/*
 * Holds one playback quality choice as a bitrate and a display label; a bitrate of 0 makes isAuto
 * true.
 */
package dorrono.com.activity.videoplay.real;

public class VideoQuality {
    private int bitrate;
    private String label;

    public String getLabel() {
        return label;
    }

    public int getBitrate() {
        return bitrate;
    }

    public boolean isAuto(){
        return this.bitrate == 0;
    }
    public void setLabel(String label) {
        this.label = label;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * Only 500000, 1000000 and 2000000 get their own labels. Any other bitrate, 0 included, maps
     * to the automatic label.
     */
    public static String getQualityLabel(int bitrate) {
        String title = "";
        switch (bitrate) {
            case 500000:
                title = "标清";
                break;
            case 1000000:
                title = "高清";
                break;
            case 2000000:
                title = "超清";
                break;
            default://auto
                title = "自动";
                break;
        }
        return title;
    }
}

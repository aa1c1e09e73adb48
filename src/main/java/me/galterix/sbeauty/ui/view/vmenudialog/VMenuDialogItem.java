/*
 * Holds the text and ARGB color of one menu row, with named opaque colors and a dark gray default
 * used when no color is given.
 */
package me.galterix.sbeauty.ui.view.vmenudialog;

import androidx.annotation.ColorInt;

public class VMenuDialogItem {

    @ColorInt
    public static final int BLACK = 0xFF000000;
    @ColorInt
    public static final int DKGRAY = 0xFF444444;
    @ColorInt
    public static final int GRAY = 0xFF888888;
    @ColorInt
    public static final int LTGRAY = 0xFFCCCCCC;
    @ColorInt
    public static final int WHITE = 0xFFFFFFFF;
    @ColorInt
    public static final int RED = 0xFFFF0000;
    @ColorInt
    public static final int GREEN = 0xFF00FF00;
    @ColorInt
    public static final int BLUE = 0xFF0000FF;
    @ColorInt
    public static final int YELLOW = 0xFFFFFF00;
    /**
     * Default applied by the one-argument constructor.
     */
    @ColorInt
    public static final int NORMAL = 0xFF333333;

    private String content;
    private int color;

    public VMenuDialogItem(String content, int color) {
        this.content = content;
        this.color = color;
    }

    public VMenuDialogItem(String content) {
        this.content = content;
        this.color = NORMAL;
    }

    public int getColor() {
        return color;
    }

    public String getContent() {
        return content;
    }

    public void setColor(@ColorInt int color) {
        this.color = color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Colors print as signed decimal ints because opaque alpha sets the sign bit, so text
        // Delete in the default color gives "color -- -13421773 content -- Delete".
        return "color -- " + color + " content -- " + content;
    }
}

package dorrono.com.activity.ui.startup;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes of the launch screen that follow the screen's height.
 */
class DisplayUtil {
    /** The launch design: a 1334 px high screen with a 220 px logo band at the bottom. */
    private static final float DESIGN_SCREEN_HEIGHT = 1334f;
    private static final float DESIGN_LOGO_HEIGHT = 220f;

    /**
     * The logo band's height for this screen, in pixels.
     */
    static float getScaledHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, a 1920 px high screen gives 1920 * 220 / 1334 ≈ 316.6 px.
        return metrics.heightPixels * DESIGN_LOGO_HEIGHT / DESIGN_SCREEN_HEIGHT;
    }
}

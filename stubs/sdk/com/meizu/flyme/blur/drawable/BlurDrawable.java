// Stand-in for Meizu Flyme's com.meizu.flyme.blur.drawable.BlurDrawable (only on Flyme devices):
// the system's blur method, found by reflection; null on other systems.
package com.meizu.flyme.blur.drawable;

import android.graphics.Canvas;

import java.lang.reflect.Method;

public class BlurDrawable {

    public static Method sDrawBlurRectMethod;

    static {
        try {
            sDrawBlurRectMethod = Canvas.class.getMethod("drawBlurRect", android.graphics.Rect.class, int.class, float.class);
        } catch (Exception e) {
            sDrawBlurRectMethod = null;
        }
    }
}

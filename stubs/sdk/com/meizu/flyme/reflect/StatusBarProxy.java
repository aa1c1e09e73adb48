// Stand-in for Meizu Flyme's com.meizu.flyme.reflect.StatusBarProxy (only on Flyme devices): asks
// for dark status-bar icons through the light-status-bar flag.
package com.meizu.flyme.reflect;

import android.view.View;
import android.view.Window;

public class StatusBarProxy {

    public static boolean setStatusBarDarkIcon(Window window, boolean dark) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }
}

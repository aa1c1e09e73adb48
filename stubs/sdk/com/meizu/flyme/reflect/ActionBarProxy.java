// Stand-in for Meizu Flyme's com.meizu.flyme.reflect.ActionBarProxy (only on Flyme devices):
// whether the device has a SmartBar, read from the Build field Flyme adds.
package com.meizu.flyme.reflect;

import android.os.Build;

public class ActionBarProxy {

    public static boolean hasSmartBar() {
        try {
            return Build.class.getMethod("hasSmartBar").invoke(null) == Boolean.TRUE;
        } catch (Exception e) {
            return false;
        }
    }
}

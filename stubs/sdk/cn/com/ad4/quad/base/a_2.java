// Stand-in for the cn.com.ad4 ad SDK's splash-ad loader (the SDK can't be had): there is no ad
// service, so a callback that is a SplashAdListener is told "no ad" at once.
package cn.com.ad4.quad.base;

import android.app.Activity;

public class a_2 {

    public static final String NO_AD = "no ad";

    public static void getSplashvAdLoader(Activity activity, Object callback) {
        if (callback instanceof SplashAdListener) {
            ((SplashAdListener) callback).onNoAD(NO_AD);
        }
    }
}

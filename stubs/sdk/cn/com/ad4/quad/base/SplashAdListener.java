// Stand-in for the cn.com.ad4 ad SDK's splash-ad callback (the SDK can't be had): told when the
// splash ad can't be shown.
package cn.com.ad4.quad.base;

public interface SplashAdListener {
    void onNoAD(String reason);
}

package dorrono.com.activity.ui.startup;

import cn.com.ad4.quad.base.SplashAdListener;

import dorrono.com.activity.util.Logger2;

/**
 * Told by the ad SDK when its splash ad is over or can't be shown: the launch then finishes, at
 * once when the fragment is resumed, or on its next resume.
 */
class SplashAdLoadCallback implements SplashAdListener {
    final LaunchThirdADFragment fragment;

    SplashAdLoadCallback(LaunchThirdADFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNoAD(String reason) {
        Logger2.log(LaunchThirdADFragment.TAG, "onNoAD : " + reason);
        // When the fragment is not resumed, pendingFinish is left set so the fragment can finish
        // on its next resume.
        if (fragment.isResumed()) {
            fragment.notifyLaunchFinish();
        } else {
            fragment.pendingFinish = true;
        }
    }
}

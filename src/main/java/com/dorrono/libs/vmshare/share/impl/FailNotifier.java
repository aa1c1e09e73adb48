package com.dorrono.libs.vmshare.share.impl;

import cn.sharesdk.framework.Platform;

import com.dorrono.libs.vmshare.PlatformConstant;

/**
 * Unlike the other notifiers, tolerates a null platform and reports UNKNOWN in that case.
 */
class FailNotifier implements Runnable {

    final ShareListener owner;
    final Platform platform;

    FailNotifier(ShareListener owner, Platform platform) {
        this.owner = owner;
        this.platform = platform;
    }

    @Override
    public void run() {
        if (owner.host.callback != null) {
            owner.host.callback.onFail(platform != null ? owner.host.toPlatform(platform.getName()) : PlatformConstant.UNKNOWN);
        }
    }
}

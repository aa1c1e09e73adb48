/*
 * Delivers a share success to the host's current callback on the main thread, mapping the ShareSDK
 * platform name back to a CollectItem.
 */
package com.dorrono.libs.vmshare.share.impl;

import cn.sharesdk.framework.Platform;

class SuccessNotifier implements Runnable {

    final ShareListener owner;
    final Platform platform;

    SuccessNotifier(ShareListener owner, Platform platform) {
        this.owner = owner;
        this.platform = platform;
    }

    @Override
    public void run() {
        if (owner.host.callback != null) {
            owner.host.callback.onSuccess(owner.host.toPlatform(platform.getName()));
        }
    }
}

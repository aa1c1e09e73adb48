/*
 * Delivers a share cancellation to the host's current callback on the main thread, mapping the
 * ShareSDK platform name back to a CollectItem.
 */
package com.dorrono.libs.vmshare.share.impl;

import cn.sharesdk.framework.Platform;

class CancelNotifier implements Runnable {

    final ShareListener owner;
    final Platform platform;

    CancelNotifier(ShareListener owner, Platform platform) {
        this.owner = owner;
        this.platform = platform;
    }

    @Override
    public void run() {
        if (owner.host.callback != null) {
            owner.host.callback.onCancel(owner.host.toPlatform(platform.getName()));
        }
    }
}

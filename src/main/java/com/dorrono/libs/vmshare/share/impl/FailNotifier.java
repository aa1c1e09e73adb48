/*
 * Delivers a share failure to the host's current callback on the main thread; a null platform is
 * reported as UNKNOWN rather than being dereferenced.
 */
package com.dorrono.libs.vmshare.share.impl;

import cn.sharesdk.framework.Platform;

import app.share.CollectItem;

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
            owner.host.callback.onFail(platform != null ? owner.host.toPlatform(platform.getName()) : CollectItem.UNKNOWN);
        }
    }
}

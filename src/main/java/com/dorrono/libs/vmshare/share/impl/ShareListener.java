/*
 * Receives ShareSDK's share outcome and posts the matching notifier to the host's main-thread
 * Handler, so the ShareCallback never runs on ShareSDK's calling thread. It holds no state beyond
 * the host, and each notifier reads the host's callback only when it runs.
 */
package com.dorrono.libs.vmshare.share.impl;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import app.share.util.DebugLog;

import java.util.HashMap;

class ShareListener implements PlatformActionListener {

    final ShareSdkShare host;

    ShareListener(ShareSdkShare host) {
        this.host = host;
    }

    @Override
    public void onCancel(Platform platform, int i) {
        DebugLog.debug(ShareSdkShare.TAG, "onCancel code : "+ i);
        host.handler.post(new CancelNotifier(this, platform));
    }

    @Override
    public void onComplete(Platform platform, int i,
                           HashMap<String, Object> hashMap) {
        DebugLog.debug(ShareSdkShare.TAG, "onComplete code : "+ i);
        host.handler.post(new SuccessNotifier(this, platform));
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        DebugLog.debug(ShareSdkShare.TAG, "onError code : "+ i + "  " + throwable.getMessage());
        throwable.printStackTrace();
        host.handler.post(new FailNotifier(this, platform));
    }
}

/*
 * Share outcome callbacks, each passed the mapped Platform and run on the main thread by
 * ShareSDKImpl.
 */
package com.dorrono.libs.vmshare;

public interface ShareResultListener {

    /**
     * 分享成功回调
     */
    void onSuccess(Platform platform);

    /**
     * 分享失败回调
     */
    void onFail(Platform platform);

    /**
     * 用户分享取消回调
     */
    void onCancel(Platform platform);
}

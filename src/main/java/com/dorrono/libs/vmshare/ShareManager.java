/*
 * Entry point of the share module. init keeps the application context and passes it to Resource
 * and ShareSDKImpl. newInstance then returns a new ShareSDKImpl on every call, and throws if init
 * has not run.
 */
package com.dorrono.libs.vmshare;

import android.content.Context;

import com.dorrono.libs.vmshare.impl.ShareSDKImpl;

/**
 * 提供分享SDK基类的实例
 *
 */
public class ShareManager {

    /**
     * ApplicationContext
     */
    private static Context context;

    /**
     * 初始化
     *
     * @param context 需要application context
     */
    public static void init(Context context) {
        ShareManager.context = context.getApplicationContext();
        Resource.init(ShareManager.context);
        ShareSDKImpl.init(ShareManager.context);
    }

    /**
     * 提供分享SDK基类的实例
     */
    public static IShare newInstance() {
        if (context == null) {
            throw new RuntimeException("未初始化...");
        }
        return new ShareSDKImpl(context);
    }
}

/*
 * Runs a third-party sign-in through ShareSDK and hands the result back on the main thread. login
 * maps a CollectItem to a ShareSDK platform name, clears any still-valid authorization, and starts
 * authorize with this object as the listener. ShareSDK then calls onComplete, onError or onCancel,
 * which build the outcome and post a LoginResultRunnable to a main-looper Handler. The callback
 * lives in one field, so a second login before the first finishes replaces the callback that both
 * outcomes reach.
 */
package com.dorrono.libs.vmshare.login.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import app.share.CollectItem;
import com.dorrono.libs.vmshare.login.ILogin;
import com.dorrono.libs.vmshare.login.LoginCallback;
import com.dorrono.libs.vmshare.login.LoginData;
import app.share.util.DebugLog;

import java.util.HashMap;

public class ShareSdkLogin implements ILogin, PlatformActionListener {

    private static final String TAG = "b";

    private Context context;
    private Handler handler;

    /**
     * Set by each login call; read only when a posted result runs, not when it is created.
     */
    private LoginCallback callback;

    public ShareSdkLogin(Context context) {
        this.context = context;
        // Bound to the main looper so every outcome runs on the UI thread, whatever thread
        // ShareSDK reports from.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void login(CollectItem type, LoginCallback callback) {
        this.callback = callback;

        Platform platform = ShareSDK.getPlatform(toPlatformName(type));
        authorize(platform);
    }

    @Override
    public void loginQQ(LoginCallback callback) {
        login(CollectItem.QQ, callback);
    }

    @Override
    public void loginSina(LoginCallback callback) {
        login(CollectItem.SINA, callback);
    }

    @Override
    public void loginWechat(LoginCallback callback) {
        login(CollectItem.WEIXIN, callback);
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        DebugLog.debug(TAG, "onCancel");
        handler.post(new LoginResultRunnable(LoginCallback.CODE_CANCEL, "登录取消", toPlatform(arg0.getName()), null));
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        DebugLog.debug(TAG, "onComplete ： "+ arg0.getDb().get("unionid"));
        LoginData data = new LoginData();
        data.setToken(arg0.getDb().getToken());
        data.setUserId(arg0.getDb().getUserId());
        data.setExpiresIn(arg0.getDb().getExpiresIn());
        data.setUnionid(arg0.getDb().get("unionid"));
        handler.post(new LoginResultRunnable(LoginCallback.CODE_SUCCESS, "登录成功", toPlatform(arg0.getName()), data));
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        DebugLog.debug(TAG, "onError ： "+ arg1+"  "+ arg2);
        String message = arg2.getMessage();
        // A missing WeChat client gets a fixed message; any other error passes the throwable's own
        // message, which may be null.
        if (arg2 instanceof WechatClientNotExistException) {
            message = "微信未安装";
        }
        handler.post(new LoginResultRunnable(LoginCallback.CODE_FAILURE, message, toPlatform(arg0.getName()), null));
    }

    private void authorize(Platform plat) {
        // Removing a still-valid account forces a fresh authorization instead of reusing stored
        // credentials.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        plat.authorize();
    }

	/**
	 * Any unhandled value gives an empty name.
	 */
	public String toPlatformName(CollectItem platform) {
		switch (platform) {
		case QQ:
			return QQ.NAME;
		case WEIXIN:
			return Wechat.NAME;
		case SINA:
			return SinaWeibo.NAME;
		}
        return "";
	}

	/**
	 * Inverse of toPlatformName for the three login platforms; any other name yields null, so the
	 * callback may receive a null platform.
	 */
	public CollectItem toPlatform(String platformName) {
		switch (platformName) {
		case "QQ":
			return CollectItem.QQ;
		case "Wechat":
			return CollectItem.WEIXIN;
		case "SinaWeibo":
			return CollectItem.SINA;
		}
        return null;
	}

    /**
     * Carries one outcome so it can be delivered later on the main thread.
     */
    private class LoginResultRunnable implements Runnable {

        private int code;
        private String message;
        private CollectItem platform;
        private LoginData data;

        public LoginResultRunnable(int code, String message, CollectItem platform, LoginData data) {
            this.code = code;
            this.message = message;
            this.platform = platform;
            this.data = data;
        }

        @Override
        public void run() {
            if (callback != null) {
                callback.callback(code, message, platform, data);
            }
        }
    }

}

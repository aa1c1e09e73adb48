/*
 * Runs one ShareSDK third-party authorization and hands its outcome to an OnLoginListener. Callers
 * set the platform name and listener, then call login. It clears any stored authorization and
 * requests the user's info. Only user-info callbacks are handled: they become messages on a
 * main-looper Handler, and handleMessage passes them to the listener as onLogin, onError or
 * onCancel. login does nothing if the platform is null or ShareSDK has no platform by that name,
 * and then the listener is never called.
 */
package dorrono.com.activity.ui.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * 用户登陆Api
 */
public class LoginApi implements Handler.Callback {

    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;

    private Context context;
    private String platform;
    /**
     * Bound to the main looper, so handleMessage and the listener calls run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    private OnLoginListener loginListener;

    /**
     * 设置第三方平台信息
     *
     * @param platform 第三方平台名称
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * 设置登陆监听器
     */
    public void setOnLoginListener(OnLoginListener listener) {
        this.loginListener = listener;
    }

    /**
     * 第三方平台登陆
     *
     * @param context 程序上下文
     */
    @SuppressWarnings("unchecked")
    public void login(Context context) {
        this.context = context.getApplicationContext();
        if (platform != null) {
            ShareSDK.initSDK(context);
            Platform plat = ShareSDK.getPlatform(platform);
            if (plat != null) {
                // Removes an existing authorization so each login asks the user again.
                if (plat.isAuthValid()) {
                    plat.removeAccount(true);
                }

                plat.SSOSetting(false);
                plat.setPlatformActionListener(new PlatformActionListener() {
                    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                        // Callbacks for actions other than ACTION_USER_INFOR are ignored.
                        if (action == Platform.ACTION_USER_INFOR) {
                            Message msg = new Message();
                            msg.what = MSG_AUTH_COMPLETE;
                            msg.arg2 = action;
                            // Adds the stored token, user id and expiry to res under the keys
                            // LoginActivity.onLogin reads; the long expiry is cast to int.
                            String token = plat.getDb().getToken();
                            String userid = plat.getDb().getUserId();
                            int expiresin = (int) plat.getDb().getExpiresIn();
                            res.put("token", token);
                            res.put("userid", userid);
                            res.put("expiresin", expiresin);
                            // handleMessage unpacks this array in the same order: platform name,
                            // then res.
                            msg.obj = new Object[]{plat.getName(), res};
                            handler.sendMessage(msg);
                        }
                    }

                    public void onError(Platform plat, int action, Throwable t) {
                        if (action == Platform.ACTION_USER_INFOR) {
                            Message msg = new Message();
                            msg.what = MSG_AUTH_ERROR;
                            msg.arg2 = action;
                            msg.obj = t;
                            handler.sendMessage(msg);
                        }
                        // Every error is printed, even those not forwarded.
                        t.printStackTrace();
                    }

                    public void onCancel(Platform plat, int action) {
                        if (action == Platform.ACTION_USER_INFOR) {
                            Message msg = new Message();
                            msg.what = MSG_AUTH_CANCEL;
                            msg.arg2 = action;
                            msg.obj = plat;
                            handler.sendMessage(msg);
                        }
                    }
                });
                // Asking for the current account's info starts authorization; results arrive
                // through the listener set above.
                plat.showUser(null);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message msg) {
        // Each case skips the call when no listener is set.
        switch (msg.what) {
            case MSG_AUTH_CANCEL: {
                if (loginListener != null) {
                    loginListener.onCancel();
                }
            }
            break;
            case MSG_AUTH_ERROR: {
                if (loginListener != null) {
                    loginListener.onError();
                }
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Object[] objs = (Object[]) msg.obj;
                String plat = (String) objs[0];
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                if (loginListener != null) {
                    loginListener.onLogin(plat, res);
                }
            }
            break;
        }
        // Returning false lets Handler run its own handleMessage as well.
        return false;
    }
}

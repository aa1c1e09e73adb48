/*
 * Holds one shared ILogin, created by ShareManager.createLogin on the first login call and reused
 * for each later platform login with its callback.
 */
package app.share;

import com.dorrono.libs.vmshare.login.ILogin;
import com.dorrono.libs.vmshare.login.LoginCallback;

/**
 * 第三方登录入口：一个共用的登录实例（ShareManager.createLogin()）
 */
public class ShareLoginManager {

    private static ShareLoginManager instance;

    private ILogin login;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ShareLoginManager getInstance() {
        if (instance == null) {
            instance = new ShareLoginManager();
        }
        return instance;
    }

    public void login(CollectItem platform, LoginCallback callback) {
        if (login == null) {
            login = ShareManager.createLogin();
        }
        login.login(platform, callback);
    }
}

package com.dorrono.libs.vmshare.login;

import com.dorrono.libs.vmshare.PlatformConstant;

/**
 * Login entry points; each result is reported once through the given LoginCallback.
 */
public interface ILogin
{
    void login(PlatformConstant type, LoginCallback callback);

    void loginQQ(LoginCallback callback);

    void loginSina(LoginCallback callback);

    void loginWechat(LoginCallback callback);
}

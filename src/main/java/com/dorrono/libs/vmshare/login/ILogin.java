/*
 * Contract for starting a third-party sign-in and reporting its outcome through a LoginCallback.
 */
package com.dorrono.libs.vmshare.login;

import app.share.CollectItem;

public interface ILogin
{
    void login(CollectItem type, LoginCallback callback);

    void loginQQ(LoginCallback callback);

    void loginSina(LoginCallback callback);

    void loginWechat(LoginCallback callback);
}

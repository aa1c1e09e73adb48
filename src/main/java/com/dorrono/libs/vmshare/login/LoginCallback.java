/*
 * Receives one sign-in outcome: one of three codes, a message, the platform and data.
 */
package com.dorrono.libs.vmshare.login;

import app.share.CollectItem;

public interface LoginCallback {
    int CODE_SUCCESS = 0;
    int CODE_FAILURE = 1;
    int CODE_CANCEL = 2;

    void callback(int code, String message, CollectItem platform, LoginData data);
}

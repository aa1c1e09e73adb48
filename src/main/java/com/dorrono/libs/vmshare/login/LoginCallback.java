package com.dorrono.libs.vmshare.login;

import com.dorrono.libs.vmshare.PlatformConstant;

/**
 * Result codes passed as the first argument of callback.
 */
public interface LoginCallback {
    int CODE_SUCCESS = 0;
    int CODE_FAILURE = 1;
    int CODE_CANCEL = 2;

    /**
     * data is null unless code is CODE_SUCCESS.
     */
    void callback(int code, String message, PlatformConstant platform, LoginData data);
}

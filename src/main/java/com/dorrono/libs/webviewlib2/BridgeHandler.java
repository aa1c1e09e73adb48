/*
 * Contract that Native code implements to serve messages sent from page JavaScript.
 */
package com.dorrono.libs.webviewlib2;

import androidx.annotation.Nullable;

/**
 * 这里封装一个BridgeHandler, JS 调用Native
 */
public interface BridgeHandler {
    void onHandler(String data, @Nullable CallbackFunction function);
}

package com.dorrono.libs.webviewlib2;

/**
 * JS 对 Java 消息的应答回调
 */
public interface CallbackFunction {
    void onCallback(String data);
}

/*
 * Carries one JS message to its chosen BridgeHandler and calls it on whatever thread the runnable
 * is posted to.
 */
package com.dorrono.libs.webviewlib2;

class HandlerRunnable implements Runnable {

    final JsMessageInterface outer;
    final BridgeHandler handler;
    final String data;
    final CallbackFunction callback;

    HandlerRunnable(JsMessageInterface outer,
                    BridgeHandler handler,
                    String data,
                    CallbackFunction callback) {
        this.outer = outer;
        this.handler = handler;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        // callback is null when the JS message carried no responseId.
        handler.onHandler(data, callback);
    }
}

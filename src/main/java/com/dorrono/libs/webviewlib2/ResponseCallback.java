/*
 * Reply callback given to a BridgeHandler. onCallback wraps the stored responseId and the
 * handler's result in a map and passes it to dispatchToJs.
 */
package com.dorrono.libs.webviewlib2;

import java.util.HashMap;
import java.util.Map;

// 把 Java 侧的处理结果连同 responseId 回传给 JS
class ResponseCallback implements CallbackFunction {
    final JsMessageInterface outer;
    final String responseId;

    ResponseCallback(JsMessageInterface outer,
                     String responseId) {
        this.outer = outer;
        this.responseId = responseId;
    }

    @Override
    public void onCallback(String responseData) {
        Map<String, String> responseMap = new HashMap<>();
        responseMap.put("responseId", responseId);
        // responseData may be null, since HashMap accepts null values.
        responseMap.put("responseData", responseData);
        outer.webView.dispatchToJs(responseMap);
    }
}

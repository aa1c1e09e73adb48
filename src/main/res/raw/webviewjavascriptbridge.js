// JS side of MagicWebView's bridge. Java runs this script when the page calls
// androidPreBridge.inject(). Page -> Java: _WebViewJavascriptBridge._handleMessageFromJs(data,
// callbackId, responseData, responseId, handlerName). Java -> page:
// WebViewJavascriptBridge._handleMessageFromJava(json) with {data, callbackId, handlerName} or
// {responseId, responseData}.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var messageHandlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;
    var defaultHandler = null;

    function toText(value) {
        if (value === undefined || value === null) {
            return null;
        }
        return typeof value === 'string' ? value : JSON.stringify(value);
    }

    function doSend(handlerName, data, responseCallback) {
        var responseId = null;
        if (responseCallback) {
            responseId = 'js_cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[responseId] = responseCallback;
        }
        window._WebViewJavascriptBridge._handleMessageFromJs(toText(data), null, null, responseId,
            handlerName || null);
    }

    function handleMessageFromJava(messageJSON) {
        var message = JSON.parse(messageJSON);
        if (message.responseId) {
            var callback = responseCallbacks[message.responseId];
            delete responseCallbacks[message.responseId];
            if (callback) {
                callback(message.responseData);
            }
            return;
        }
        var respond = null;
        if (message.callbackId) {
            var callbackId = message.callbackId;
            respond = function (responseData) {
                window._WebViewJavascriptBridge._handleMessageFromJs(null, callbackId,
                    toText(responseData), null, null);
            };
        }
        var handler = message.handlerName ? messageHandlers[message.handlerName] : defaultHandler;
        if (handler) {
            handler(message.data, respond);
        } else if (window.console) {
            console.log('WebViewJavascriptBridge: no handler for ' + message.handlerName);
        }
    }

    window.WebViewJavascriptBridge = {
        init: function (handler) {
            defaultHandler = handler;
        },
        send: function (data, responseCallback) {
            doSend(null, data, responseCallback);
        },
        registerHandler: function (handlerName, handler) {
            messageHandlers[handlerName] = handler;
        },
        callHandler: function (handlerName, data, responseCallback) {
            doSend(handlerName, data, responseCallback);
        },
        _handleMessageFromJava: handleMessageFromJava
    };

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();

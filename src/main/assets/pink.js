/* PinkJSBridge: the page side of pinkjsbridge. BridgeChromeClient injects this file through loadUrl("javascript:...").
   Page -> app: callHandler queues {handlerName, data, callbackId}, prompt('', 'pink://dispatch_message/') asks the app to
   fetch; the app calls _fetchQueue(), which hands the queue over as prompt('', 'pink://private/setresult/SCENE_FETCHQUEUE&<base64 json>').
   App -> page: _handleMessageFromPink({responseId, responseData}) hands the answer to the call's callback. */
(function () {
    if (window.PinkJSBridge) {
        return;
    }
    var sendQueue = [];
    var callbacks = {};
    var uniqueId = 1;

    function toBase64(text) {
        return window.btoa(unescape(encodeURIComponent(text)));
    }

    function callHandler(handlerName, data, responseCallback) {
        var message = {handlerName: handlerName, data: data || {}};
        if (typeof data === 'function') {
            responseCallback = data;
            message.data = {};
        }
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            callbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        sendQueue.push(message);
        window.prompt('', 'pink://dispatch_message/');
    }

    function _fetchQueue() {
        if (sendQueue.length === 0) {
            return;
        }
        var messageQueueString = JSON.stringify(sendQueue);
        sendQueue = [];
        window.prompt('', 'pink://private/setresult/SCENE_FETCHQUEUE&' + toBase64(messageQueueString));
    }

    function _handleMessageFromPink(message) {
        if (typeof message === 'string') {
            message = JSON.parse(message);
        }
        var responseCallback = callbacks[message.responseId];
        if (responseCallback) {
            delete callbacks[message.responseId];
            responseCallback(message.responseData);
        }
    }

    window.PinkJSBridge = {
        callHandler: callHandler,
        _fetchQueue: _fetchQueue,
        _handleMessageFromPink: _handleMessageFromPink
    };

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('PinkJSBridgeReady', false, false);
    readyEvent.bridge = window.PinkJSBridge;
    document.dispatchEvent(readyEvent);
})();

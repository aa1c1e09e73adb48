// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatClientNotExistException (the SDK can't be
// had): the error reported when no WeChat client is installed.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
    public WechatClientNotExistException() {
        super("WechatClientNotExistException");
    }
}

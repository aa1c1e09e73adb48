// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WXMediaMessage (the SDK can't be had): a message
// from the WeChat client.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public Object mediaObject;
}

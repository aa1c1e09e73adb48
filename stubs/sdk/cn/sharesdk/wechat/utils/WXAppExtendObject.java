// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WXAppExtendObject (the SDK can't be had): an
// app message's custom info.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}

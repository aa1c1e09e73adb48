package com.dorrono.libs.vmshare;

/**
 * 分享SDK基类
 *
 */
public interface IShare {

    /**
     * 分享新浪微博
     */
    void shareSina(ShareBody body, ShareResultListener listener);

    /**
     * 分享QQ
     */
    void shareQQ(ShareBody body, ShareResultListener listener);

    /**
     * 分享QQ空间
     */
    void shareQZone(ShareBody body, ShareResultListener listener);

    /**
     * 分享微信微信
     */
    void shareWechat(ShareBody body, ShareResultListener listener);

    /**
     * 分享微信圈
     */
    void shareWechatCircle(ShareBody body, ShareResultListener listener);

    /**
     * 指定分享方式
     */
    void share(Platform platform, ShareBody body, ShareResultListener listener);
}

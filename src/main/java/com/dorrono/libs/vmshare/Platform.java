package com.dorrono.libs.vmshare;

/**
 * 支持的平台
 */
public enum Platform {

    /**
     * 新浪
     */
    SINA,

    /**
     * QQ
     */
    QQ,

    /**
     * QQ空间
     */
    QZONE,

    /**
     * 微信朋友圈
     */
    WEIXIN_CIRCLE,

    /**
     * 微信
     */
    WEIXIN,

}

/*
 * Enumerates the share platforms, plus an UNKNOWN value.
 */
package app.share;

/**
 * 分享平台
 */
public enum CollectItem {

    SINA,
    QQ,
    QZONE,
    WEIXIN_CIRCLE,
    WEIXIN,
    UNKNOWN
}

package com.dorrono.libs.vmshare.share;

import app.share.CollectItem;

/**
 * 
 * @Description 分享模块接口
 *
 */
public interface IShare 
{
	/**
	 * 分享到指定平台
	 * @param platform 分享的平台
	 * @param shareData 分享的内容
	 * @param shareCallback 分享结果的callback
	 */
	void share(CollectItem platform, ShareData shareData, ShareCallback shareCallback);
	/**
	 * 分享到QQ
	 * @param shareData 分享的内容
	 * @param shareCallback 分享结果的callback
	 */
	void shareQQ(ShareData shareData, ShareCallback shareCallback);
	/**
	 * 分享到QQ空间
	 * @param shareData 分享的内容
	 * @param shareCallback 分享结果的callback
	 */
	void shareQZone(ShareData shareData, ShareCallback shareCallback);
	/**
	 * 分享到微信
	 * @param shareData 分享的内容
	 * @param shareCallback 分享结果的callback
	 */
	void shareWechat(ShareData shareData, ShareCallback shareCallback);
	/**
	 * 分享到微信朋友圈
	 * @param shareData 分享的内容
	 * @param shareCallback 分享结果的callback
	 */
	void shareWechatCircle(ShareData shareData, ShareCallback shareCallback);
	/**
	 * 分享到新浪微博
	 * @param shareData 分享的内容
	 * @param shareCallback 分享结果的callback
	 */
	void shareSina(ShareData shareData, ShareCallback shareCallback);

}

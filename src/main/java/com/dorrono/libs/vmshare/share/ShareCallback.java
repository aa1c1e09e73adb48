package com.dorrono.libs.vmshare.share;

import app.share.CollectItem;

/**
 * 
 * @Description 分享结果回调接口
 * 
 */
public interface ShareCallback 
{
	/**
	 * 分享成功
	 * @param platform 分享的平台
	 */
	void onSuccess(CollectItem platform);
	/**
	 * 分享失败
	 * @param platform 分享的平台
	 */
	void onFail(CollectItem platform);
	/**
	 * 分享被取消
	 * @param platform 分享的平台
	 */
	void onCancel(CollectItem platform);
}

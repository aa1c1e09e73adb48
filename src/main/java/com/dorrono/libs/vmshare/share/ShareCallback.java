package com.dorrono.libs.vmshare.share;

import com.dorrono.libs.vmshare.PlatformConstant;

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
	void onSuccess(PlatformConstant platform);
	/**
	 * 分享失败
	 * @param platform 分享的平台
	 */
	void onFail(PlatformConstant platform);
	/**
	 * 分享被取消
	 * @param platform 分享的平台
	 */
	void onCancel(PlatformConstant platform);
}

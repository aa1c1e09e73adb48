/*
 * Shows a full-screen share popup whose content is set through its setters before it is displayed.
 * A tap on a target calls showShare with the platform name and its Platform constant. It then
 * records a statistic keyed by shareType and the click id, and dismisses. showShare builds one
 * ShareBody and picks the title and text for each platform from the stored fields.
 */
package dorrono.com.activity.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dorrono.libs.vmshare.Platform;
import com.dorrono.libs.vmshare.ShareBody;
import com.dorrono.libs.vmshare.ShareManager;

import java.io.File;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;

public class ShareWindow extends PopupWindow implements View.OnClickListener {

	private Activity context;
	private View conentView;

	public ShareWindow(Activity context) {
		this.context = context;
		conentView = LayoutInflater.from(context).inflate(R.layout.popwindow_share, null);
		setContentView(conentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);
		conentView.findViewById(R.id.momoents).setOnClickListener(this);
		conentView.findViewById(R.id.wechat).setOnClickListener(this);
		conentView.findViewById(R.id.qq).setOnClickListener(this);
		conentView.findViewById(R.id.qzone).setOnClickListener(this);
		conentView.findViewById(R.id.weibo).setOnClickListener(this);
		conentView.findViewById(R.id.shareback).setOnClickListener(this);
		// Taps on the content view match no case, so they still record a statistic with an empty
		// click id before dismissing.
		conentView.setOnClickListener(this);
	}

	/**
	 * shareType is the prefix of the statistics key, and stays empty unless it is set.
	 */
	private String shareType = "";

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	private String mImagePath, mQQTitle, mMomentsTitle,mImageUrl,mContentUrl,mQQText,mSinaWeiboText;

	public void setmImagePath(String mImagePath) {
		this.mImagePath = mImagePath;
	}

	public void setmQQTitle(String mQQTitle) {
		this.mQQTitle = mQQTitle;
	}

	public void setmMomentsTitle(String mMomentsTitle) {
		this.mMomentsTitle = mMomentsTitle;
	}

	public void setmImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}

	public void setmContentUrl(String mContentUrl) {
		this.mContentUrl = mContentUrl;
	}

	public void setmQQText(String mQQText) {
		this.mQQText = mQQText;
	}

	public void setmSinaWeiboText(String mSinaWeiboText) {
		this.mSinaWeiboText = mSinaWeiboText;
	}

	@Override
	public void onClick(View view) {
		String platName = "";
		String clickId = "";
		switch (view.getId()) {
			case R.id.momoents:
				platName = "WechatMoments";
				clickId = "sharetoPYQ";
				showShare(context, platName, false,Platform.WEIXIN_CIRCLE);
				break;
			case R.id.wechat:
				platName = "Wechat";
				clickId = "sharetoWechat";
				showShare(context, platName, false,Platform.WEIXIN);
				break;
			case R.id.qq:
				platName = "QQ";
				clickId = "sharetoWeibo";
				showShare(context, platName, false,Platform.QQ);
				break;
			case R.id.qzone:
				platName = "QZone";
				clickId = "sharetoQQzone";
				showShare(context, platName, false,Platform.QZONE);
				break;
			case R.id.weibo:
				platName = "SinaWeibo";
				clickId = "sharetoQQ";
				showShare(context, platName, false,Platform.SINA);
				break;
			case R.id.shareback:
			case R.id.window_container:
				dismiss();
				return;
			case R.id.share_container:
				return;

		}
		MyApplication.getInstance().clickStatistics(context,shareType + "_" + clickId);
		dismiss();
	}

	public void showShare(Context context, String platformToShare, boolean showContentEdit,Platform platform) {
		ShareBody oks = new ShareBody();
		// Moments gets mMomentsTitle with no title link. Every other platform gets mQQTitle,
		// linked to mContentUrl.
		if (platformToShare.equals("WechatMoments")) {
			oks.setTitle(mMomentsTitle);
		}else {
			oks.setTitle(mQQTitle);
			oks.setTitleUrl(mContentUrl);
		}
		// Weibo gets its own text, and every other platform shares mQQText.
		if (platformToShare.equals("SinaWeibo")) {
			oks.setContent(mSinaWeiboText);
		}else {
			oks.setContent(mQQText);
		}
		// A non-empty mImagePath only switches on a local image. The path actually used is the
		// fixed file ic_launcher1.png in the app cache directory, not mImagePath.
		if (!TextUtils.isEmpty(mImagePath)) {
			oks.setImagePath(new File(context.getCacheDir(), "ic_launcher1.png").getAbsolutePath());
		}

		// A remote image URL is added when present, independent of the local image, so a body can
		// carry both.
		if (!TextUtils.isEmpty(mImageUrl)) {
			oks.setImageUrl(mImageUrl);
		}

		oks.setUrl(mContentUrl);
		oks.setSite("V电影");
		ShareManager.newInstance().share(platform, oks, null);
	}
}

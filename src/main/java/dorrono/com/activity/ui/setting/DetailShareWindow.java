/*
 * Shows a full-screen share popup with five targets and sends a detail page to the one that is
 * tapped. setContent must run before a tap, because onClick passes its title, picture and
 * ShareLink to doShare. onClick maps the tapped button to a platform name and a statistics id,
 * calls the static doShare, records "shareType_clickId", and dismisses. doShare fills a ShareBody
 * and picks the link for each platform from the ShareLink.
 */
package dorrono.com.activity.ui.setting;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dorrono.libs.vmshare.ShareBody;
import com.dorrono.libs.vmshare.ShareManager;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.entity.ShareLink;

public class DetailShareWindow extends PopupWindow implements View.OnClickListener {

	private String shareType;
	private String title;
	private String picUrl;
	private ShareLink urlList;
	private Activity context;
	private String weiboPicUrl = "";
	private View conentView;
	private View share_container;

	public DetailShareWindow(Activity context) {
		this.context = context;
		conentView = LayoutInflater.from(context).inflate(R.layout.popwindow_share, null);
		setContentView(conentView);
		setAnimationStyle(R.style.SharePopupAnimation);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// The transparent drawable makes the window background invisible. With it set, outside
		// touches and the back key can close the popup.
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);
		conentView.findViewById(R.id.momoents).setOnClickListener(this);
		conentView.findViewById(R.id.wechat).setOnClickListener(this);
		conentView.findViewById(R.id.qq).setOnClickListener(this);
		conentView.findViewById(R.id.qzone).setOnClickListener(this);
		conentView.findViewById(R.id.weibo).setOnClickListener(this);
		conentView.findViewById(R.id.shareback).setOnClickListener(this);
		// Taps on the share panel return early and do nothing, so a tap inside the panel but off a
		// button does not close the popup.
		conentView.findViewById(R.id.share_container).setOnClickListener(this);
		share_container = conentView.findViewById(R.id.share_container);
		conentView.setOnClickListener(this);
	}

	public void setContent(String shareType,String title, String picUrl, ShareLink urlList) {
		this.shareType = shareType;
		this.title = title;
		this.picUrl = picUrl;
		this.urlList = urlList;
	}
	@Override
	public void onClick(View view) {
		// platName stays null for any id the switch does not list, such as the content view. Those
		// taps skip sharing and go straight to the final dismiss.
		String platName = null;
		String clickId = "";
		switch (view.getId()) {
			case R.id.momoents:
				platName = "WechatMoments";
				clickId = "sharetoPYQ";
				break;
			case R.id.wechat:
				platName = "Wechat";
				clickId = "sharetoWechat";
				break;
			case R.id.qq:
				platName = "QQ";
				clickId = "sharetoWeibo";
				break;
			case R.id.qzone:
				platName = "QZone";
				clickId = "sharetoQQzone";
				break;
			case R.id.weibo:
				platName = "SinaWeibo";
				clickId = "sharetoQQ";
				break;
			case R.id.shareback:
			case R.id.window_container:
				dismiss();
				return;
			case R.id.share_container:
				return;
		}

		if (platName != null) {
			// Empty summary and Weibo picture are passed here, so the default content text is
			// used.
			doShare(platName,title,picUrl,urlList,"","");
			MyApplication.getInstance().clickStatistics(context,shareType + "_" + clickId);
		}
		dismiss();
	}

	/**
	 * type must be one of the five platform names. Any other value fills the body but shares
	 * nothing. urlList must be non-null for every listed type, because each branch reads a link
	 * from it.
	 */
	public static void doShare(String type, String title, String picUrl, ShareLink urlList,String summary,String weiboPicUrl) {
		ShareBody oks = new ShareBody();
		oks.setSite("V电影");
		oks.setImageUrl(picUrl);
		if (TextUtils.isEmpty(summary)) {
			oks.setContent("分享自#V电影#android客户端");
		} else {
			oks.setContent(summary);
		}
		if (type.equals("WechatMoments")) {
			oks.setTitle(title);
			oks.setUrl(urlList.getWeixin());
			oks.setTitleUrl(urlList.getWeixin());
			ShareManager.newInstance().shareWechatCircle(oks, null);
		} else if (type.equals("Wechat")) {
			oks.setTitle(title);
			oks.setUrl(urlList.getWeixin());
			oks.setTitleUrl(urlList.getWeixin());
			ShareManager.newInstance().shareWechat(oks, null);
		} else if (type.equals("QQ")) {
			oks.setTitle(title);
			oks.setUrl(urlList.getQq());
			oks.setTitleUrl(urlList.getQq());
			ShareManager.newInstance().shareQQ(oks, null);
		} else if (type.equals("QZone")) {
			oks.setTitle(title);
			// Only QZone also sets the site URL.
			oks.setSiteUrl(urlList.getQzone());
			oks.setUrl(urlList.getQzone());
			oks.setTitleUrl(urlList.getQzone());
			ShareManager.newInstance().shareQZone(oks, null);
		} else if (type.equals("SinaWeibo")) {
			// For Weibo, picUrl is replaced by weiboPicUrl. Any summary is also overwritten with
			// "title | Weibo link" plus an attribution.
			oks.setImageUrl(weiboPicUrl);
			oks.setContent(String.format("%s | %s （分享自@V电影 android客户端）", title, urlList.getSweibo()));
			oks.setUrl(urlList.getSweibo());
			oks.setTitleUrl(urlList.getSweibo());
			ShareManager.newInstance().shareSina(oks, null);
		}
	}
}

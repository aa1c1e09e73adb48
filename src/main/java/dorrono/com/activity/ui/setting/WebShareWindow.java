/*
 * Shares a web page to one of five platforms from a full-screen popup. setContent stores the page
 * fields. Each tap builds a ShareBody from them, using url as the link, title link and site link,
 * and passes it with shareResultListener. That listener dismisses the popup only when a share
 * succeeds. Failure and cancel are only logged, and the popup stays open.
 */
package dorrono.com.activity.ui.setting;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dorrono.libs.vmshare.Platform;
import com.dorrono.libs.vmshare.ShareBody;
import com.dorrono.libs.vmshare.ShareManager;
import com.dorrono.libs.vmshare.ShareResultListener;

import dorrono.com.activity.R;
import dorrono.com.activity.util.Logger2;

public class WebShareWindow extends PopupWindow implements View.OnClickListener {

	private static final String TAG = WebShareWindow.class.getSimpleName();
	private Context context;
	private View conentView;

	private String title, des, weiboDes, picUrl, url;

	/**
	 * Dismissing on success closes the popup only after the platform reports a completed share.
	 */
	private ShareResultListener shareResultListener = new ShareResultListener() {
		@Override
		public void onSuccess(Platform platform) {
			Logger2.info(TAG, "onComplete : " + platform);
			dismiss();
		}

		@Override
		public void onFail(Platform platform) {
			Logger2.info(TAG, "onError ： " + platform);
		}

		@Override
		public void onCancel(Platform platform) {
			Logger2.info(TAG, "onCancel ： " + platform);
		}
	};

	public WebShareWindow(Context context) {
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
		conentView.setOnClickListener(this);
	}

	public void setContent(String title, String des, String weiboDes, String picUrl, String url) {
		this.title = title;
		this.picUrl = picUrl;
		this.des = des;
		// The Weibo text is built once as "weiboDes | url". Java string concatenation writes a
		// null part as "null".
		this.weiboDes = weiboDes + " | " + url;
		this.url = url;
	}

	@Override
	public void onClick(View view) {
		// The body is filled before the switch, so it is also built for back-button and background
		// taps that share nothing.
		ShareBody oks = new ShareBody();
		oks.setTitle(title);
		oks.setContent(des);
		oks.setUrl(url);
		oks.setTitleUrl(url);
		oks.setSiteUrl(url);
		oks.setImageUrl(picUrl);
		oks.setSite("V电影");
		switch (view.getId()) {
			case R.id.momoents:
				ShareManager.newInstance().shareWechatCircle(oks, shareResultListener);
				break;
			case R.id.wechat:
				ShareManager.newInstance().shareWechat(oks, shareResultListener);
				break;
			case R.id.qq:
				ShareManager.newInstance().shareQQ(oks, shareResultListener);
				break;
			case R.id.qzone:
				ShareManager.newInstance().shareQZone(oks, shareResultListener);
				break;
			case R.id.weibo:
				// Weibo replaces the plain description with the prebuilt text that carries the
				// link.
				oks.setContent(weiboDes);
				ShareManager.newInstance().shareSina(oks, shareResultListener);
				break;
			// Only the back button dismisses here. Taps on the content view match no case and
			// leave the popup open.
			case R.id.shareback:
				dismiss();
				break;
		}
	}
}

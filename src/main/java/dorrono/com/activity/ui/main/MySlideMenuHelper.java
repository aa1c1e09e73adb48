/*
 * Runs the slide-out side menu of a host activity. The constructor finds the menu views, wires
 * their clicks, registers a login/logout receiver and a download listener, builds three animator
 * sets and starts with the menu hidden. show() and hide() flip isShow and start the show animation
 * or one of two close animations. The shared end listener finishes hiding only if isShow is still
 * false. Navigation clicks hide the menu and post a delayed message, so the page switch comes
 * after the fade. onDestroy() must be called to remove the listener and receiver.
 */
package dorrono.com.activity.ui.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.controller.UserManager;
import dorrono.com.activity.entity.DownloadObject;
import dorrono.com.activity.entity.User;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.parser.BaseParser;
import dorrono.com.activity.ui.ActiveWebViewActivity;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.ui.download.DownloadManager;
import dorrono.com.activity.ui.download.DownloadStateListener;
import dorrono.com.activity.ui.download.activity.MyDownloadActivity;
import dorrono.com.activity.ui.login.LoginActivity;
import dorrono.com.activity.ui.setting.SettingActivity;
import dorrono.com.activity.ui.usercenter.MessageActivity;
import dorrono.com.activity.ui.usercenter.MyCollectActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.widget.CustomDialog;

/**
 * Each clickable menu view shares this single listener, and onClick dispatches on the view id.
 */
public class MySlideMenuHelper implements View.OnClickListener {

	private static final String TAG = MySlideMenuHelper.class.getSimpleName();

	private final BaseActivity mActivity;

	private final View mMenuView;
	private final View mShadeView;

	private final ImageView mAvatarImageView;
	private final TextView mNameTextView;
	private final View mHomeView;
	private final View mSeriesView;
	private final View mChannelView;
	private final View mBehindView;
	private final View mRecommendView;
	private final View mDownloadFlagView;
	private final View mCloseView;

	/**
	 * The open/closed state that show() and hide() use to skip repeat calls. The close listener
	 * also reads it to tell a finished close from one cancelled by a reopen.
	 */
	public boolean isShow = false;

	/**
	 * mCloseAnimator runs on the close button and plays the close-button shrink. mCloseAnimator1
	 * runs on page switches and only fades the shade and menu.
	 */
	private AnimatorSet mShowAnimator;
	private AnimatorSet mCloseAnimator;
	private AnimatorSet mCloseAnimator1;

	/**
	 * Set only while a logged-in user has a non-empty card URL. When that stops holding, the item
	 * is hidden, but the field keeps its last value.
	 */
	private String mcard_url;

	public MySlideMenuHelper(BaseActivity activity) {
		mActivity = activity;

		mMenuView = mActivity.findViewById(R.id.menu);
		mShadeView = mActivity.findViewById(R.id.shade);

		mAvatarImageView = (ImageView) mActivity.findViewById(R.id.avatar);
		mNameTextView = (TextView) mActivity.findViewById(R.id.name);
		mHomeView = mActivity.findViewById(R.id.home);
		mSeriesView = mActivity.findViewById(R.id.series);
		mChannelView = mActivity.findViewById(R.id.channel);
		mBehindView = mActivity.findViewById(R.id.behind);
		mRecommendView = mActivity.findViewById(R.id.menu_dorrono_home);
		mDownloadFlagView = mActivity.findViewById(R.id.downloadFlag);
		mCloseView = mActivity.findViewById(R.id.close);

		// 接收登录和注销通知
		IntentFilter intentFilter = new IntentFilter();
		// Both actions get the same handling: the receiver only re-evaluates whether the card item
		// is shown.
		intentFilter.addAction("dorrono.login");
		intentFilter.addAction("dorrono.logout");
		// The receiver is registered with the activity here and unregistered in onDestroy().
		activity.registerReceiver(loginBroadcastReceiver, intentFilter);

		updateVMHomeView();

		// Home starts selected, so a later home message (what 1) changes nothing until another
		// page has been chosen.
		mHomeView.setSelected(true);
		mAvatarImageView.setOnClickListener(this);
		mNameTextView.setOnClickListener(this);
		mHomeView.setOnClickListener(this);
		mSeriesView.setOnClickListener(this);
		mChannelView.setOnClickListener(this);
		mBehindView.setOnClickListener(this);
		mRecommendView.setOnClickListener(this);
		mMenuView.findViewById(R.id.setting).setOnClickListener(this);
		mMenuView.findViewById(R.id.message).setOnClickListener(this);
		mMenuView.findViewById(R.id.cache).setOnClickListener(this);
		mMenuView.findViewById(R.id.like).setOnClickListener(this);
		mMenuView.findViewById(R.id.close).setOnClickListener(this);

		// The menu stays out of layout until show() makes it visible. The items' alpha is zeroed
		// in initAnimator.
		mMenuView.setVisibility(View.GONE);
		mShadeView.setVisibility(View.GONE);

		initAnimator();

		refreshView();

		getUserInfo();

		updateDownloadFlag();

		// This registration is paired with the removal in onDestroy(). Until then the helper stays
		// referenced by the download manager.
		DownloadManager.getInstance().addDownloadStateListener(
				mDownloadStateListener);

		getConfig();
	}

	/**
	 * Delayed page switches posted from onClick land here, on the thread that built this helper.
	 * Each handled what value selects one item, clears the others and asks the host to show that
	 * page. The cast means the host must be a MainActivity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The isSelected check keeps a tap on the current page from reloading it.
				if (!mHomeView.isSelected()) {
					mHomeView.setSelected(true);
					mSeriesView.setSelected(false);
					mChannelView.setSelected(false);
					mBehindView.setSelected(false);
					mRecommendView.setSelected(false);
					((MainActivity) mActivity).showIndexPage();
				}
			} else if (msg.what == 2) {
				if (!mSeriesView.isSelected()) {
					mHomeView.setSelected(false);
					mSeriesView.setSelected(true);
					mChannelView.setSelected(false);
					mBehindView.setSelected(false);
					mRecommendView.setSelected(false);
					((MainActivity) mActivity).showSeriesPage();
				}
			} else if (msg.what == 3) {
			} else if (msg.what == 4) {
				if (!mBehindView.isSelected()) {
					mHomeView.setSelected(false);
					mSeriesView.setSelected(false);
					mChannelView.setSelected(false);
					mBehindView.setSelected(true);
					mRecommendView.setSelected(false);
					((MainActivity) mActivity).showBackPage();
				}
			}
		};
	};

	/**
	 * Both close sets share this listener. The show set has none, so the views stay visible after
	 * opening.
	 */
	private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator arg0) {
		}

		@Override
		public void onAnimationRepeat(Animator arg0) {
		}

		@Override
		public void onAnimationEnd(Animator arg0) {
			// show() sets isShow before cancelling the close sets. The cancel still fires
			// onAnimationEnd, and this return keeps the menu from being hidden while it opens.
			if (isShow) {
				return;
			}
			mShadeView.setVisibility(View.GONE);
			mMenuView.setVisibility(View.GONE);

			// Puts the items back in their start state, alpha 0 and close scale 0, so the next
			// show() fades them in again.
			mHomeView.setAlpha(0);
			mChannelView.setAlpha(0);
			mSeriesView.setAlpha(0);
			mBehindView.setAlpha(0);
			mRecommendView.setAlpha(0);
			mCloseView.setScaleX(0);
			mCloseView.setScaleY(0);
		}

		@Override
		public void onAnimationCancel(Animator arg0) {
		}
	};

	// 登录或注销状态改变后广播接收器
	private BroadcastReceiver loginBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateVMHomeView();
		}

	};

	/**
	 * The card item is visible only with a login and a non-empty URL. For example, a logged-in
	 * user with an empty URL gets GONE.
	 */
	private void updateVMHomeView() {
		if (UserManager.isLogin()
				&& !TextUtils.isEmpty(UserManager.getUser().getMcard_url())) {
			mcard_url = UserManager.getUser().getMcard_url();
			mRecommendView.setVisibility(View.VISIBLE);
		} else {
			mRecommendView.setVisibility(View.GONE);
		}
	}

	private void startVMHomePage() {
		Bundle bundle = new Bundle();
		bundle.putString("URL_KEY", mcard_url);
		// Opens the web page for the cached card URL with request code 2.
		ActivityUtil.next(mActivity, ActiveWebViewActivity.class, bundle, 2);
	}

	private void getConfig() {
		RequestParams params = new RequestParams();
		HttpClientApi.post(mActivity, "config/config", params,
				new BaseParser() {

					@Override
					public Object parseIType(JSONObject object)
							throws JSONException {
						// getJSONObject throws if "data" is missing. optString gives "" for a
						// missing key, so the parsed result is then false.
						JSONObject data = object.getJSONObject("data");
						String show_apps = data.optString("ANDROID_SHOW_APPS");
						return show_apps.equals("1");
					}

				}, new HttpResponseHandler() {

					@Override
					public void onSuccess(Object object) {
					}

					@Override
					public void onFailure(int errCode, String content,boolean modelMsgFlag) {
					}

				});
	}

	/**
	 * The download listener and the login receiver are removed here; the handlers may still
	 * deliver pending delayed messages after this.
	 */
	protected void onDestroy() {
		DownloadManager.getInstance().removeDownloadStateListener(
				mDownloadStateListener);
		mActivity.unregisterReceiver(loginBroadcastReceiver);
	}

	public void onResume() {
		// 界面刷新获取用户信息，暂屏蔽
		getUserInfo();
	}

	/**
	 * For a logged-in user, the message dot is hidden only when MainActivity.messageFlag is
	 * exactly "0"; any other value shows it. Logged out, the dot is always hidden.
	 */
	public void refreshView() {
		if (UserManager.isLogin()) {
			User user = UserManager.getUser();
			ImageLoader.getInstance().displayImage(user.getAvatar(),
					mAvatarImageView, GlobalConfig.avatarOption);
			mNameTextView.setText(user.getUsername());
			mMenuView.findViewById(R.id.messageFlag).setVisibility(
					MainActivity.messageFlag.equals("0") ? View.GONE
							: View.VISIBLE);
		} else {
			mAvatarImageView.setImageResource(R.drawable.default_avatar);
			mNameTextView.setText("点击登录");
			mMenuView.findViewById(R.id.messageFlag).setVisibility(View.GONE);
		}
	}

	private void getUserInfo() {
	}

	// 跟新下载小红点
	private void updateDownloadFlag() {
		// The flag comes from the cache, defaulting to "0". Only "1" shows the red dot, so a
		// missing value keeps it hidden.
		String downloadFlag = CachePreferences.getInstance().get(false,
				"downloadFlag", "0");
		mDownloadFlagView.setVisibility(downloadFlag.equals("1") ? View.VISIBLE
				: View.GONE);
	}

	@Override
	public void onClick(View v) {
		// A tap that ScreenUtil counts as too fast after the previous one is dropped before any
		// branch runs.
		if (ScreenUtil.isFastClick()) {
			return;
		}

		new Bundle();
		switch (v.getId()) {
		case R.id.close:
			MyApplication.getInstance().clickStatistics(mActivity,
					"Menu_clickCloseButton");
			// Flag 0 picks mCloseAnimator, which shrinks the close button and delays the fade by
			// 200 ms.
			hide(0);
			break;
		case R.id.avatar:
			if (!UserManager.isLogin()) {
				MyApplication.getInstance().clickStatistics(mActivity,
						"Menu_clickPortraittoLogin");
				// Request code 99 marks the login launch; the name, message and like branches use
				// the same code.
				ActivityUtil.next(mActivity, LoginActivity.class, null, 99);
				return;
			}

			// Tapping the avatar while logged in asks for confirmation. Only a button callback
			// with which == 1 logs out; any other value just dismisses the dialog.
			CustomDialog quitDialog = new CustomDialog(mActivity, "提示",
					"确定退出登录？", "取消", "确定",
					new CustomDialog.OnButtonClickListener() {

						@Override
						public void onButtonClick(Dialog dialog, int which) {
							dialog.dismiss();
							if (which == 1) {
								MyApplication.getInstance().clickStatistics(
										mActivity, "Menu_clickPortraittoLogout");
								MyApplication.getInstance().logout(mActivity);
							}
						}
					}, true);
			quitDialog.show();
			break;
		case R.id.name:
			if (!UserManager.isLogin()) {
				MyApplication.getInstance().clickStatistics(mActivity,
						"Menu_clickPortraittoLogin");
				ActivityUtil.next(mActivity, LoginActivity.class, null, 99);
			}
			break;
		case R.id.home:
			MyApplication.getInstance()
					.clickStatistics(mActivity, "Menu_clickHomePage");
			hide(1);
			// The 300 ms delay matches the 300 ms fade of mCloseAnimator1, so the page changes
			// once the menu has faded out.
			mHandler.sendEmptyMessageDelayed(1, 300);
			break;
		case R.id.series:
			MyApplication.getInstance().clickStatistics(mActivity,
					"Menu_clickSeries");
			hide(1);
			mHandler.sendEmptyMessageDelayed(2, 300);
			break;
		case R.id.channel:
			MyApplication.getInstance().clickStatistics(mActivity,
					"Menu_clickChannel");
			hide(1);
			mHandler.sendEmptyMessageDelayed(3, 300);
			break;
		case R.id.behind:
			MyApplication.getInstance().clickStatistics(mActivity,
					"Menu_clickBackStage");
			hide(1);
			mHandler.sendEmptyMessageDelayed(4, 300);
			break;
		case R.id.setting:
			MyApplication.getInstance().clickStatistics(mActivity,
					"Menu_clickPortraittoLogin");
			ActivityUtil.next(mActivity, SettingActivity.class);
			break;
		case R.id.cache:
			MyApplication.getInstance().clickStatistics(mActivity,
					"Menu_clickDownload");
			// The cached flag is cleared before the dot is refreshed, so updateDownloadFlag()
			// reads "0" and hides it.
			CachePreferences.getInstance().put(false, "downloadFlag", "0");
			ActivityUtil.next(mActivity, MyDownloadActivity.class);
			updateDownloadFlag();
			break;
		case R.id.menu_dorrono_home:
			startVMHomePage();
			break;
		case R.id.message:
			if (!UserManager.isLogin()) {
				ActivityUtil.next(mActivity, LoginActivity.class, null, 99);
			} else {
				MyApplication.getInstance().clickStatistics(mActivity,
						"Menu_clickMessage");
				ActivityUtil.next(mActivity, MessageActivity.class);
				// 消息小红点点击跳转后就不显示
				mMenuView.findViewById(R.id.messageFlag).setVisibility(
						View.GONE);
				// The static flag and the cached entry are both cleared, so a later refreshView()
				// or restart does not bring the dot back.
				MainActivity.messageFlag = "0";
				CachePreferences.getInstance().remove(true, "messageFlag");
			}
			break;
		case R.id.like:
			MyApplication.getInstance().clickStatistics(mActivity,
					"Menu_clickLike");
			if (!UserManager.isLogin()) {
				ActivityUtil.next(mActivity, LoginActivity.class, null, 99);
			} else {
				ActivityUtil.next(mActivity, MyCollectActivity.class);
			}
			break;
		default:
			break;
		}
	}

	private void initAnimator() {
		// Both pivots sit at 23.5 dp, so the close button scales about that point and not about
		// its top-left corner.
		mCloseView.setPivotX(ScreenUtil.dp2px(23.5f));
		mCloseView.setPivotY(ScreenUtil.dp2px(23.5f));

		mHomeView.setAlpha(0);
		mChannelView.setAlpha(0);
		mSeriesView.setAlpha(0);
		mBehindView.setAlpha(0);
		mRecommendView.setAlpha(0);
		mCloseView.setScaleX(0);
		mCloseView.setScaleY(0);

		mShowAnimator = new AnimatorSet();
		ObjectAnimator shadeShow = ObjectAnimator.ofFloat(mShadeView, "alpha",
				0, 0.5f);
		shadeShow.setDuration(300);
		ObjectAnimator menuShow = ObjectAnimator
				.ofFloat(mMenuView, "alpha", 0, 1);
		menuShow.setDuration(300);
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(mHomeView, "alpha", 0, 1);
		anim3.setDuration(0);
		ObjectAnimator anim4 = ObjectAnimator.ofFloat(mChannelView, "alpha", 0,
				1);
		anim4.setDuration(0);
		anim4.setStartDelay(50);
		ObjectAnimator anim5 = ObjectAnimator.ofFloat(mSeriesView, "alpha", 0,
				1);
		anim5.setDuration(0);
		anim5.setStartDelay(50);
		ObjectAnimator anim6 = ObjectAnimator.ofFloat(mBehindView, "alpha", 0,
				1);
		anim6.setDuration(0);
		anim6.setStartDelay(50);
		ObjectAnimator anim7 = ObjectAnimator.ofFloat(mRecommendView, "alpha",
				0, 1);
		anim7.setDuration(0);
		anim7.setStartDelay(50);
		ObjectAnimator anim8 = ObjectAnimator.ofFloat(mCloseView, "scaleX", 0,
				1.3f, 1);
		anim8.setDuration(300);
		ObjectAnimator anim9 = ObjectAnimator.ofFloat(mCloseView, "scaleY", 0,
				1.3f, 1);
		anim9.setDuration(300);
		// Shade (to 0.5) and menu (to 1) fade in together over 0–300 ms. The items then pop in
		// with zero duration, each after the previous one plus a 50 ms delay: home at 300, channel
		// at 350, series at 400, behind at 450, recommend at 500 ms.
		mShowAnimator.play(shadeShow).with(menuShow);
		mShowAnimator.play(anim3).after(menuShow);
		mShowAnimator.play(anim4).after(anim3);
		mShowAnimator.play(anim5).after(anim4);
		mShowAnimator.play(anim6).after(anim5);
		mShowAnimator.play(anim7).after(anim6);
		// The close button scales from 0 up to 1.3 and back to 1 between 300 and 600 ms, alongside
		// the item cascade.
		mShowAnimator.play(anim8).after(menuShow);
		mShowAnimator.play(anim9).after(menuShow);

		mCloseAnimator = new AnimatorSet();
		ObjectAnimator shadeHide = ObjectAnimator.ofFloat(mShadeView, "alpha",
				0.5f, 0);
		shadeHide.setDuration(300);
		shadeHide.setStartDelay(200);
		ObjectAnimator menuHide = ObjectAnimator
				.ofFloat(mMenuView, "alpha", 1, 0);
		menuHide.setDuration(300);
		menuHide.setStartDelay(200);
		anim8 = ObjectAnimator.ofFloat(mCloseView, "scaleX", 1, 1.3f, 0);
		anim8.setDuration(300);
		anim9 = ObjectAnimator.ofFloat(mCloseView, "scaleY", 1, 1.3f, 0);
		anim9.setDuration(300);
		// The close button overshoots to 1.3 and shrinks to 0 over 0–300 ms. Shade and menu fade
		// from 200 to 500 ms, so the whole set ends at 500 ms and then the listener hides the
		// views.
		mCloseAnimator.play(anim8).with(anim9);
		mCloseAnimator.play(shadeHide);
		mCloseAnimator.play(menuHide);
		mCloseAnimator.addListener(mAnimatorListener);

		// The page-switch close runs a plain 300 ms fade of shade and menu, with no close-button
		// motion.
		mCloseAnimator1 = new AnimatorSet();
		ObjectAnimator shadeHide1 = ObjectAnimator.ofFloat(mShadeView, "alpha",
				0.5f, 0);
		shadeHide1.setDuration(300);
		ObjectAnimator menuHide1 = ObjectAnimator
				.ofFloat(mMenuView, "alpha", 1, 0);
		menuHide1.setDuration(300);
		mCloseAnimator1.play(shadeHide1).with(menuHide1);
		mCloseAnimator1.addListener(mAnimatorListener);
	}

	/**
	 * isShow must be set before the cancels below: a cancelled set still calls onAnimationEnd, and
	 * that callback checks isShow.
	 */
	public void show() {
		if (isShow) {
			return;
		}
		isShow = true;
		mCloseAnimator.cancel();
		mCloseAnimator1.cancel();
		mMenuView.setVisibility(View.VISIBLE);
		mShadeView.setVisibility(View.VISIBLE);
		mShowAnimator.start();
		getUserInfo();
	}

	// 0 关闭 1 菜单切换
	public void hide(int closeFlag) {
		if (!isShow) {
			return;
		}
		isShow = false;
		if (closeFlag == 0) {
			mCloseAnimator.start();
		} else {
			mCloseAnimator1.start();
		}
	}

	/**
	 * Only onDownloadSuccess and onDownloadAdd act: each posts to mDownHandler, which applies the
	 * change on the handler's thread.
	 */
	private DownloadStateListener mDownloadStateListener = new DownloadStateListener() {

		@Override
		public void onNetChangeNotWifi() {
		}

		@Override
		public void setSpeed(DownloadObject metaData) {
		}

		@Override
		public void setProgress(float progress, DownloadObject metaData) {
		}

		@Override
		public void onNewDownloadStart(DownloadObject info) {
		}

		@Override
		public void onDownloadWait(DownloadObject info) {
		}

		@Override
		public void onDownloadSuccess(DownloadObject info) {
			mDownHandler.sendEmptyMessage(0);
		}

		@Override
		public void onDownloadStart(DownloadObject info) {
		}

		@Override
		public void onDownloadPause(DownloadObject info) {
		}

		@Override
		public void onDownloadFail(DownloadObject info) {
		}

		@Override
		public void onDownloadDelete(DownloadObject info) {
		}

		@Override
		public void onDownloadAdd(DownloadObject info) {
			mDownHandler.sendEmptyMessage(0);
		}
	};

	/**
	 * Sets the download red dot unless a MyDownloadActivity is anywhere in the application's
	 * activity list. In that case the user is already viewing downloads, and neither the flag nor
	 * the view changes.
	 */
	private Handler mDownHandler = new Handler() {

		public void handleMessage(Message msg) {
			for (int i = 0; i < MyApplication.getInstance().getActivityList()
					.size(); i++) {
				Activity activity = (Activity) MyApplication.getInstance()
						.getActivityList().get(i);
				if (activity instanceof MyDownloadActivity) {
					return;
				}
			}

			// The flag is stored before the finishing check, so even if this activity is closing,
			// the next menu built reads "1" in its constructor.
			CachePreferences.getInstance().put(false, "downloadFlag", "1");
			if (!mActivity.isFinishing()) {
				updateDownloadFlag();
			}

		};

	};
}

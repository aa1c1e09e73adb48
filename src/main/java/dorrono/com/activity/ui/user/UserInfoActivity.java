/*
 * Shows and edits the signed-in user's profile: the cached session user is rendered first and then
 * refreshed from the server, and each render also replaces the session copy. Row clicks in onClick
 * open the avatar chooser or the nickname or verification screens, or bind and unbind third-party
 * accounts. Server calls share one pattern: a loading indicator, a MagicApiRequest, errors sent to
 * showError and dismissal in finish. A view tag on each third-party row holds its bound state;
 * updateThirdBindView writes it and onThirdPartyItemClick reads it.
 */
package dorrono.com.activity.ui.user;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.share.ShareLoginManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dorrono.libs.vmshare.login.LoginData;

import app.share.CollectItem;

import java.util.List;

import me.galterix.sbeauty.picture.SelectPictureModule;

import dorrono.com.activity.R;
import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.entity.User;
import dorrono.com.activity.http2.MagicApiRequest;
import dorrono.com.activity.http2.UrlConfig;
import dorrono.com.activity.ui.user.beans.ThirdUserInfoBean;
import dorrono.com.activity.ui.user.beans.UserInfoBean;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.util.StatisticsTracker;

public class UserInfoActivity extends UserBaseActivity implements View.OnClickListener, SelectPictureModule.OnPictureChosenCallback {

    @BindView(R.id.userinfo_avatar)
    ImageView mAvatar;
    @BindView(R.id.userinfo_nickname)
    TextView mNickname;
    @BindView(R.id.userinfo_phone_number)
    TextView mPhone;
    @BindView(R.id.userinfo_layout)
    View layout;
    @BindView(R.id.banner_title)
    TextView mTitle;
    /**
     * Created in onCreate by SelectPictureModule.register; chosen pictures come back through
     * onPictureChosen.
     */
    SelectPictureModule pictureSelector;
    private static final String TAG = UserInfoActivity.class.getSimpleName();
    public static final String NICKNAME = "nickname";

    /**
     * Set only after a successful avatar upload; onBackPressed turns it into RESULT_OK for the
     * caller.
     */
    private boolean avatarChanged;

    private static final int REQUEST_CODE_REPLACE_PHONE = 20;
    private static final int REQUEST_CODE_MODIFY_NICKNAME = 21;

    /**
     * Requests read access to storage and hands the outcome to a UserInfoAlbumCallback built
     * around this activity; the camera request below follows the same flow.
     */
    private void requestStoragePermission() {
        ui.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE).done(new UserInfoAlbumCallback(this));
    }

    private void requestCameraPermission() {
        ui.requestPermission(Manifest.permission.CAMERA).done(new UserInfoCameraCallback(this));
    }

    /**
     * Fetches the user from UrlConfig.USER behind a non-cancelable indicator; success re-renders
     * through bindUserInfo.
     */
    private void loadUserInfo() {
        showLoading().setCancelable(false);
        MagicApiRequest.builder(UserInfoBean.class).get(UrlConfig.USER)
                .success(response -> bindUserInfo(response.data))
                .error(this::showError)
                .finish(this::dismissLoading)
                .buildAndStart(this);
    }

    public void showAvatarSourceChooser() {
        String[] way = new String[]{ "相机", "相册" };
        new AlertDialog.Builder(this)
                .setItems(way, (dialog, which) -> {
                    // Item order matters: index 0 leads to the camera permission request, and any
                    // other index to the storage request.
                    if (which == 0) {
                        requestCameraPermission();
                    } else {
                        requestStoragePermission();
                    }
                }).create().show();
        // Tracked as soon as the chooser is shown, before the user picks a source or cancels.
        StatisticsTracker.trackChangeAvatar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a nickname edit that returned RESULT_OK with data updates the label, from the
        // NICKNAME extra; the session user is not touched here.
        if (REQUEST_CODE_MODIFY_NICKNAME == requestCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                mNickname.setText(data.getStringExtra(NICKNAME));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is reported only after a successful avatar upload, and it is set before
        // super.onBackPressed so it is in place when the activity closes.
        if (avatarChanged) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    @OnClick({
            R.id.userinfo_avatar_layout,
            R.id.userinfo_nickname_item,
            R.id.userinfo_wechat_item,
            R.id.userinfo_weibo_item,
            R.id.userinfo_qq_item,
            R.id.userinfo_modify_pwd_item,
            R.id.userinfo_phone_item
    })
    @Override public void onClick(View v) {
        // The three third-party rows differ only in the CollectItem passed on; ids not listed fall
        // to the default and do nothing.
        switch (v.getId()) {
            case R.id.userinfo_avatar_layout: {
                showAvatarSourceChooser();
                break;
            }
            case R.id.userinfo_wechat_item: {
                onThirdPartyItemClick(v, CollectItem.WEIXIN);
                break;
            }
            case R.id.userinfo_weibo_item: {
                onThirdPartyItemClick(v, CollectItem.SINA);
                break;
            }
            case R.id.userinfo_qq_item: {
                onThirdPartyItemClick(v, CollectItem.QQ);
                break;
            }
            case R.id.userinfo_modify_pwd_item: {
                ActivityUtil.next(this, VerificationCodeActivity.class);
                break;
            }
            case R.id.userinfo_phone_item: {
                // Both flags are true, so VerificationCodeActivity opens in phone-change mode; its
                // result comes back under REQUEST_CODE_REPLACE_PHONE.
                Bundle bundle = new Bundle();
                bundle.putBoolean(VerificationCodeActivity.KEY_TYPE, true);
                bundle.putBoolean(VerificationCodeActivity.KEY_IS_NEW_PHONE, true);
                ActivityUtil.next(this, VerificationCodeActivity.class, bundle, REQUEST_CODE_REPLACE_PHONE);
                break;
            }
            case R.id.userinfo_nickname_item: {
                User user = SessionManager.getUser();
                Bundle bundle = new Bundle();
                // With no session user, the nickname screen receives an empty string instead of
                // null.
                bundle.putString("key_nickname", user != null ? user.getNickname() : "");
                ActivityUtil.next(this, SettingNicknameActivity.class, bundle, REQUEST_CODE_MODIFY_NICKNAME);
                StatisticsTracker.trackChangeNickname();
                break;
            }
            default: break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the bound views in it;
        // this call also wires the banner back view from UserBaseActivity.
        setContentView(R.layout.activity_userinfo);
        ButterKnife.bind(this);
        mTitle.setText("个人信息");
        // The cached session user is wrapped and rendered at once, so the screen is filled before
        // loadUserInfo's request returns.
        UserInfoBean userInfo = new UserInfoBean();
        userInfo.setUser_info(SessionManager.getUser());
        bindUserInfo(userInfo);
        loadUserInfo();

        pictureSelector = SelectPictureModule.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override public void onPictureChosen(SelectPictureModule.Result result) {
        if (mAvatar != null && !result.canceled) {
            Logger2.debug(TAG, "Uri : " + result.uri);
            // Clearing first makes the ImageView reload, because setImageURI skips a URI equal to
            // the one it already shows.
            mAvatar.setImageURI(null);
            mAvatar.setImageURI(result.uri);
            uploadAvatar(result.uri);
        }
    }

    private void onThirdPartyItemClick(View view, CollectItem item) {
        // The tag holds the bound state written by updateThirdBindView; a row that was never
        // tagged counts as unbound.
        Object tag = view.getTag(R.id.userinfo_bind_tag);
        boolean isBind = tag != null ? (boolean) tag : false;

        if (isBind) {
            new AlertDialog.Builder(this)
                    .setMessage("确定取消绑定吗?")
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> unbindThirdParty(view,item))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create()
                    .show();
        } else {
            loginThirdParty(view, item);
        }
    }

    private void unbindThirdParty(View view, CollectItem item) {
        showLoading().setCancelable(false);
        // Sends the item's platform code as the form field type; on success the row is marked
        // unbound and the unbind is tracked.
        MagicApiRequest.builder()
                .post(UrlConfig.THIRD_UNBIND)
                .form("type", "" + CommonUtil.getPlatformCode(item))
                .success(response -> {
                    updateThirdBindView(view, false, "未绑定");
                    StatisticsTracker.trackUnbind(StatisticsTracker.getPlatformName(item));
                })
                .error(this::showError)
                .finish(this::dismissLoading)
                .buildAndStart(this);
    }

    private void bindUserInfo(UserInfoBean userInfo) {
        // The user passed in replaces the session copy before rendering, so other screens read the
        // same data.
        SessionManager.replaceUser(userInfo.getUser_info());
        User user = userInfo.getUser_info();
        if (user != null) {
            Glide.with(this)
                    .load(user.getAvatar())
                    .into(mAvatar);
            mNickname.setText(user.getNickname());
            // Shown as the prefix code, a space, then the phone passed through
            // CommonUtil.maskMiddle.
            mPhone.setText(user.getPrefix_code() + " " + CommonUtil.maskMiddle(user.getPhone()));
        }
        List<ThirdUserInfoBean.ThirdInfoBean> thirdInfoBeans = userInfo.getBind();
        if (thirdInfoBeans != null) {
            // Each third-party row is tagged with its platform type in the layout
            for (ThirdUserInfoBean.ThirdInfoBean item : thirdInfoBeans) {
                // Rows are found by the platform type turned into a string tag; a bound row shows
                // the third-party nickname and an unbound one a fixed label.
                updateThirdBindView(layout.findViewWithTag(item.getType()+""),
                        item.isBind(),
                        item.isBind() ? item.getNickname() : "未绑定");
            }
        }
    }

    private void updateThirdBindView(View view, boolean isBind, String nick) {
        // Stored as a boxed Boolean under R.id.userinfo_bind_tag, which onThirdPartyItemClick
        // casts back to boolean.
        view.setTag(R.id.userinfo_bind_tag, isBind);
        TextView textView = view.findViewById(R.id.userinfo_third_textview);
        if (textView != null) {
            textView.setText(nick);
        }
    }

    private void loginThirdParty(View view, CollectItem item) {
        showLoading().setCancelable(true);
        ShareLoginManager.getInstance().login(item, (errorCode, message, platform, loginData) -> {
            dismissLoading();
            Logger2.info(TAG, errorCode + " " + message + " " + item + " " + loginData);
            // Code 0 goes on to binding with the platform the callback reports, code 1 shows the
            // message, and any other code only dismisses the indicator.
            if (errorCode == 0) {
                bindThirdAccount(view, platform, loginData);
            } else if(errorCode == 1) {
                showToast(message);
            }
        });
    }

    private void bindThirdAccount(View view, CollectItem item, LoginData loginData) {
        showLoading().setCancelable(false);
        // Posts the platform code with the token and user id from the login result; on success the
        // row is tagged bound and shows the nickname from the response.
        MagicApiRequest.builder(ThirdUserInfoBean.class)
                .post(UrlConfig.THIRD_AUTHORIZE)
                .form("type", "" + CommonUtil.getPlatformCode(item))
                .form("access_token", loginData.getToken())
                .form("openid", loginData.getUserId())
                .success(response -> {
                    Logger2.info(TAG, "response : " + response);
                    updateThirdBindView(view, true, response.data.getThird().getNickname());
                    StatisticsTracker.trackBindThird(StatisticsTracker.getPlatformName(item));
                })
                .error(this::showError)
                .finish(this::dismissLoading)
                .buildAndStart(this);
    }

    private void uploadAvatar(Uri uri) {
        if (uri == null) {
            return;
        }
        Logger2.debug(TAG, "uri : " + uri.toString());
        showLoading().setCancelable(false);
        // The URI itself is the avatar form value; on success the session user is replaced with
        // the returned one and avatarChanged is set for onBackPressed.
        MagicApiRequest.builder(UserInfoBean.class)
                .post(UrlConfig.UPDATE_AVATAR)
                .form("avatar", uri)
                .success(response -> {
                    SessionManager.replaceUser(response.data.getUser_info());
                    showToast("上传成功");
                    avatarChanged = true;
                })
                .error(this::showError)
                .finish(this::dismissLoading)
                .buildAndStart(this);
    }
}

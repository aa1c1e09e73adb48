/*
 * Builds the settings screen. onCreate restores the mobile-download switch from CachePreferences
 * and routes each row to onClick, which opens the storage picker, runs a version check, opens
 * feedback or logs out. Toggling the switch saves the new value under "allow_mobile_download" and
 * notifies both download managers. The logout row shows only while UserManager or SessionManager
 * reports a logged-in user, and it hides itself after a logout.
 */
package dorrono.com.activity.ui.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;

import org.greenrobot.eventbus.EventBus;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.controller.UserManager;
import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.ui.download.DownloadManager;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.util.FeedbackHelper;
import dorrono.com.activity.util.VMUpdateUtil;

/**
 * Settings from the slide menu: download storage, downloads over mobile data, version check,
 * feedback and logout.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Kept as a field so onClick can hide the row after logout without looking it up again.
     */
    private View mLogoutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setHeader("设置", -1, this);

        CompoundButton mobileSwitch = (CompoundButton) findViewById(R.id.setting_mobile_download);
        // The state is restored before the listener is attached, so restoring it neither saves the
        // value again nor posts an event.
        mobileSwitch.setChecked(CachePreferences.getInstance().getBoolean("allow_mobile_download", false));
        mobileSwitch.setOnCheckedChangeListener(this);

        findViewById(R.id.setting_storage).setOnClickListener(this);
        findViewById(R.id.setting_version).setOnClickListener(this);
        findViewById(R.id.setting_feedback).setOnClickListener(this);
        mLogoutView = findViewById(R.id.setting_logout);
        mLogoutView.setOnClickListener(this);
        mLogoutView.setVisibility(UserManager.isLogin() || SessionManager.isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The saved value is read by the download managers at start; the event tells a running
        // VMDownloadManager, onSettingChange the older DownloadManager.
        CachePreferences.getInstance().putBoolean("allow_mobile_download", isChecked);
        // The value is saved before either notice goes out, so anything that reads the preference
        // during the event or onSettingChange already sees the new state.
        EventBus.getDefault().post(new DownloadSwitchEvent(isChecked));
        DownloadManager.getInstance().onSettingChange();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.banner_back:
                finish();
                break;
            case R.id.setting_storage:
                // The picker window is anchored to the bottom of the decor view with no offset.
                new SelectStorageWindow(this).showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.setting_version:
                VMUpdateUtil.getInstance().checkVersion(this, false);
                break;
            case R.id.setting_feedback:
                FeedbackHelper.openFeedbackActivity();
                break;
            case R.id.setting_logout:
                MyApplication.getInstance().logout(this);
                // The row is hidden once logout returns, so a second tap cannot repeat it.
                mLogoutView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}

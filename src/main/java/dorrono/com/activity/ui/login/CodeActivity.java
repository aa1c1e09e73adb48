/*
 * Screen where the user enters an SMS code and sets a password to finish registering a phone
 * number. A static send time, shared by all instances, drives a one-second Timer. Each tick
 * reaches the UI through a Handler that shows the seconds left on the resend button and enables it
 * again after 60 seconds. onCreate either sends a code or resumes a running countdown. The next
 * button validates the fields, then posts the registration. On success it closes the earlier login
 * screens and stores the new user.
 */
package dorrono.com.activity.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.entity.User;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.parser.BaseParser;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.util.CommonUtil;

/**
 * ********************************* 填写验证码 *********************************
 */
public class CodeActivity extends BaseActivity implements View.OnClickListener {

    private EditText mCodeEditText;
    private EditText mPwdEditText;
    private EditText mPwdSureEditText;
    private TextView mGetCodeButton;
    private String mPhoneString;
    /**
     * Static, so it outlives a recreated activity and a new instance can resume the countdown.
     */
    private static Calendar sendTime;
    private Timer mTimer;
    /**
     * Created on the main thread, so it can touch views for ticks posted by the timer thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks may still arrive while the activity is closing; they are ignored.
            if (isFinishing()) {
                return;
            }
            if (sendTime != null) {
                // Both times are cut to whole seconds before subtracting. For example, a code sent
                // 15 s ago gives i = 15, and the button shows 45.
                long l = Calendar.getInstance().getTimeInMillis() / 1000 - sendTime.getTimeInMillis() / 1000;
                int i = (int) l;
                if (i < 60 && i >= 0) {
                    i = 60 - i;
                    mGetCodeButton.setText(i + "秒后重新获取");
                    mGetCodeButton.setClickable(false);
                    return;
                }
            }
            // Reached at 60 s or more, or on a negative gap such as after a clock change; the
            // countdown ends here.
            mGetCodeButton.setClickable(true);
            mGetCodeButton.setText("获取验证码");
            if (mTimer != null) {
                mTimer.cancel();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        setHeader("填写验证码", null, this);
        findViewById(R.id.next).setOnClickListener(this);
        mPhoneString = getIntent().getStringExtra("phone");

        mGetCodeButton = (TextView) findViewById(R.id.get_code);
        mGetCodeButton.setOnClickListener(this);
        mCodeEditText = (EditText) findViewById(R.id.code);
        mPwdEditText = (EditText) findViewById(R.id.pwd);
        mPwdSureEditText = (EditText) findViewById(R.id.pwd_sure);

        // 获取验证码时间控制
        if (sendTime == null) {
            getCode();
        } else {
            long l = Calendar.getInstance().getTimeInMillis() / 1000 - sendTime.getTimeInMillis() / 1000;
            int i = (int) l;
            // Resume only the countdown, without a new request; at exactly 60 s the first tick
            // enables the button again.
            if (i <= 60 && i >= 0) {
                startTimer();
            } else if (savedInstanceState == null) {
                getCode();
            } else {
                mGetCodeButton.setClickable(true);
                mGetCodeButton.setText("获取验证码");
            }
        }
    }

    private void startTimer() {
        mTimer = new Timer();
        // The first tick fires immediately, so the label updates without a one-second delay.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    private void getCode() {
        // Recorded before the request so the countdown starts even while the request is in flight.
        sendTime = Calendar.getInstance();
        startTimer();
        RequestParams params = new RequestParams();
        params.put("phone", mPhoneString);
        // The parser returns null, so success carries no data beyond the toast.
        HttpClientApi.post(this, "", params, new BaseParser() {
            @Override
            public Object parseIType(JSONObject jsonObject) throws JSONException {
                return null;
            }
        }, new HttpResponseHandler() {
            @Override
            public void onSuccess(Object o) {
                showToastMsg("短信验证码已发送");
                super.onSuccess(o);
            }

            @Override
            public void onFailure(int statusCode, String content, boolean isNeedLogin) {
                // Stops the countdown and enables the button, so the user can retry at once.
                showToastMsg(content);
                if (mTimer != null) {
                    mTimer.cancel();
                }
                //发送失败，恢复按钮
                mGetCodeButton.setClickable(true);
                mGetCodeButton.setText("获取验证码");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that follow too closely on an earlier one are dropped.
        if (ScreenUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.banner_back:
                onBackPressed();
                break;
            case R.id.get_code:
                getCode();
                break;
            case R.id.next:
                // Registration starts only when every field passes checkInput.
                if (checkInput()) {
                    register();
                }
                break;
        }
    }

    private void register() {
        String code = mCodeEditText.getText().toString();
        String pwd = mPwdEditText.getText().toString();
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobile", mPhoneString);
        requestParams.put("verification", code);
        // The password is sent as typed; no encoding is done here.
        requestParams.put("encodePwd", pwd);

        // The response is parsed into a User, which onSuccess casts back.
        HttpClientApi.post(this, null, requestParams, User.class, false, new HttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // The dialog opened here is closed in onFinish, which runs on both success and
                // failure.
                showWaitingDialog(null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                cancelWaitingDialog();
            }

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                List<BaseActivity> activityList = MyApplication.getInstance().getActivityList();
                // Closes any open login or phone-input screens, so going back does not return to
                // them.
                for (Activity activity : activityList) {
                    if (activity instanceof LoginActivity || activity instanceof PhoneInputActivity) {
                        activity.finish();
                    }
                }
                User user = (User) o;
                SessionManager.setUser(user);
                // The phone number is kept so a later login can prefill it.
                CachePreferences.getInstance().put(false, "LAST_LOGIN_KEY", mPhoneString);
                // mContext is inherited from BaseActivity.
                ActivityUtil.goBack(mContext);
            }

            @Override
            public void onFailure(int statusCode, String content, boolean isNeedLogin) {
                showToastMsg(content);
            }
        });
    }

    /**
     * Checks run in order and only the first failing field gets an error and focus. The password
     * must be 6 to 20 characters, pass CommonUtil.checkPwd, and match the confirmation exactly.
     */
    private boolean checkInput() {
        // Stays false unless every check passes.
        boolean isOK = false;

        String code = mCodeEditText.getText().toString();
        String pwd = mPwdEditText.getText().toString();
        String pwd2 = mPwdSureEditText.getText().toString();

        if (code.isEmpty()) {
            mCodeEditText.setError("验证码为空");
            mCodeEditText.requestFocus();
        } else if (!CommonUtil.checkCode(code)) {
            mCodeEditText.setError("验证码有误");
            mCodeEditText.requestFocus();
        } else if (pwd.length() < 6 || pwd.length() > 20) {
            mPwdEditText.setError("请输入6~20位的登录密码");
            mPwdEditText.requestFocus();
        } else if (!CommonUtil.checkPwd(pwd)) {
            mPwdEditText.setError("密码为字母、数字、符号");
            mPwdEditText.requestFocus();
        } else if (!pwd2.equals(pwd)) {
            mPwdSureEditText.setError("再次输入的密码不一致");
            mPwdSureEditText.requestFocus();
        } else {
            isOK = true;
        }

        return isOK;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks; sendTime stays set, so a new instance can resume the countdown.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}

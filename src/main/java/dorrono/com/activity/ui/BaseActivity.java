/*
 * Base activity that adds each instance to the MyApplication activity list in onCreate and removes
 * it in onDestroy, where it also cancels HTTP requests made with it. Pause and resume are
 * forwarded to MobclickAgent and StatService. It caches title views after setContentView, fills a
 * banner header (back button, title, right image or text), keeps one reused toast, and manages a
 * loading dialog whose default cancel also cancels requests. It also offers soft-keyboard helpers
 * and a slide transition on back.
 */
package dorrono.com.activity.ui;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.util.Logger2;
import dorrono.com.activity.widget.LoadingDialog;

public class BaseActivity extends AppCompatActivity {
    /**
     * class name
     */
    protected String TAG;
    /**
     * progress dialog
     */
    public LoadingDialog mProgressDialog;
    /**
     * Set to this activity in onCreate so anonymous listeners and helpers such as BaseXListView
     * can reach it; it is null before onCreate runs.
     */
    public BaseActivity mContext;
    /**
     * One toast reused by showToastMsg, so rapid messages replace the text instead of stacking new
     * toasts.
     */
    private Toast msgToast;
    protected View title_layout;
    protected ImageView title_back;
    protected TextView title_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned here so toast() works once onCreate has run; calling toast earlier would pass a
        // null context.
        mainApp = MyApplication.getInstance();
        MyApplication.getInstance().addActivity(this);
        TAG = getClass().getSimpleName();
        mContext = this;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Re-run on every setContentView; any of the three fields is null if the layout lacks that
        // id.
        title_back = (ImageView) findViewById(R.id.title_back);
        title_text = (TextView)findViewById(R.id.title_text);
        title_layout = findViewById(R.id.tilte_layout);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

    /**
     * Requests made with this activity are cancelled and the activity is unregistered before
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        //httpclient取消所有的请求
        HttpClientApi.cancel(BaseActivity.this);
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 设置标题和按钮
     *
     * @param titleName
     * @param operate
     * @param onClickListener
     */
    public void setHeader(String titleName, int operate, View.OnClickListener onClickListener) {
        // The back button and the right button share onClickListener, so the listener must tell
        // them apart by view id.
        findViewById(R.id.banner_back).setVisibility(View.VISIBLE);
        findViewById(R.id.banner_back).setOnClickListener(onClickListener);

        if (!TextUtils.isEmpty(titleName)) {
            findViewById(R.id.banner_title).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.banner_title)).setText(titleName);
        } else {
            findViewById(R.id.banner_title).setVisibility(View.GONE);
        }

        // -1 means no right image; any other value is used as a drawable resource id.
        if (operate != -1) {
            findViewById(R.id.banner_right_image).setVisibility(View.VISIBLE);
            findViewById(R.id.banner_right_image).setOnClickListener(
                    onClickListener);
            ((ImageView) findViewById(R.id.banner_right_image)).setImageResource(operate);
        } else {
            findViewById(R.id.banner_right_image).setVisibility(View.GONE);
        }
    }

    /**
     * 设置右侧图片按钮
     */
    protected void setRightImageView(int resId, View.OnClickListener onClickListener) {
        // Unlike setHeader, a resId of 0 or less leaves the right image as it is instead of hiding
        // it.
        if (resId > 0) {
            ImageView imageView = (ImageView) findViewById(R.id.banner_right_image);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(onClickListener);
            imageView.setImageResource(resId);
        }
    }

    /**
     * 设置标题和按钮
     *
     * @param titleName
     * @param operateText
     * @param onClickListener
     */
    public void setHeader(String titleName, String operateText,
                          View.OnClickListener onClickListener) {
        findViewById(R.id.banner_back).setVisibility(View.VISIBLE);
        findViewById(R.id.banner_back).setOnClickListener(onClickListener);

        if (!TextUtils.isEmpty(titleName)) {
            findViewById(R.id.banner_title).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.banner_title)).setText(titleName);
        } else {
            findViewById(R.id.banner_title).setVisibility(View.GONE);
        }

        // Null or empty text hides the right text button.
        if (!TextUtils.isEmpty(operateText)) {
            findViewById(R.id.banner_right_text).setVisibility(View.VISIBLE);
            findViewById(R.id.banner_right_text).setOnClickListener(
                    onClickListener);
            ((TextView) findViewById(R.id.banner_right_text)).setText(operateText);
        } else {
            findViewById(R.id.banner_right_text).setVisibility(View.GONE);
        }
    }
    public void showToastMsg(final String msg) {
        // Posted to the UI thread so it can be called from worker threads.
        BaseActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Below API 14 the old toast is cancelled before showing again; on newer versions
                // the same toast just gets new text.
                if (msgToast != null) {
                    if (Build.VERSION.SDK_INT < 14) {
                        msgToast.cancel();
                    }
                } else {
                    // Built with the application context and empty text; the real message is set
                    // below on every call.
                    msgToast = Toast.makeText(
                            MyApplication.getInstance(), "", Toast.LENGTH_LONG);
                }
                msgToast.setText(msg);
                msgToast.show();
            }
        });

    }

    public void showWaitingDialog(String message) {
        showWaitingDialog(message,
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Default cancel behaviour: backing out of the dialog cancels this
                        // activity's requests.
                        HttpClientApi.cancel(mContext);
                    }
                });
    }

    public void showWaitingDialog(String message,
                                  DialogInterface.OnCancelListener cancelListener) {
        if (message == null) {
            message = getString(R.string.loading);
        }
        // The dialog is created only once, so only the first call's cancelListener is ever
        // installed; later listeners are ignored.
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(this, message);
            mProgressDialog.setOnCancelListener(cancelListener);
            mProgressDialog.show();
        } else {
            // On reuse the dialog is shown first and its text updated afterwards.
            mProgressDialog.show();
            mProgressDialog.setText(message);
        }
    }

    public void cancelWaitingDialog() {
        // Only dismissed; the instance stays in mProgressDialog and is reused by the next
        // showWaitingDialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * 显示软键盘
     */
    public void showSoftInput(View view) {
        Logger2.info(TAG, "showSoftInput");
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, 0x00000001);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        // Returns quietly when nothing has focus or the focused view has no window token.
        if (getCurrentFocus() == null || getCurrentFocus().getWindowToken() == null)
            return;
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * hide input
     */
    protected void onHideSoftInput() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (isHideInput(v, ev)) {
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the touch lies outside its window bounds;
     * a non-EditText focus always gives false.
     */
    private boolean isHideInput(View v, MotionEvent ev) {
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // Bounds are strict: with left 100 and width 200, right is 300, so a touch at x = 300
            // counts as outside.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top
                    && ev.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * Records a named click event with MobclickAgent.
     */
    public void clickStatistics(String userClickTemplate) {
        MobclickAgent.onEvent(this, userClickTemplate);
    }

    protected void toast(String text) {
        // Unlike showToastMsg, this makes a new short toast each time and is not posted to the UI
        // thread.
        Toast.makeText(mainApp, text, Toast.LENGTH_SHORT).show();
    }

    protected MyApplication mainApp;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed so the closing activity slides with these animations.
        overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
    }
}

package dorrono.com.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;


import me.galterix.sbeauty.container.BaseActivity;
import me.galterix.sbeauty.container.UIHelper;

import dorrono.com.activity.http2.ExceptionUtil;
import dorrono.com.activity.widget.LoadingDialog;

/**
 * Base of the newer screens: the sbeauty UI helper as {@link #ui}, toasts, a loading dialog and
 * the message of a failed request.
 */
public class VMBaseActivity extends BaseActivity {

    /**
     * Made in onCreate, so subclasses can use it right after super.onCreate.
     */
    public UIHelper ui;
    /**
     * Created by the first showLoading and reused after that. dismissLoading never creates it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ui = UIHelper.get(this);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * One dialog per screen, shown again on each call; the caller decides if it can be cancelled.
     */
    public Dialog showLoading() {
        // Created lazily and reused, so repeated calls show the same dialog instead of stacking
        // new ones.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, getString(R.string.loading));
        }
        loadingDialog.show();
        return loadingDialog;
    }

    public void dismissLoading() {
        // Does nothing when no dialog was made or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showError(Exception error) {
        // The toast text comes from ExceptionUtil, whatever the exception type.
        showToast(ExceptionUtil.getErrorMsg(error));
    }
}

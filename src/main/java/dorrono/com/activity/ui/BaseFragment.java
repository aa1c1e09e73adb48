/*
 * Fragment base that gives subclasses a single reused long toast bound to the application context,
 * a loading dialog created once and reused, and keyboard hiding. showLoading ties the dialog's
 * cancel to this fragment through FragmentCancelListener.
 */
package dorrono.com.activity.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.widget.LoadingDialog;

/**
 * fragment基类
 */
public class BaseFragment extends Fragment {
    private Toast toast;
    private LoadingDialog loadingDialog;

    public void showToast(String msg) {
        // Reusing one toast means a new message replaces the current text; the existing toast is
        // cancelled first only below SDK 14.
        if(toast != null){
            if (Build.VERSION.SDK_INT < 14) {
                toast.cancel();
            }
        }else {
            toast = Toast.makeText(MyApplication.getInstance(), "", Toast.LENGTH_LONG);
        }
        // A null or empty message shows an empty toast instead of failing.
        if(TextUtils.isEmpty(msg)) msg = "";
        toast.setText(msg);
        toast.show();
    }

    public void showLoading(String msg) {
        showLoadingDialog(msg, new FragmentCancelListener(this));
    }

    protected void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void hideKeyboard() {
        // Requires the fragment to be attached, since getActivity() is dereferenced; the keyboard
        // is hidden only when a focused view with a window token exists.
        if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showLoadingDialog(String msg, DialogInterface.OnCancelListener onCancelListener) {
        // A null message falls back to the R.string.loading text; an empty string is shown as is.
        if (null == msg) msg = getString(R.string.loading);
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(getActivity(), msg);
            // The cancel listener is set only when the dialog is first created, so listeners
            // passed in later calls are ignored.
            loadingDialog.setOnCancelListener(onCancelListener);
            loadingDialog.show();
        } else {
            loadingDialog.show();
            loadingDialog.setText(msg);
        }
    }

}

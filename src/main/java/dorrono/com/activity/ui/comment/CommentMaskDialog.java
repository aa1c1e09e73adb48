/*
 * Full-screen comment dialog with the same layout, arguments and draft handling as CommentDialog,
 * but it posts through HttpClientApi to the relative path "comment/add". Response work lives in
 * helper classes in this package: CommentParser turns the reply into a Comment, and
 * CommentResponseHandler drives the loading indicator, dismissal and success callback. The bar,
 * both listeners and showLoading are package-visible so those helpers and CancelClickListener can
 * reach them. The Builder assigns the listeners, arguments and saved state after construction, and
 * show() reads them.
 */
package dorrono.com.activity.ui.comment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.loopj.android.http.RequestParams;

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.entity.Comment;
import dorrono.com.activity.http.HttpClientApi;

public class CommentMaskDialog extends Dialog implements CommentBar.OnCommentBarActionListener, CommentEditText.OnPressBackKeyListener {

    public static final String TAG = "CommentMaskDialog";

    public static final String POST_ID = "postId";
    public static final String COMMENT_ID = "commentId";
    public static final String COMMENT_TYPE = "commentType";
    public static final String EDIT_HINT = "editHint";

    /**
     * Package-visible so CancelClickListener can save the draft when the root is tapped.
     */
    CommentBar commentBar;
    private Bundle arguments;
    /**
     * Read by CancelClickListener on an outside tap, and by this class on back press.
     */
    OnSendCancelListener cancelListener;
    /**
     * Read by CommentResponseHandler, which calls it after dismissing the dialog.
     */
    OnSendSuccessListener successListener;
    private ProgressDialog progressDialog;
    private Parcelable savedState;

    private String postId;
    private String commentId;
    private int commentType;
    private String editHint;

    private Toast toast;

    public interface OnSendSuccessListener {
        void onSuccess(Comment comment);
    }

    public interface OnSendCancelListener {
        void onCancel(@Nullable Parcelable savedState);
    }

    public CommentMaskDialog(Context context) {
        super(context);
        initViews();
    }

    public CommentMaskDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    private void initViews() {
        View root = View.inflate(getContext(), R.layout.dialog_send_comment, null);
        setContentView(root);

        // 适配宽度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        getWindow().setAttributes(lp);

        commentBar = root.findViewById(R.id.dialog_send_comment_commentbar);
        commentBar.setOnCommentBarActionListener(this);
        commentBar.setOnPressBackKeyListener(this);

        // CancelClickListener dismisses the dialog and reports the saved draft, the same as the
        // back-key path.
        root.setOnClickListener(new CancelClickListener(this));
    }

    private void readArguments() {
        // With no bundle, postId and commentId stay null, the type stays 0 and no hint is set.
        if (arguments == null) return;
        postId = arguments.getString(POST_ID);
        commentId = arguments.getString(COMMENT_ID);
        commentType = arguments.getInt(COMMENT_TYPE);
        editHint = arguments.getString(EDIT_HINT);
    }

    @Override
    public void dismiss() {
        Window window = getWindow();
        // The keyboard is hidden through the focused view's token before the dialog goes away. No
        // window means no dismissal.
        if (window != null) {
            View view = window.getCurrentFocus();
            hideKeyboard(view);
            super.dismiss();
        }
    }

    @Override
    public void onBackKeyPressed() {
        // Closes first, then gives the cancel listener the draft state, which is null when the
        // input is empty.
        dismiss();
        if (cancelListener != null && commentBar != null)
            cancelListener.onCancel(commentBar.saveState());
    }

    @Override
    public void onSendClick(String content) {
        // The text arrives already trimmed, so input made only of whitespace is refused with a
        // toast.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入评论内容");
            return;
        }
        sendComment(content);
        // Recorded when the request is started, before any response arrives.
        MyApplication.getInstance().trackEvent(getContext(),"Message_sendReply");
    }

    @Override
    public void show() {
        // Arguments, the draft and the hint are applied after the dialog is shown, so the
        // Builder's values are in place.
        super.show();
        readArguments();

        // 恢复保存的数据
        if (savedState != null) commentBar.restoreState(savedState);

        // 设置提示语
        if (!TextUtils.isEmpty(editHint)) commentBar.setInputHint(editHint);

    }

    private void showKeyboard(View view) {
        if (view == null) return;
        try {
            InputMethodManager manager =
                    (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendComment(String content) {
        RequestParams params = new RequestParams();
        params.put("postid", postId);
        params.put("content", content);
        params.put("commentid", commentId);
        // The type is sent as decimal text, for example commentType 2 becomes "2". The ids come
        // from readArguments.
        params.put("type", commentType + "");
        // No loading is shown here; the response handler's onStart shows it and its onFinish hides
        // it.
        HttpClientApi.post(getContext(), "comment/add", params,
                new CommentParser(this), new CommentResponseHandler(this));
    }

    /**
     * Package-visible so CommentResponseHandler can toggle it. The first show creates the progress
     * dialog, and a hide before any show does nothing.
     */
    void showLoading(boolean show) {
        if (show) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getContext(), R.style.CommentLoadingDialog);
            }
            progressDialog.show();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    private void hideKeyboard(View view) {
        if (view == null) return;
        try {
            InputMethodManager imm =
                    (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showToast(String msg) {
        if (toast != null) {
            // One toast is reused across calls and is only cancelled first below API 14.
            if (Build.VERSION.SDK_INT < 14)
                toast.cancel();
        } else {
            toast = Toast.makeText(MyApplication.getInstance(), "", Toast.LENGTH_LONG);
        }
        toast.setText(msg);
        toast.show();
    }

    /**
     * Produces a bundle with the keys readArguments expects. Hand it to Builder.setArguments.
     */
    public static Bundle newArguments(String postId, String commentId, int commentType, String editHint) {
        Bundle bundle = new Bundle();
        bundle.putString(POST_ID, postId);
        bundle.putString(COMMENT_ID, commentId);
        bundle.putInt(COMMENT_TYPE, commentType);
        bundle.putString(EDIT_HINT, editHint);
        return bundle;
    }

    public static class Builder {
        private Context context;
        private OnSendCancelListener cancelListener;
        private OnSendSuccessListener successListener;
        private Parcelable savedState;
        private Bundle arguments;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setArguments(Bundle arguments) {
            this.arguments = arguments;
            return this;
        }

        public Builder setSavedState(Parcelable savedState) {
            this.savedState = savedState;
            return this;
        }

        public Builder setSuccessListener(OnSendSuccessListener successListener) {
            this.successListener = successListener;
            return this;
        }

        public Builder setCancelListener(OnSendCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public CommentMaskDialog create() {
            // Listeners, arguments and saved state are assigned after construction. This is safe
            // to do because they are first read in show() or in later callbacks.
            CommentMaskDialog dialog = new CommentMaskDialog(context, R.style.CommentDialog);
            dialog.successListener = successListener;
            dialog.cancelListener = cancelListener;
            dialog.arguments = arguments;
            dialog.savedState = savedState;
            return dialog;
        }

    }
}

/*
 * Full-screen dialog hosting a CommentBar that posts the typed comment through MagicApiRequest to
 * the comment-add endpoint. The Builder sets the listeners, an arguments bundle and a saved draft
 * state after construction, and show() then reads the arguments into fields and restores the draft
 * and hint. A tap on the root or the back key dismisses the dialog and hands the bar's saved state
 * to the cancel listener, so the draft can be passed into the next dialog. A successful send
 * dismisses the dialog and passes the CommentBean to the success listener instead.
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

import dorrono.com.activity.MyApplication;
import dorrono.com.activity.R;
import dorrono.com.activity.http2.MagicApiRequest;
import dorrono.com.activity.http2.UrlConfig;
import dorrono.com.activity.videoplay.videobean.CommentBean;

public class CommentDialog extends Dialog implements CommentBar.OnCommentBarActionListener, CommentEditText.OnPressBackKeyListener {

    /**
     * The tag and the four argument key strings are identical to those in CommentMaskDialog, so a
     * bundle built by either class's newArguments reads the same in both.
     */
    public static final String TAG = "CommentMaskDialog";

    public static final String POST_ID = "postId";
    public static final String COMMENT_ID = "commentId";
    public static final String COMMENT_TYPE = "commentType";
    public static final String EDIT_HINT = "editHint";

    private CommentBar commentBar;
    private ProgressDialog progressDialog;
    private Bundle arguments;
    private Parcelable savedState;
    private OnSendCancelListener cancelListener;
    private OnSendSuccessListener successListener;

    private String postId;
    private String commentId;
    private int commentType;
    private String editHint;

    private Toast toast;

    public interface OnSendSuccessListener {
        void onSuccess(CommentBean comment);
    }

    public interface OnSendCancelListener {
        void onCancel(@Nullable Parcelable savedState);
    }

    public CommentDialog(Context context) {
        super(context);
        initViews();
    }

    public CommentDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, so its size is governed by the window attributes set below
        // rather than by layout params from a container.
        View root = View.inflate(getContext(), R.layout.dialog_send_comment, null);
        setContentView(root);

        // 适配宽度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Filling the whole window lets taps on the root around the bar be caught as a cancel.
        // Adjust-resize shrinks the window when the soft keyboard opens, so the bar stays visible
        // above it.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        getWindow().setAttributes(lp);

        commentBar = root.findViewById(R.id.dialog_send_comment_commentbar);
        commentBar.setOnCommentBarActionListener(this);
        commentBar.setOnPressBackKeyListener(this);

        // A tap that reaches the root counts as a cancel: the dialog closes first, then the
        // current draft state is reported.
        root.setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) cancelListener.onCancel(commentBar.saveState());
        });
    }

    private void readArguments() {
        // Without a bundle the fields keep their defaults, so the ids stay null, the type stays 0
        // and no hint is applied.
        if (arguments == null) return;
        postId = arguments.getString(POST_ID);
        commentId = arguments.getString(COMMENT_ID);
        commentType = arguments.getInt(COMMENT_TYPE);
        editHint = arguments.getString(EDIT_HINT);
    }

    @Override
    public void dismiss() {
        Window window = getWindow();
        // Nothing happens without a window. The keyboard is hidden using the focused view's window
        // token while that window is still showing.
        if (window != null) {
            View view = window.getCurrentFocus();
            hideKeyboard(view);
            super.dismiss();
        }
    }

    @Override
    public void onBackKeyPressed() {
        // Closes first and reports afterwards. The commentBar null check guards the case where the
        // bar was not found in the layout.
        dismiss();
        if (cancelListener != null && commentBar != null)
            cancelListener.onCancel(commentBar.saveState());
    }

    @Override
    public void onSendClick(String content) {
        // CommentBar trims the text, so input made only of spaces also shows the prompt toast and
        // sends nothing.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入评论内容");
            return;
        }
        sendComment(content);
        // The event is recorded as soon as the request is started, whatever its outcome.
        MyApplication.getInstance().trackEvent(getContext(), "Message_sendReply");
    }

    @Override
    public void show() {
        super.show();
        // Arguments are read on each show, after the Builder has assigned them, so the hint and
        // ids reflect the latest bundle. The draft is restored before the hint is set.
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
        // The progress dialog appears before the request starts, and the finish callback hides it.
        showLoading(true);
        MagicApiRequest.builder(CommentBean.class)
                .post(UrlConfig.COMMENT_ADD)
                .form("postid", postId)
                .form("content", content)
                .form("commentid", commentId)
                .form("type", commentType + "")
                .finish(() -> showLoading(false))
                .error(e -> {
                })
                .success(response -> {
                    // The dialog is dismissed before the success listener runs, so the listener
                    // sees a closed dialog.
                    CommentBean commentBean = response.data;
                    dismiss();
                    if (successListener != null) {
                        successListener.onSuccess(commentBean);
                    }
                })
                .buildAndStart();
    }

    private void showLoading(boolean show) {
        if (show) {
            // Created lazily and then reused, so repeated sends share one progress dialog.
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
            // An existing toast is reused and only cancelled first below API 14. Repeated empty
            // sends therefore update one toast instead of creating new ones.
            if (Build.VERSION.SDK_INT < 14)
                toast.cancel();
        } else {
            // Built on the application instance rather than the dialog's context, with empty text
            // that setText below replaces.
            toast = Toast.makeText(MyApplication.getInstance(), "", Toast.LENGTH_LONG);
        }
        toast.setText(msg);
        toast.show();
    }

    /**
     * Packs the four values under the keys that readArguments reads back. Pass the result to
     * Builder.setArguments.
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

        public CommentDialog create() {
            // Every dialog built here uses the CommentDialog theme. Fields are assigned after
            // construction, which works because initViews reads none of them and show() reads them
            // later.
            CommentDialog dialog = new CommentDialog(context, R.style.CommentDialog);
            dialog.successListener = successListener;
            dialog.cancelListener = cancelListener;
            dialog.arguments = arguments;
            dialog.savedState = savedState;
            return dialog;
        }

    }
}

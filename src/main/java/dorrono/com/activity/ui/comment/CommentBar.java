/*
 * Compound view that inflates an input field and a send button into itself and passes the trimmed
 * text to a registered listener when the button is clicked. A flag can stop touches from reaching
 * the children. The input's state can be saved and restored, so a host dialog can carry an unsent
 * draft into a later instance. Back-key reports from the inner CommentEditText are forwarded to
 * whatever listener the host sets.
 */
package dorrono.com.activity.ui.comment;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dorrono.com.activity.R;

public class CommentBar extends FrameLayout implements View.OnClickListener {

    private CommentEditText editText;
    Button sendButton;

    private OnCommentBarActionListener actionListener;

    private boolean childEnabled = true;


    /**
     * Field initialisers run after the super constructor and before the constructor body, so this
     * is already non-null when initView attaches it.
     */
    private TextWatcher textWatcher = new CommentTextWatcher(this);

    public CommentBar(Context context) {
        super(context);
        initView();
    }

    public CommentBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View root = LayoutInflater
                .from(getContext())
                .inflate(R.layout.layout_edittext_send, this, true);

        editText = root.findViewById(R.id.movie_detail_comment_edittext);
        editText.addTextChangedListener(textWatcher);

        sendButton = root.findViewById(R.id.movie_detail_send_comment_btn);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the send button is handled here. Text is trimmed first, so an input of only spaces
        // reaches the listener as an empty string.
        if (v == sendButton && actionListener != null) {
            String content = editText.getText().toString().trim();
            actionListener.onSendClick(content);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, returning true intercepts every touch, so neither the input nor the
        // button receives it. When enabled, FrameLayout's default interception decides.
        return !childEnabled || super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置控件可用与不可用
     *
     * @param childEnable
     */
    public void setChildEnable(boolean childEnable) {
        this.childEnabled = childEnable;
    }

    public void setInputHint(String hint) {
        editText.setHint(hint);
    }

    public void setOnCommentBarActionListener(OnCommentBarActionListener l) {
        actionListener = l;
    }

    public void setOnPressBackKeyListener(CommentEditText.OnPressBackKeyListener l) {
        editText.setOnPressBackKeyListener(l);
    }

    public Parcelable saveState() {
        Parcelable parcelable = null;
        // An empty input yields null instead of a saved state, so null means there is no draft to
        // carry over.
        if (!TextUtils.isEmpty(editText.getText())) {
            parcelable = editText.onSaveInstanceState();
        }
        return parcelable;
    }

    public void restoreState(Parcelable parcelable) {
        // A null state is skipped, which matches saveState returning null for an empty draft.
        if (parcelable != null) {
            editText.onRestoreInstanceState(parcelable);
        }
    }

    public interface OnCommentBarActionListener {
        void onSendClick(String content);
    }
}

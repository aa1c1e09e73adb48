/*
 * Shows a dialog with a title, an editable text field prefilled with a message, and up to two
 * buttons. The constructor only stores its arguments, and onCreate inflates the layout and applies
 * them. A button whose label is null or empty is hidden. Clicking a visible button passes the
 * dialog, the button position and the field's current text to the single listener, which decides
 * whether to dismiss. Touching outside never closes the dialog, while back-key cancelling follows
 * the constructor flag.
 */
package dorrono.com.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorrono.com.activity.R;

public class CustomEditDialog extends Dialog {

    private Context mContext;
    private OnButtonClickListener mListener;
    private String msg;
    private String leftButtonText;
    private String rightButtonText;
    private boolean cancelable;
    private String title;
    private EditText mContentEditText;

    /**
     * The two button parameters are the label strings themselves despite their names, and a null
     * or empty label hides that button.
     */
    public CustomEditDialog(Context context, String title, String msg,
                            String leftButtonTextStrId, String rightButtonTextStrId,
                            OnButtonClickListener listener, boolean isCancelable) {
        super(context, R.style.Theme_dialog);
        this.mContext = context;
        this.msg = msg;
        this.leftButtonText = leftButtonTextStrId;
        this.mListener = listener;
        this.rightButtonText = rightButtonTextStrId;
        this.cancelable = isCancelable;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with a null root, so its root layout attributes are not resolved
        // against a parent here.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_edit_layout, null);
        mContentEditText = (EditText) contentView.findViewById(R.id.content);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        LinearLayout contentWrap = (LinearLayout) contentView.findViewById(R.id.contentWrap);
        title.setText(this.title);
        Button left = (Button) contentView.findViewById(R.id.left);
        Button right = (Button) contentView.findViewById(R.id.right);
        mContentEditText.setText(msg);
        // Puts the cursor after the prefilled text, so a five-character message leaves the cursor
        // at index 5.
        mContentEditText.setSelection(mContentEditText.getText().length());
        if (!TextUtils.isEmpty(leftButtonText)) {
            left.setVisibility(View.VISIBLE);
            left.setText(leftButtonText);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The left button reports position 0 and the right button position 1;
                        // the current text is passed at click time.
                        mListener.onButtonClick(CustomEditDialog.this, 0,mContentEditText.getText().toString());
                    }
                }
            });
        } else {
            left.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(rightButtonText)) {
            right.setVisibility(View.VISIBLE);
            right.setText(rightButtonText);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onButtonClick(CustomEditDialog.this,  1,mContentEditText.getText().toString());
                    }
                }
            });
        } else {
            right.setVisibility(View.GONE);
        }
        // The flag only governs cancelling with the back key; outside touches are disabled on the
        // next line regardless of it.
        setCancelable(cancelable);
        this.setCanceledOnTouchOutside(false);
        setContentView(contentView);
    }

    /**
     * One callback serves both buttons, and it receives the dialog so the listener can dismiss it
     * itself.
     */
    public interface OnButtonClickListener {
        void onButtonClick(Dialog dialog, int position, String content);
    }

    /**
     * Only works once onCreate has run, because the field is looked up there.
     */
    public void setMessage(CharSequence message) {
        mContentEditText.setText(message);
    }


}

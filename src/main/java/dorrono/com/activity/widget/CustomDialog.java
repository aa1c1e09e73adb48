/*
 * Shows a message dialog built from dialog_custom_layout. The constructor only stores the texts,
 * listener and cancel flag; onCreate inflates the layout, fills in the title and message, sets up
 * both buttons through bindButton and then applies the cancel settings. A button click passes this
 * dialog and the button's index to the listener, and the dialog stays open until the listener
 * closes it.
 */
package dorrono.com.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dorrono.com.activity.R;

/**
 * Message dialog with a title and up to two buttons; the left button reports 0, the right one 1.
 * A null or empty label hides its button. The listener dismisses the dialog it receives.
 */
public class CustomDialog extends Dialog {

    private Context mContext;
    private OnButtonClickListener mListener;
    private String title;
    private String msg;
    private String leftButtonText;
    private String rightButtonText;
    /**
     * Applies only to the back key, because touching outside the dialog is always turned off in
     * onCreate.
     */
    private boolean cancelable;

    public CustomDialog(Context context, String title, String msg,
                        String leftButtonText, String rightButtonText,
                        OnButtonClickListener listener, boolean isCancelable) {
        super(context, R.style.Theme_dialog);
        this.mContext = context;
        this.title = title;
        this.msg = msg;
        this.leftButtonText = leftButtonText;
        this.rightButtonText = rightButtonText;
        this.mListener = listener;
        this.cancelable = isCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates with the context given to the constructor, so the views take that context's
        // theme.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_custom_layout, null);
        ((TextView) contentView.findViewById(R.id.title)).setText(title);
        ((TextView) contentView.findViewById(R.id.content)).setText(msg);
        bindButton((Button) contentView.findViewById(R.id.left), leftButtonText, 0);
        bindButton((Button) contentView.findViewById(R.id.right), rightButtonText, 1);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        setContentView(contentView);
    }

    /**
     * An empty or null label hides the button and attaches no click handler, so a hidden button
     * can never report its index.
     */
    private void bindButton(Button button, String text, final int which) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a click does nothing and the dialog stays open, because closing
                // it is left to the listener.
                if (mListener != null) {
                    mListener.onButtonClick(CustomDialog.this, which);
                }
            }
        });
    }

    public interface OnButtonClickListener {
        void onButtonClick(Dialog dialog, int which);
    }
}

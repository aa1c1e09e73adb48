/*
 * Shows a centered dialog with a text message, leaving the screen behind it undimmed and the
 * window fully opaque. The constructor's message is applied in onCreate, and setText replaces it
 * afterwards. Touching outside does not close it, and its cancelable setting is left unchanged.
 */
package dorrono.com.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import dorrono.com.activity.R;

public class LoadingDialog extends Dialog {

    private final Context mContext;
    private String msg;
    private TextView content;

    public LoadingDialog(Context context, String msg) {
        super(context, R.style.loadDialog);
        this.mContext = context;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.loading_dialog, null);
        content = (TextView) contentView.findViewById(R.id.tips_msg);
        content.setText(msg);
        this.setCanceledOnTouchOutside(false);
        setContentView(contentView);
        // Window attributes are changed after setContentView, so the centering and dim settings
        // apply to the window that now holds the inflated layout.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.0f; // 效果为背景弱色层透明灰度0 为原背景效果，1为完全黑色
        lp.alpha = 1f;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Usable only after onCreate has assigned the message view.
     */
    public void setText(String msg) {
        this.content.setText(msg);
    }
}

/*
 * Shows the progress_dialog layout centred on screen, styled with ProgressDialogStyle. It adds no
 * state or methods beyond what Dialog already provides.
 */
package dorrono.com.activity.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import androidx.annotation.NonNull;

import dorrono.com.activity.R;

public class ProgressDialog2 extends Dialog{
    public ProgressDialog2(@NonNull Context context) {
        super(context, R.style.ProgressDialogStyle);
        setContentView(R.layout.progress_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
    }
}

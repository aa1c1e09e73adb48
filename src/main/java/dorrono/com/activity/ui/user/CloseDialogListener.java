package dorrono.com.activity.ui.user;

import android.view.View;

/**
 * Dialog click
 */
class CloseDialogListener implements View.OnClickListener{
    final LoginActivity2.LoginTipDialog dialog;

    CloseDialogListener(LoginActivity2.LoginTipDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

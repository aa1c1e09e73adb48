package dorrono.com.activity.util;

import android.content.DialogInterface;

/**
 * The rationale dialog's cancel button: the permission stays denied and the promise is rejected.
 */
final class NegativeClickListener implements DialogInterface.OnClickListener {
    final Api23PermissionUtil util;

    NegativeClickListener(Api23PermissionUtil util) {
        this.util = util;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The message is the permission plus " denied", e.g. "android.permission.CAMERA denied".
        util.locker.reject(new Api23PermissionUtil.PermissionException(util.permission + " denied"));
    }
}

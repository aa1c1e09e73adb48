package dorrono.com.activity.util;

import android.content.DialogInterface;

/**
 * The rationale dialog's confirm button: opens the app's settings page, where the permission can
 * be granted.
 */
final class PositiveClickListener implements DialogInterface.OnClickListener {
    final Api23PermissionUtil util;

    PositiveClickListener(Api23PermissionUtil util) {
        this.util = util;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike the cancel button, this leaves the promise's locker unsettled.
        dialog.dismiss();
        util.openAppSettings();
    }
}

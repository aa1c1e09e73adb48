/*
 * Runs once a permission request settles and logs the result. Only when there was no error and
 * permission was granted does it start taking a camera picture. The picture is written as JPEG to
 * the avatar file, with 1000 and 1000 as the size arguments.
 */
package dorrono.com.activity.ui.user;

import android.graphics.Bitmap;
import android.net.Uri;

import me.galterix.sbeauty.permissions.PermissionModule;
import me.galterix.utils.async.resolver.DoneResolver;

import dorrono.com.activity.util.CommonUtil;

class UserInfoCameraCallback extends DoneResolver<PermissionModule.Result> {
  final UserInfoActivity activity;

  UserInfoCameraCallback(UserInfoActivity activity) {
    this.activity=activity;
  }

  @Override
  public void callback(Exception error, PermissionModule.Result result) {
    activity.ui.logd("result=" + result);
    // The short-circuit means result.granted is never read when error is set, so a null result on
    // failure is harmless.
    if (error == null && result.granted) {
      Uri uri=Uri.fromFile(CommonUtil.getAvatarFile(activity));
      activity.pictureSelector.startTakePictureFromCamera(
        uri, 1000, 1000, Bitmap.CompressFormat.JPEG);
    }
  }
}

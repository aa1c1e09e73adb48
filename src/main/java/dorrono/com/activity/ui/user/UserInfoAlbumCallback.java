/*
 * Runs once a permission request settles and logs the result. Only when there was no error and
 * permission was granted does it start picking a picture from the album. The picture goes to the
 * avatar file as JPEG, with 1000 and 1000 as the size arguments.
 */
package dorrono.com.activity.ui.user;

import android.graphics.Bitmap;
import android.net.Uri;

import me.galterix.sbeauty.permissions.PermissionModule;
import me.galterix.utils.async.resolver.DoneResolver;

import dorrono.com.activity.util.CommonUtil;

class UserInfoAlbumCallback extends DoneResolver<PermissionModule.Result> {
  final UserInfoActivity activity;

  UserInfoAlbumCallback(UserInfoActivity activity) {
    this.activity=activity;
  }

  @Override
  public void callback(Exception error, PermissionModule.Result result) {
    activity.ui.logd("result=" + result);
    // The result is read only after error is checked, so a failed request with a null result does
    // not throw here.
    if (error == null && result.granted) {
      Uri uri=Uri.fromFile(CommonUtil.getAvatarFile(activity));
      activity.pictureSelector.startGetPictureFromAlbum(
        uri, 1000, 1000, Bitmap.CompressFormat.JPEG);
    }
  }
}

/*
 * Handles the cover fetch result. On success it binds response.data into the activity; on failure
 * it shows the error message as a toast. Both paths dismiss the loading indicator shown by
 * loadDayCover and return null.
 */
package dorrono.com.activity.ui.user.dayCover;

import me.galterix.utils.async.resolver.DirectResolver;

import dorrono.com.activity.http2.ExceptionUtil;
import dorrono.com.activity.http2.MagicApiResponse;

class DayCoverDataResolver implements DirectResolver<MagicApiResponse<DayCoverBean>, Object> {
  final DayCoverActivity activity;

  DayCoverDataResolver(DayCoverActivity activity) {
    this.activity=activity;
  }

  @Override
  public Object resolve(MagicApiResponse<DayCoverBean> response) {
    // The cover is bound before the indicator is dismissed, so the views are filled by the time
    // loading disappears.
    activity.bindCover(response.data);
    activity.dismissLoading();
    return null;
  }

  @Override
  public Object reject(Exception e) {
    activity.showToast(ExceptionUtil.getErrorMsg(e));
    activity.dismissLoading();
    return null;
  }
}

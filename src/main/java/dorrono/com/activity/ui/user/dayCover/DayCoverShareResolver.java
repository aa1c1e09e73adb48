/*
 * Finishes the share snapshot. On success it logs the image path, dismisses loading and opens the
 * share dialog for that path. On failure it dismisses loading, toasts the exception message and
 * prints the stack trace.
 */
package dorrono.com.activity.ui.user.dayCover;

import me.galterix.utils.async.resolver.DirectResolver;

import dorrono.com.activity.util.Logger2;

class DayCoverShareResolver implements DirectResolver<String, Object> {
  final DayCoverActivity activity;

  DayCoverShareResolver(DayCoverActivity activity) {
    this.activity=activity;
  }

  @Override
  public Object resolve(String path) {
    Logger2.log(DayCoverActivity.TAG, "path : " + path);

    activity.dismissLoading();
    activity.showShareDialog(path);

    // Re-enables the button disabled in onViewClicked, so a new share can start only after this
    // snapshot has settled.
    activity.dayCoverShare.setEnabled(true);

    return null;
  }

  @Override
  public Object reject(Exception e) {
    activity.dismissLoading();
    activity.showToast(e.getMessage());
    e.printStackTrace();
    
    // The failure path also re-enables the button; without this, one failed snapshot would leave
    // sharing disabled.
    activity.dayCoverShare.setEnabled(true);
    
    return null;
  }
}

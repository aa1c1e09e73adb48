/*
 * Binds the four views of an author row holder by id when it is constructed and nulls them again
 * in unbind, with no click handling wired here. A missing id makes ButterKnife's
 * findRequiredViewAsType throw, and the class argument checks that each view is the expected
 * ImageView or TextView.
 */
package dorrono.com.activity.ui.article.videodetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;

public class VideoDetailContentAdapter$VideoAuthorViewHolder_ViewBinding implements Unbinder {
  private VideoDetailContentAdapter.VideoAuthorViewHolder target;

  @UiThread
  public VideoDetailContentAdapter$VideoAuthorViewHolder_ViewBinding(
      VideoDetailContentAdapter.VideoAuthorViewHolder target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.item_video_detail_author_avatar, "field 'avatar'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.item_video_detail_author_name, "field 'nameView'", TextView.class);
    target.rolesView = Utils.findRequiredViewAsType(source, R.id.item_video_detail_author_roles, "field 'rolesView'", TextView.class);
    target.avatarVIconView = Utils.findRequiredViewAsType(source, R.id.item_video_detail_author_avatar_v_icon, "field 'avatarVIconView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailContentAdapter.VideoAuthorViewHolder target = this.target;
    // A second unbind on the same object fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.nameView = null;
    target.rolesView = null;
    target.avatarVIconView = null;
  }
}

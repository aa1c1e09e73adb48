/*
 * Connects the title view of the total comment count row to its holder field and clears that field
 * again on unbind. It uses the same rules as the other bindings: the id must exist in the layout,
 * and unbind may run only once.
 */
package dorrono.com.activity.ui.article.videodetail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;

public class BaseCommentAdapter$TotalCommentTitleViewHolder_ViewBinding implements Unbinder {
  private BaseCommentAdapter.TotalCommentTitleViewHolder target;

  @UiThread
  public BaseCommentAdapter$TotalCommentTitleViewHolder_ViewBinding(
      BaseCommentAdapter.TotalCommentTitleViewHolder target, View source) {
    this.target = target;

    // The view must be a TextView, because findRequiredViewAsType casts it to the class that is
    // passed in.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.item_video_detail_comment_total_title_tv, "field 'titleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseCommentAdapter.TotalCommentTitleViewHolder target = this.target;
    // The target set to null at this point is what rejects a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
  }
}

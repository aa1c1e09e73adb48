/*
 * Binds BackstageCardViewHolder's title, share-count and like-count text views by id, after
 * CoverViewHolder_ViewBinding binds the cover; this level binds no click.
 */
package dorrono.com.activity.ui.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import dorrono.com.activity.R;

public class BackstageCardViewHolder_ViewBinding extends CoverViewHolder_ViewBinding {
  private BackstageCardViewHolder target;

  @UiThread
  public BackstageCardViewHolder_ViewBinding(BackstageCardViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // titleView is bound to the summary id and likeCountView to lickNum, the ids as the layout
    // defines them.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.summary, "field 'titleView'", TextView.class);
    target.shareCountView = Utils.findRequiredViewAsType(source, R.id.shareNum, "field 'shareCountView'", TextView.class);
    target.likeCountView = Utils.findRequiredViewAsType(source, R.id.lickNum, "field 'likeCountView'", TextView.class);
  }

  @Override
  public void unbind() {
    BackstageCardViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.shareCountView = null;
    target.likeCountView = null;

    super.unbind();
  }
}

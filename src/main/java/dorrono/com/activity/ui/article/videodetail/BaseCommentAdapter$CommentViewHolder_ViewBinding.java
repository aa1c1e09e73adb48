/*
 * Connects a comment row's views to the fields of a CommentViewHolder and wires its click
 * handlers. The constructor looks up each view by id in the row layout, stores it in the holder
 * and attaches click listeners to the praise area and the whole row. unbind later reverses all of
 * this, and it may be called only once per binding.
 */
package dorrono.com.activity.ui.article.videodetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import dorrono.com.activity.R;

public class BaseCommentAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  private BaseCommentAdapter.CommentViewHolder target;

  /**
   * The two clickable views are kept here, apart from the holder fields, so that unbind can still
   * remove their click listeners after it has nulled the holder's references.
   */
  private View rootLayoutView;

  private View praiseLayoutView;

  @UiThread
  public BaseCommentAdapter$CommentViewHolder_ViewBinding(final BaseCommentAdapter.CommentViewHolder target,
      View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredView calls raise an error naming the description string when the
    // id is missing from the inflated layout, so both the comment and sub-comment layouts must
    // contain every id used here.
    target.userAvatarView = Utils.findRequiredViewAsType(source, R.id.item_comment_user_avatar, "field 'userAvatarView'", ImageView.class);
    target.userAvatarVIconView = Utils.findRequiredViewAsType(source, R.id.item_comment_user_avatar_v_icon, "field 'userAvatarVIconView'", ImageView.class);
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.item_comment_user_name, "field 'userNameView'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.item_comment_content, "field 'contentView'", TextView.class);
    // The praise layout is both a holder field and a click target, so the same view is stored in
    // two places.
    view = Utils.findRequiredView(source, R.id.item_comment_praise_layout, "field 'praiseLayout' and method 'praise'");
    target.praiseLayout = view;
    praiseLayoutView = view;
    view.setOnClickListener(new PraiseClickListener(this, target));
    target.praiseIcon = Utils.findRequiredViewAsType(source, R.id.item_comment_praise_icon, "field 'praiseIcon'", LottieAnimationView.class);
    target.praiseTextView = Utils.findRequiredViewAsType(source, R.id.item_comment_praise_num_text, "field 'praiseTextView'", TextView.class);
    target.addTimeView = Utils.findRequiredViewAsType(source, R.id.item_comment_add_time, "field 'addTimeView'", TextView.class);
    target.authorVView = Utils.findRequiredView(source, R.id.item_comment_author_tv, "field 'authorVView'");
    target.editorView = Utils.findRequiredView(source, R.id.item_comment_editor, "field 'editorView'");
    // The root layout gets only a click listener and no holder field; taps anywhere on the row
    // that are not handled by a child view land here.
    view = Utils.findRequiredView(source, R.id.item_comment_root_layout, "method 'clickComment'");
    rootLayoutView = view;
    view.setOnClickListener(new CommentClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseCommentAdapter.CommentViewHolder target = this.target;
    // A second unbind call fails at this point, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userAvatarView = null;
    target.userAvatarVIconView = null;
    target.userNameView = null;
    target.contentView = null;
    target.praiseLayout = null;
    target.praiseIcon = null;
    target.praiseTextView = null;
    target.addTimeView = null;
    target.authorVView = null;
    target.editorView = null;

    // Removing the listeners drops their references to this binding and the holder, which keeps
    // the detached row from holding on to them.
    praiseLayoutView.setOnClickListener(null);
    praiseLayoutView = null;
    rootLayoutView.setOnClickListener(null);
    rootLayoutView = null;
  }
}

/*
 * Binds UserInfoActivity to its layout. The constructor looks up each required view, stores five
 * of them in the activity's fields, and attaches a listener of a separate class to each of the
 * seven clickable rows, keeping each row in its own field. A required id missing from the layout
 * makes the lookup throw, and the message names the field or method. unbind clears the activity
 * fields, then detaches and forgets every row listener; a second call throws
 * IllegalStateException.
 */
package dorrono.com.activity.ui.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  private View avatarLayoutView;

  private View nicknameItemView;

  private View wechatItemView;

  private View weiboItemView;

  private View qqItemView;

  private View modifyPwdItemView;

  private View phoneItemView;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.userinfo_avatar, "field 'mAvatar'", ImageView.class);
    target.mNickname = Utils.findRequiredViewAsType(source, R.id.userinfo_nickname, "field 'mNickname'", TextView.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.userinfo_phone_number, "field 'mPhone'", TextView.class);
    // Kept as a plain View; UserInfoActivity searches it by tag to find the third-party rows.
    target.layout = Utils.findRequiredView(source, R.id.userinfo_layout, "field 'layout'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.banner_title, "field 'mTitle'", TextView.class);
    // Rows are bound for clicks only, not to activity fields; each view is kept here so unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.userinfo_avatar_layout, "method 'onClick'");
    avatarLayoutView = view;
    view.setOnClickListener(new UserInfoClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.userinfo_nickname_item, "method 'onClick'");
    nicknameItemView = view;
    view.setOnClickListener(new UserInfoClickListener2(this, target));
    view = Utils.findRequiredView(source, R.id.userinfo_wechat_item, "method 'onClick'");
    wechatItemView = view;
    view.setOnClickListener(new UserInfoClickListener3(this, target));
    view = Utils.findRequiredView(source, R.id.userinfo_weibo_item, "method 'onClick'");
    weiboItemView = view;
    view.setOnClickListener(new UserInfoClickListener4(this, target));
    view = Utils.findRequiredView(source, R.id.userinfo_qq_item, "method 'onClick'");
    qqItemView = view;
    view.setOnClickListener(new UserInfoClickListener5(this, target));
    view = Utils.findRequiredView(source, R.id.userinfo_modify_pwd_item, "method 'onClick'");
    modifyPwdItemView = view;
    view.setOnClickListener(new UserInfoClickListener6(this, target));
    view = Utils.findRequiredView(source, R.id.userinfo_phone_item, "method 'onClick'");
    phoneItemView = view;
    view.setOnClickListener(new UserInfoClickListener7(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // target is nulled first, which is how a repeated unbind is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mNickname = null;
    target.mPhone = null;
    target.layout = null;
    target.mTitle = null;

    this.avatarLayoutView.setOnClickListener(null);
    this.avatarLayoutView = null;
    this.nicknameItemView.setOnClickListener(null);
    this.nicknameItemView = null;
    this.wechatItemView.setOnClickListener(null);
    this.wechatItemView = null;
    this.weiboItemView.setOnClickListener(null);
    this.weiboItemView = null;
    this.qqItemView.setOnClickListener(null);
    this.qqItemView = null;
    this.modifyPwdItemView.setOnClickListener(null);
    this.modifyPwdItemView = null;
    this.phoneItemView.setOnClickListener(null);
    this.phoneItemView = null;
  }
}

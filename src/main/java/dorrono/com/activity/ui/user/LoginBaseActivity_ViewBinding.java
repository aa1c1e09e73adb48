/*
 * Binds LoginBaseActivity's view fields and click handlers. The constructor looks up each view by
 * id under the source view and assigns the typed fields on the target. It also attaches a separate
 * listener object to each clickable view and keeps those views in fields. unbind reverses this by
 * clearing the target's fields and the listeners, and it can run only once because it nulls target
 * first.
 */
package dorrono.com.activity.ui.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;

public class LoginBaseActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind sets it to null to mark the bindings as
   * cleared.
   */
  private LoginBaseActivity target;

  /**
   * Clickable views are kept, one field per clickable id, so unbind can detach their listeners.
   */
  private View view7f090047;

  private View view7f090205;

  private View view7f090207;

  private View view7f090203;

  private View view7f090200;

  private View view7f0901ff;

  private View view7f09020a;

  private View view7f090209;

  private View view7f0901f8;

  private View view7f090384;

  @UiThread
  public LoginBaseActivity_ViewBinding(LoginBaseActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run, as
    // it does in LoginBaseActivity.onCreate before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginBaseActivity_ViewBinding(final LoginBaseActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups fail with the quoted description when an id is missing from the layout,
    // and the typed lookups and castView check the expected widget class.
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.banner_title, "field 'mTitleText'", TextView.class);
    // A view that is both a field and a click target is found once, cast, stored, and given a
    // listener built from this binding and the target.
    view = Utils.findRequiredView(source, R.id.banner_right_text, "field 'mRightText' and method 'onClick'");
    target.mRightText = Utils.castView(view, R.id.banner_right_text, "field 'mRightText'", TextView.class);
    view7f090047 = view;
    view.setOnClickListener(new LoginBaseClickListener2(this, target));
    target.mLoginPhone = Utils.findRequiredViewAsType(source, R.id.login_phone_number, "field 'mLoginPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_send_code, "field 'mSendCode' and method 'onClick'");
    target.mSendCode = Utils.castView(view, R.id.login_send_code, "field 'mSendCode'", TextView.class);
    view7f090205 = view;
    view.setOnClickListener(new LoginBaseClickListener3(this, target));
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'mPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_submit2, "field 'mSubmit' and method 'onClick'");
    target.mSubmit = Utils.castView(view, R.id.login_submit2, "field 'mSubmit'", Button.class);
    view7f090207 = view;
    view.setOnClickListener(new LoginBaseClickListener4(this, target));
    target.mRegionNumber = Utils.findRequiredViewAsType(source, R.id.login_region_number, "field 'mRegionNumber'", TextView.class);
    target.mRegionText = Utils.findRequiredViewAsType(source, R.id.login_region_text, "field 'mRegionText'", TextView.class);
    target.mThirdLayout = Utils.findRequiredView(source, R.id.login_thirdparty_layout, "field 'mThirdLayout'");
    target.mOtherWay = Utils.findRequiredView(source, R.id.login_other_way_layout, "field 'mOtherWay'");
    target.mNickname = Utils.findRequiredViewAsType(source, R.id.login_nickname, "field 'mNickname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_register, "field 'mRegister' and method 'onClick'");
    target.mRegister = Utils.castView(view, R.id.login_register, "field 'mRegister'", TextView.class);
    view7f090203 = view;
    view.setOnClickListener(new LoginBaseClickListener5(this, target));
    target.mBlank = Utils.findRequiredView(source, R.id.login_blank_view, "field 'mBlank'");
    target.mLogo = Utils.findRequiredView(source, R.id.login_logo_layout, "field 'mLogo'");
    // The region row, the three third-party buttons, email and the protocol link only receive
    // clicks and have no field on the activity.
    view = Utils.findRequiredView(source, R.id.login_region_layout, "method 'onClick'");
    view7f090200 = view;
    view.setOnClickListener(new LoginBaseClickListener6(this, target));
    view = Utils.findRequiredView(source, R.id.login_qq, "method 'onClick'");
    view7f0901ff = view;
    view.setOnClickListener(new LoginBaseClickHandler(this, target));
    view = Utils.findRequiredView(source, R.id.login_weibo, "method 'onClick'");
    view7f09020a = view;
    view.setOnClickListener(new LoginBaseClickHandlerAlt(this, target));
    view = Utils.findRequiredView(source, R.id.login_wechat, "method 'onClick'");
    view7f090209 = view;
    view.setOnClickListener(new LoginBaseClickHandlerCopy(this, target));
    view = Utils.findRequiredView(source, R.id.login_email, "method 'onClick'");
    view7f0901f8 = view;
    view.setOnClickListener(new LoginBaseClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.user_protocols, "method 'onClick'");
    view7f090384 = view;
    view.setOnClickListener(new LoginBaseClickListener1(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginBaseActivity target = this.target;
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's fields; LoginBaseActivity.onTimeChange checks mSendCode for this state.
    target.mTitleText = null;
    target.mRightText = null;
    target.mLoginPhone = null;
    target.mSendCode = null;
    target.mPassword = null;
    target.mSubmit = null;
    target.mRegionNumber = null;
    target.mRegionText = null;
    target.mThirdLayout = null;
    target.mOtherWay = null;
    target.mNickname = null;
    target.mRegister = null;
    target.mBlank = null;
    target.mLogo = null;

    // Each listener is detached before the view reference is dropped, so the views no longer call
    // into the activity.
    view7f090047.setOnClickListener(null);
    view7f090047 = null;
    view7f090205.setOnClickListener(null);
    view7f090205 = null;
    view7f090207.setOnClickListener(null);
    view7f090207 = null;
    view7f090203.setOnClickListener(null);
    view7f090203 = null;
    view7f090200.setOnClickListener(null);
    view7f090200 = null;
    view7f0901ff.setOnClickListener(null);
    view7f0901ff = null;
    view7f09020a.setOnClickListener(null);
    view7f09020a = null;
    view7f090209.setOnClickListener(null);
    view7f090209 = null;
    view7f0901f8.setOnClickListener(null);
    view7f0901f8 = null;
    view7f090384.setOnClickListener(null);
    view7f090384 = null;
  }
}

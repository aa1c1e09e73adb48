/*
 * Connects LaunchFragment's @BindView fields and @OnClick methods to the views of its layout. The
 * constructor looks each view up by id in the given root and stores it in the fragment. It then
 * attaches click listeners that call skipAd, soundSwitch, onLaunchImageClick and
 * onVideoFrameClick. unbind reverses this by clearing the fields and listeners, and it may run
 * only once.
 */
package dorrono.com.activity.ui.startup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.lib.view.VMovieVideoView;

import dorrono.com.activity.R;

public class LaunchFragment_ViewBinding implements Unbinder {
  private LaunchFragment target;

  /**
   * Each clickable view is kept so that unbind can detach its listener after the fragment's fields
   * are cleared.
   */
  private View view7f0901e0;

  private View view7f0901e6;

  private View view7f0901e7;

  private View view7f0901e2;

  @UiThread
  public LaunchFragment_ViewBinding(final LaunchFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source; the description names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.launch_img, "field 'mLaunchImageView' and method 'onLaunchImageClick'");
    target.mLaunchImageView = Utils.castView(view, R.id.launch_img, "field 'mLaunchImageView'", ImageView.class);
    view7f0901e0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLaunchImageClick();
      }
    });
    // The video view gets no click listener; clicks on its container go to onVideoFrameClick
    // instead.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.launch_video, "field 'mVideoView'", VMovieVideoView.class);
    view = Utils.findRequiredView(source, R.id.launch_video_container, "field 'mVideoContainer' and method 'onVideoFrameClick'");
    target.mVideoContainer = view;
    view7f0901e6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoFrameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.launch_video_sound_switch, "field 'mVideoSoundSwitchView' and method 'soundSwitch'");
    target.mVideoSoundSwitchView = Utils.castView(view, R.id.launch_video_sound_switch, "field 'mVideoSoundSwitchView'", ImageView.class);
    view7f0901e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.soundSwitch();
      }
    });
    view = Utils.findRequiredView(source, R.id.launch_skip, "field 'mSkipView' and method 'skipAd'");
    target.mSkipView = Utils.castView(view, R.id.launch_skip, "field 'mSkipView'", TextView.class);
    view7f0901e2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.skipAd();
      }
    });
    target.mAdFlagView = Utils.findRequiredView(source, R.id.launch_ad_flag, "field 'mAdFlagView'");
    target.mVideoAdTipView = Utils.findRequiredView(source, R.id.launch_video_ad_tip, "field 'mVideoAdTipView'");
    target.mLogoView = Utils.findRequiredView(source, R.id.launch_logo, "field 'mLogoView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LaunchFragment target = this.target;
    // A second call finds target null and throws, so each binding is unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLaunchImageView = null;
    target.mVideoView = null;
    target.mVideoContainer = null;
    target.mVideoSoundSwitchView = null;
    target.mSkipView = null;
    target.mAdFlagView = null;
    target.mVideoAdTipView = null;
    target.mLogoView = null;

    // Removing the listeners stops a late click from calling methods on a fragment whose views are
    // already cleared.
    view7f0901e0.setOnClickListener(null);
    view7f0901e0 = null;
    view7f0901e6.setOnClickListener(null);
    view7f0901e6 = null;
    view7f0901e7.setOnClickListener(null);
    view7f0901e7 = null;
    view7f0901e2.setOnClickListener(null);
    view7f0901e2 = null;
  }
}

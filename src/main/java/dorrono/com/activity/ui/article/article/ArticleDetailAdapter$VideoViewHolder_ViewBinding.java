/*
 * Binds a video row holder to its item layout. Thirteen view fields are filled from required ids
 * under the source view, and six views get click listeners that call back into the holder. Each
 * clickable view is also kept here, so unbind can detach its listener after clearing the holder's
 * fields. The poster play, control switch, control back and go-web text views have a listener but
 * no holder field, so they exist only in this object. unbind may run only once; a second call
 * throws.
 */
package dorrono.com.activity.ui.article.article;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrono.lib.view.BasicVideoView;
import com.dorrono.lib.view.DorroNoTimeBar;

import dorrono.com.activity.R;

public class ArticleDetailAdapter$VideoViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private ArticleDetailAdapter.VideoViewHolder target;

  private View retryImageView;

  private View posterLayoutView;

  private View posterPlayView;

  private View controlSwitchView;

  private View controlBackView;

  private View goWebTextView;

  @UiThread
  public ArticleDetailAdapter$VideoViewHolder_ViewBinding(final ArticleDetailAdapter.VideoViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mVideoGroup = Utils.findRequiredViewAsType(source, R.id.videoGroup, "field 'mVideoGroup'", FrameLayout.class);
    target.mBasicVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mBasicVideoView'", BasicVideoView.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.videoControlLoading, "field 'mLoading'", ProgressBar.class);
    target.mErrorView = Utils.findRequiredView(source, R.id.videoErrorView, "field 'mErrorView'");
    // The retry image is both a field and a click target. It is first found as a plain View for
    // the listener, then checked as an ImageView by searching from the view itself.
    // View.findViewById matches the view itself when its own id is the one asked for.
    view = Utils.findRequiredView(source, R.id.videoRetryImageView, "field 'mErrorRetryImageView' and method 'onRetryClick'");
    target.mErrorRetryImageView = Utils.findRequiredViewAsType(view, R.id.videoRetryImageView, "field 'mErrorRetryImageView'", ImageView.class);
    retryImageView = view;
    view.setOnClickListener(new VideoRetryClickListener(this, target));
    target.mErrorTextView = Utils.findRequiredViewAsType(source, R.id.videoRetryTextView, "field 'mErrorTextView'", TextView.class);
    // The poster layout needs no type check, so the same View goes straight into the holder's
    // field and also gets the listener.
    view = Utils.findRequiredView(source, R.id.posterLayout, "field 'mPosterLayout' and method 'onPosterLayoutClick'");
    target.mPosterLayout = view;
    posterLayoutView = view;
    view.setOnClickListener(new PosterLayoutClickListener(this, target));
    target.mPosterImageView = Utils.findRequiredViewAsType(source, R.id.posterImageView, "field 'mPosterImageView'", ImageView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.videoSeekBar, "field 'mSeekBar'", DorroNoTimeBar.class);
    target.mCenterLayout = Utils.findRequiredView(source, R.id.player_control_center_layout, "field 'mCenterLayout'");
    target.mPlayView = Utils.findRequiredView(source, R.id.player_control_play, "field 'mPlayView'");
    target.mPauseView = Utils.findRequiredView(source, R.id.player_control_pause, "field 'mPauseView'");
    target.mGoWebLayout = Utils.findRequiredView(source, R.id.goWebPlayLayout, "field 'mGoWebLayout'");
    // The holder has no field for these four views, so the references kept here are the only way
    // to clear their listeners.
    view = Utils.findRequiredView(source, R.id.posterPlayView, "method 'onPlayClick'");
    posterPlayView = view;
    view.setOnClickListener(new PlayClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.videoControlSwitch, "method 'onVideoControlSwitchClick'");
    controlSwitchView = view;
    view.setOnClickListener(new VideoControlSwitchClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.videoControlBack, "method 'onVideoControlBackClick'");
    controlBackView = view;
    view.setOnClickListener(new VideoControlBackClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.goWebTextView, "method 'goWebClick'");
    goWebTextView = view;
    view.setOnClickListener(new GoWebClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleDetailAdapter.VideoViewHolder target = this.target;
    // Reading and clearing the target first makes a repeated unbind throw before any view is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoGroup = null;
    target.mBasicVideoView = null;
    target.mLoading = null;
    target.mErrorView = null;
    target.mErrorRetryImageView = null;
    target.mErrorTextView = null;
    target.mPosterLayout = null;
    target.mPosterImageView = null;
    target.mSeekBar = null;
    target.mCenterLayout = null;
    target.mPlayView = null;
    target.mPauseView = null;
    target.mGoWebLayout = null;

    // Listeners are removed after the holder's fields are nulled. This uses the references kept by
    // this binding, not the holder's fields.
    retryImageView.setOnClickListener(null);
    retryImageView = null;
    posterLayoutView.setOnClickListener(null);
    posterLayoutView = null;
    posterPlayView.setOnClickListener(null);
    posterPlayView = null;
    controlSwitchView.setOnClickListener(null);
    controlSwitchView = null;
    controlBackView.setOnClickListener(null);
    controlBackView = null;
    goWebTextView.setOnClickListener(null);
    goWebTextView = null;
  }
}

/*
 * Shows the daily cover card. On create it binds views, clips the card and waits for the first
 * layout to slide it in. It fades in the background layers and fetches the cover;
 * DayCoverDataResolver then calls bindCover, which fills the views, records the date as read and
 * stores the title. The share button takes a snapshot of the card, which DayCoverShareResolver
 * passes to showShareDialog. On finish, the result code tells the caller whether a cover was ever
 * bound.
 */
package dorrono.com.activity.ui.user.dayCover;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import me.galterix.sbeauty.viewutil.VisibilityUtils;

import dorrono.com.activity.R;
import dorrono.com.activity.VMBaseActivity;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.http2.MagicApiRequest;
import dorrono.com.activity.util.CommonUtil;
import dorrono.com.activity.util.StatisticsTracker;
import dorrono.com.activity.views.ShareDialog2;

public class DayCoverActivity extends VMBaseActivity {
  /**
   * Set by bindCover and read by the share listener; it stays null until a cover has been bound.
   */
  private String title;

  @BindView(R.id.day_cover_background)
  ImageView dayCoverBackground;
    @BindView(R.id.day_cover_close)
    ImageView dayCoverClose;
    @BindView(R.id.day_cover_title)
    TextView dayCoverTitle;
    @BindView(R.id.day_cover_content)
    TextView dayCoverContent;
    @BindView(R.id.day_cover_share)
    ImageView dayCoverShare;
    @BindView(R.id.day_cover_cardview)
  View dayCoverCardview;
    @BindView(R.id.day_cover_image)
    ImageView dayCoverImage;
    @BindView(R.id.day_cover_white_cover)
    View whiteCover;
    @BindView(R.id.day_cover_date_day)
    TextView dayCoverDateDay;
    @BindView(R.id.day_cover_date_month)
    TextView dayCoverDateMonth;
    @BindView(R.id.day_cover_rootview)
  RelativeLayout dayCoverRootview;
    @BindView(R.id.day_cover_gray_cover)
    View dayCoverGrayCover;
  /**
   * Stays 0 unless bindCover runs, so the caller gets RESULT_OK only when a cover was actually
   * shown.
   */
  private int resultCode = 0;
  static final String TAG="DayCoverActivity";

  /**
   * Called from DayCoverDataResolver on a successful fetch. It marks the result as OK, saves the
   * cover date under daycover_unread, loads both images, fills the texts and tracks the view.
   */
  void bindCover(DayCoverBean data) {

    resultCode = Activity.RESULT_OK;

    DayCoverBean.Time time = data.getTime();

    // The stored value is built from the cover's year, month and day, so it changes whenever a
    // cover for a different date is bound.
    CachePreferences.getInstance().putString("daycover_unread", time.getYear() + time.getMonth() + time.getDay());

    // The blurred image fills the background with a cross-fade, while the sharp image below shows
    // a placeholder until it loads.
    Glide.with(this)
        .load(data.getImage_blurred())
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(dayCoverBackground);

    Glide.with(this)
        .load(data.getImage())
        .placeholder(R.drawable.default_image)
        .into(dayCoverImage);

    dayCoverTitle.setText(data.getTitle());
    dayCoverContent.setText(data.getContent());
    dayCoverDateDay.setText(data.getTime().getDay());
    // The month line shows the month, a dot, a line break and then the weekday.
    dayCoverDateMonth.setText(data.getTime().getMonth() + ".\n" + data.getTime().getWeek());

    title = data.getTitle();

    // The tracking source comes from the "from" extra of the launching intent and may be null if
    // the caller did not set it.
    StatisticsTracker.trackDaySignClick(getIntent().getStringExtra("from"), title);
  }

  /**
   * Opens the share dialog for the snapshot image at path. Each share reports the platform name of
   * the chosen channel together with the current title.
   */
  final void showShareDialog(String path) {
    ShareDialog2.builder(this)
        .setImagePath(path)
        .setOnShareListener(channel ->
            StatisticsTracker.trackDaySignShare(CommonUtil.getPlatformName(channel), title))
        .show();
  }

  /**
   * The loading indicator shown here is dismissed by DayCoverDataResolver on both success and
   * failure.
   */
  private void loadDayCover() {
    showLoading();
    DayCoverManager
        .getInstance()
        .fetchCoverPromise()
        .then(new DayCoverDataResolver(this));
  }

  /**
   * The result is set before super.finish so it reaches the caller. The exit animation override
   * comes after finish so it applies to this closing transition.
   */
  @Override
  public void finish() {
    setResult(resultCode);
    super.finish();
    overridePendingTransition(0,R.anim.daycover_out_to_up);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_day_cover);
    ButterKnife.bind(this);

    // setClipToOutline exists only from API 21, so older devices show the card without outline
    // clipping.
    if (Build.VERSION.SDK_INT >= 21) {
      dayCoverCardview.setClipToOutline(true);
    }

    View view = this.dayCoverCardview;

    // The entry animation needs the card's measured height, so it waits for the first global
    // layout instead of starting here.
    view.getViewTreeObserver().addOnGlobalLayoutListener(new DayCoverLayoutListener(this, view));

    VisibilityUtils.fadeIn(dayCoverBackground, 300);
    VisibilityUtils.fadeIn(dayCoverGrayCover, 300);

    loadDayCover();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Cancels any requests still pending for this activity, so their callbacks do not run on a
    // destroyed screen.
    MagicApiRequest.cancelAll(this);

  }

  @OnClick({ R.id.day_cover_close, R.id.day_cover_share }) public void onViewClicked(View v) {
    switch (v.getId()) {
      case R.id.day_cover_close: {
        finish();
        break;
      }

      case R.id.day_cover_share: {
        // The button stays disabled until DayCoverShareResolver re-enables it on success or
        // failure, which blocks overlapping snapshots.
        dayCoverShare.setEnabled(false);
        showLoading();
        DayCoverManager.getInstance()
            .snapshot(this, dayCoverCardview)
            .then(new DayCoverShareResolver(this));

        break;
      }
    }
  }
}

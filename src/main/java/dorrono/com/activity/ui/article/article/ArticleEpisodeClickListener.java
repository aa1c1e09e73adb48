package dorrono.com.activity.ui.article.article;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;

import com.dorrono.lib.player.VideoViewDataSource;

import dorrono.com.activity.R;
import dorrono.com.activity.util.TitanManager;
import dorrono.com.activity.videoplay.videobean.ProgressiveBean;

/**
 * Switches to the quality picked from the popup list. Every exit path dismisses the popup.
 */
class ArticleEpisodeClickListener implements AdapterView.OnItemClickListener {

    final ArticleDetailActivity activity;

    ArticleEpisodeClickListener(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {
        // Picking the current quality only closes the popup.
        if (activity.qualityIndex == pos) {
            activity.qualityPopup.dismiss();
            return;
        }

        if (activity.progressiveList == null || activity.progressiveList.size() == 0 || pos >= activity.progressiveList.size()) {
            activity.qualityPopup.dismiss();
            return;
        }

        ProgressiveBean progressiveBean = activity.progressiveList.get(pos);
        if (progressiveBean == null) {
            activity.qualityPopup.dismiss();
            return;
        }

        activity.qualityIndex = pos;
        activity.currentProgressive = progressiveBean;

        String episodeIndex = progressiveBean.getProfile();
        if (activity.qualityText != null) {
            activity.qualityText.setText(episodeIndex);
        }

        // switch the source and continue from the current position
        if (activity.videoView != null) {
            // The position is read before the source is replaced, so playback can continue at the
            // same place in the new quality.
            long pos1 = activity.videoView.getCurrentPosition();
            activity.videoView.setMediaDataSource(new VideoViewDataSource(Uri.parse(TitanManager.getInstance().accelerateUrl(progressiveBean.getUrl()))));
            activity.videoView.seekTo(pos1);
            activity.isQualitySwitched = true;
        }

        activity.qualityAdapter.setSelectedPosition(pos);
        activity.qualityAdapter.notifyDataSetChanged();
        activity.qualityPopup.dismiss();

        if (activity.switchTipText != null && !TextUtils.isEmpty(episodeIndex)) {

            // A pending hide of an earlier tip is cancelled, so the new tip stays up for its full
            // time.
            activity.mHandler.removeCallbacks(activity.hideSwitchTipRunnable);

            activity.switchTipText.setVisibility(View.VISIBLE);
            String displayLanguage = "正在切换至" + episodeIndex + "视频，请稍候...";

            SpannableString spannableString = new SpannableString(displayLanguage);
            spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color
                            .colorButton)),
                    5, episodeIndex.length() + 5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            activity.switchTipText.setText(spannableString);
        }
    }
}

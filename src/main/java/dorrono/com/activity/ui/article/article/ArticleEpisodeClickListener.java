/*
 * Handles a choice in the quality popup. It records the chosen progressive stream on the activity
 * and swaps the video source while keeping the playback position. It then updates the popup's
 * selection and label, dismisses the popup, and shows a tip naming the new stream.
 */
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

class ArticleEpisodeClickListener implements AdapterView.OnItemClickListener {

    final ArticleDetailActivity activity;

    ArticleEpisodeClickListener(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {
        // Picking the current stream or an invalid row only closes the popup, with no state
        // change.
        if (activity.progressiveIndex == pos) {
            activity.progressivePopup.dismiss();
            return;
        }

        if (activity.progressives == null || activity.progressives.size() == 0 || pos >= activity.progressives.size()) {
            activity.progressivePopup.dismiss();
            return;
        }

        ProgressiveBean progressiveBean = activity.progressives.get(pos);
        if (progressiveBean == null) {
            activity.progressivePopup.dismiss();
            return;
        }

        activity.progressiveIndex = pos;
        activity.currentProgressive = progressiveBean;

        String episodeIndex = progressiveBean.getProfile();
        if (activity.progressiveSwitchView != null) {
            activity.progressiveSwitchView.setText(episodeIndex);
        }

        // switch the source and continue from the current position
        if (activity.videoView != null) {
            // The position is read before the source is replaced and sought to afterwards: at
            // 42000 ms, the new stream resumes at 42000 ms.
            long pos1 = activity.videoView.getCurrentPosition();
            activity.videoView.setMediaDataSource(new VideoViewDataSource(Uri.parse(TitanManager.getInstance().accelerateUrl(progressiveBean.getUrl()))));
            activity.videoView.seekTo(pos1);
            activity.progressiveSwitched = true;
        }

        activity.progressiveAdapter.setSelectedIndex(pos);
        activity.progressiveAdapter.notifyDataSetChanged();
        activity.progressivePopup.dismiss();

        if (activity.progressiveSwitchTipView != null && !TextUtils.isEmpty(episodeIndex)) {

            // A pending run of hideSwitchTipTask is cancelled before the tip is shown again.
            activity.mHandler.removeCallbacks(activity.hideSwitchTipTask);

            activity.progressiveSwitchTipView.setVisibility(View.VISIBLE);
            String displayLanguage = "正在切换至" + episodeIndex + "视频，请稍候...";

            SpannableString spannableString = new SpannableString(displayLanguage);
            // The prefix before the profile is five characters, so the span from 5 to 5 plus its
            // length colors exactly the profile. A four-character profile covers 5 to 9.
            spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color
                            .colorButton)),
                    5, episodeIndex.length() + 5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            activity.progressiveSwitchTipView.setText(spannableString);
        }
    }
}

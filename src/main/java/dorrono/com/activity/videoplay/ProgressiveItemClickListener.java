/*
 * Handles a pick in the progressive (quality) popup list. A real change switches the PlayerModule
 * video source to the chosen ProgressiveBean's URL, passed through TitanManager's accelerateUrl,
 * and resumes at the old playback position. It then updates the control label, the popup selection
 * and the isProgressiveChanging flag, and shows a tip naming the new profile. Picking the current
 * entry, a null entry or a position outside the list only dismisses the popup.
 */
package dorrono.com.activity.videoplay;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;

import com.dorrono.lib.player.VideoViewDataSource;
import dorrono.com.activity.util.Logger2;

import dorrono.com.activity.R;
import dorrono.com.activity.util.TitanManager;
import dorrono.com.activity.videoplay.videobean.ProgressiveBean;

class ProgressiveItemClickListener implements AdapterView.OnItemClickListener {
    final PlayerModule playerModule;

    ProgressiveItemClickListener(PlayerModule playerModule) {
        this.playerModule = playerModule;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (playerModule.mCurrentProgressivePosition == position) {
            Logger2.log(PlayerModule.TAG, "分辨率没有改变");
            playerModule.mPopupWindow.dismiss();
            return;
        }

        // Covers a null list, an empty list and a position past the end of the list; all of these
        // fall to the dismiss-only else branch.
        if (playerModule.mProgressives != null && playerModule.mProgressives.size() != 0 && position < playerModule.mProgressives.size()) {
            ProgressiveBean progressiveBean = playerModule.mProgressives.get(position);
            if (progressiveBean == null) {
                Logger2.log(PlayerModule.TAG, "progressive is null.");
                playerModule.mPopupWindow.dismiss();
                return;
            }

            // The position is recorded before the switch, so a repeat click on this entry takes
            // the unchanged-position early return.
            playerModule.mCurrentProgressivePosition = position;
            playerModule.mCurrentProgressiveBean = progressiveBean;
            String profile = playerModule.mCurrentProgressiveBean.getProfile();

            if (playerModule.mControlVideoProgressive != null) {
                playerModule.mControlVideoProgressive.setText(profile);
            }

            // switch the source and resume at the same playback position
            long currentPosition = playerModule.movieVideoView.getCurrentPosition();
            playerModule.movieVideoView.setMediaDataSource(
                new VideoViewDataSource(Uri.parse(TitanManager.getInstance().accelerateUrl(playerModule.mCurrentProgressiveBean.getUrl())))
            );
            playerModule.movieVideoView.seekTo(currentPosition);
            playerModule.movieVideoView.play();
            playerModule.isProgressiveChanging = true;
            playerModule.mPopupWindowAdapter.setSelectedPosition(position);
            playerModule.mPopupWindowAdapter.notifyDataSetChanged();
            playerModule.mPopupWindow.dismiss();

            if (playerModule.mPlayerTipTv != null && !TextUtils.isEmpty(profile)) {
                // Any pending hideTipsRunnable is removed first, so a hide that was scheduled
                // earlier cannot clear the new tip.
                playerModule.mHandler.removeCallbacks(playerModule.hideTipsRunnable);
                playerModule.resetTipTextViewLayoutParams();
                playerModule.mPlayerTipTv.setVisibility(View.VISIBLE);
                String message = "正在切换至" + profile + "视频，请稍候...";
                SpannableString spannableString = new SpannableString(message);
                // The span starts at 5, the length of the fixed prefix before the profile, and
                // spans profile.length() characters. For example, profile "720P" is colored at
                // indices 5 to 9, end exclusive.
                spannableString.setSpan(
                    new ForegroundColorSpan(playerModule.mActivity.getResources().getColor(R.color.colorButton)),
                    5,
                    profile.length() + 5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                playerModule.mPlayerTipTv.setText(spannableString);
            }
        } else {
            Logger2.log(PlayerModule.TAG, "position ");
            playerModule.mPopupWindow.dismiss();
        }
    }
}

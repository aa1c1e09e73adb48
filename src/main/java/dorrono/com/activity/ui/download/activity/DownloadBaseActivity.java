/*
 * Shows how full the storage holding the video directory is, through a progress bar and text label
 * looked up on the first call. Both redraw only when total or free size has moved by at least 10
 * MB since last drawn.
 */
package dorrono.com.activity.ui.download.activity;

import android.text.format.Formatter;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.R;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.ui.download.SdCardUtil;

public class DownloadBaseActivity extends BaseActivity {

    private ProgressBar mSdCardSizeProgress;
    private TextView mSdCardSizeTextView;

    public void updateSdCardSize() {
        if (mSdCardSizeProgress == null) {
            mSdCardSizeProgress = (ProgressBar) findViewById(R.id.sdCardSizeProgress);
            mSdCardSizeTextView = (TextView) findViewById(R.id.sdCardSize);
        }

        long tempAll = SdCardUtil.getTotalSize(GlobalConfig.VIDEO_DIR);
        long tempUnuse = SdCardUtil.getAvailableSize(GlobalConfig.VIDEO_DIR);
        // The stored sizes start at 0, so the first call draws unless both sizes are under 10 MB;
        // afterwards a 5 MB drop in free space leaves the views as they are.
        if (Math.abs(tempAll - all) >= (10 * 1024 * 1024) || Math.abs(tempUnuse - unuse) >= (10 * 1024 * 1024)) {
            all = tempAll;
            unuse = tempUnuse;
            // Progress is the used share in tenths of a percent, e.g. 64 GB total with 16 GB free
            // gives 750; a total of 0 shows 0.
            mSdCardSizeProgress.setProgress(all == 0 ? 0 : (int) ((all - unuse) * 1000 / all));
            mSdCardSizeTextView.setText(String.format("总空间%s / 剩余%s", Formatter.formatFileSize(this, all), Formatter.formatFileSize(this, unuse)));
        }
    }

    private long all, unuse;

}

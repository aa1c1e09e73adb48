package dorrono.com.activity.util;

import android.widget.ProgressBar;

/**
 * Sets a page-load progress bar; the bar hides when the page reaches 100.
 */
public class ProgressBarHelper {

    public static void setProgress(ProgressBar bar, int progress) {
        // Below 100 the secondary progress is kept as it is; at 100 it is filled as well.
        setProgress(bar, progress, progress >= 100 ? 100 : bar.getSecondaryProgress());
    }

    public static void setProgress(ProgressBar bar, int progress, int secondaryProgress) {
        bar.setProgress(progress);
        bar.setSecondaryProgress(secondaryProgress);
        // Any value of 100 or more hides the bar.
        bar.setVisibility(progress >= 100 ? ProgressBar.GONE : ProgressBar.VISIBLE);
    }
}

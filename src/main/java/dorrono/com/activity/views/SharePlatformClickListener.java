package dorrono.com.activity.views;

import app.share.CollectItem;

/**
 * Told which channel the user tapped in ShareDialog2.
 */
public interface SharePlatformClickListener {
    /**
     * Called before the share starts, whatever its outcome.
     */
    void onSharePlatformClick(CollectItem collectItem);
}

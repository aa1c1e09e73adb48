/*
 * Shows ShareDialog2 with every share field set on a bare activity and taps one platform icon per
 * test. The ShareSDK stub's setTestResult hook decides whether that platform completes or cancels,
 * and the platform click listener records which item was tapped.
 */
package dorrono.com.activity.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.share.CollectItem;
import cn.sharesdk.framework.ShareSDK;
import dorrono.com.activity.R;

@RunWith(RobolectricTestRunner.class)
public class ShareDialog2Test {

    @After
    public void resetShare() {
        // The stub keeps the result in a static field, so a result set in one test would otherwise
        // carry into later ones.
        ShareSDK.setTestResult(null, null);
    }

    private ShareDialog2 showDialog(List<CollectItem> tapped) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return ShareDialog2.builder(activity)
                .setShareTitle("标题")
                .setShareLink("https://example.test/v/1")
                .setShareSubTitle("副标题")
                .setImage("https://example.test/1.jpg")
                .setSharePlatformClickListener(tapped::add)
                .show();
    }

    @Test
    public void aSuccessfulShareIsToldAndClosesTheSheet() {
        List<CollectItem> tapped = new ArrayList<>();
        ShareDialog2 dialog = showDialog(tapped);
        // An empty account map with no error makes the stub answer onComplete.
        ShareSDK.setTestResult(new HashMap<>(), null);

        dialog.findViewById(R.id.dialog_share_wechat_imageview).performClick();
        // Runs any work the click queued on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(CollectItem.WEIXIN, tapped.get(0));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCancelledShareKeepsTheSheetOpen() {
        List<CollectItem> tapped = new ArrayList<>();
        ShareDialog2 dialog = showDialog(tapped);

        // With no result set, the stub answers onCancel unless the platform name starts with
        // Wechat.
        dialog.findViewById(R.id.dialog_share_qq_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(CollectItem.QQ, tapped.get(0));
        assertTrue(dialog.isShowing());
    }
}

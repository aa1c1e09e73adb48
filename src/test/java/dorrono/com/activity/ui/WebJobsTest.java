package dorrono.com.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dorrono.libs.webviewlib2.MagicWebView;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;
import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.R;
import dorrono.com.activity.TestServer;
import dorrono.com.activity.push.DemoMessageReceiver;
import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.ui.detail.MovieDetailActivity;
import dorrono.com.activity.ui.main.MainActivity;
import dorrono.com.activity.ui.setting.SettingActivity;
import dorrono.com.activity.util.StatisticsTracker;
import dorrono.com.activity.videoplay.LandScapeVideoActivity;
import dorrono.com.activity.views.WebViewShareDialog;

/**
 * The web pages' JS bridge, push, the feedback entry and dorrono:// links, as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebJobsTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @After
    public void resetShare() {
        // Clears the share outcome that pageShareOpensTheSheetAndASuccessfulShareIsToldAndTracked
        // sets.
        ShareSDK.setTestResult(null, null);
    }

    /** What the page's script does: WebViewJavascriptBridge sends a message to a named Java handler. */
    private static void callFromJs(WebViewActivity activity, String handlerName, String data) throws Exception {
        // The shadow WebView returns the object the activity registered under this JavaScript
        // name.
        Object bridge = shadowOf(activity.webView).getJavascriptInterface("_WebViewJavascriptBridge");
        // Looked up with its five String parameters; the call passes the data first, the callback
        // id "cb_1" fourth and the handler name last.
        Method send = bridge.getClass().getMethod("_handleMessageFromJs",
                String.class, String.class, String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, data, null, null, "cb_1", handlerName);
        // Handlers may post their work, so the main looper is idled before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends WebViewActivity> T page(Class<T> type, Intent intent) {
        // Every page starts at about:blank, so no real page is fetched while the bridge is driven
        // directly.
        intent.setClass(RuntimeEnvironment.getApplication(), type).putExtra(WebViewActivity.URL_KEY, "about:blank");
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void pageShareOpensTheSheetAndASuccessfulShareIsToldAndTracked() throws Exception {
        ClassicResourceWebViewActivity page = page(ClassicResourceWebViewActivity.class, new Intent()
                .putExtra(ClassicResourceWebViewActivity.CLASSIC_VIDEO_ID, "101")
                .putExtra(ClassicResourceWebViewActivity.CLASSIC_VIDEO_NAME, "Morning Light"));
        callFromJs(page, WebViewActivity.HANDLER_SHARE, "{\"sharetitle\":\"Morning Light\","
                + "\"sharedefaultdes\":\"A short\",\"shareweibodes\":\"A short\","
                + "\"shareimgurl\":\"https://example.test/1.jpg\",\"sharelink\":\"https://example.test/v/101\"}");

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof WebViewShareDialog);
        assertTrue(sheet.isShowing());

        // Earlier events are cleared so the check below sees only what this share click records.
        MobclickAgent.clearEvents();
        // Sets the outcome the next share reports: an empty result map and no error.
        ShareSDK.setTestResult(new HashMap<>(), null);
        sheet.findViewById(R.id.dialog_share_wechat_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text is the success toast the share path shows.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(MobclickAgent.getEvents().contains(StatisticsTracker.EVENT_CLASSIC_VIDEO_SHARE));
    }

    @Test
    public void aSecondPageShareSharesTheNewPage() throws Exception {
        WebViewActivity page = page(ActiveWebViewActivity.class, new Intent());
        // Two share calls on one page; the second one's link must win.
        for (String id : new String[]{"101", "102"}) {
            callFromJs(page, WebViewActivity.HANDLER_SHARE, "{\"sharetitle\":\"Film " + id + "\","
                    + "\"sharedefaultdes\":\"A short\",\"shareweibodes\":\"A short\","
                    + "\"shareimgurl\":\"https://example.test/1.jpg\",\"sharelink\":\"https://example.test/v/" + id + "\"}");
        }
        Field pageUrl = WebViewShareDialog.class.getDeclaredField("pageUrl");
        pageUrl.setAccessible(true);
        // The dialog's private pageUrl is read by reflection. After both calls it must hold the
        // second link, whether the dialog was rebuilt or reused.
        assertEquals("https://example.test/v/102", pageUrl.get(page.shareDialog));
    }

    @Test
    public void webViewsDestroyedOneAfterAnotherAreEachReleased() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MagicWebView first = new MagicWebView(host);
        MagicWebView second = new MagicWebView(host);
        first.destroy();
        second.destroy();
        // Runs anything destroy posted before checking the shadows.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(first).wasDestroyCalled());
        assertTrue(shadowOf(second).wasDestroyCalled());
    }

    @Test
    public void aSignInHandsTheAuthCookieToTheAppsOwnPageOnly() {
        // An address under the app's web base, against one on an outside host.
        String own = GlobalConfig.BASE_WEB_URL + "series/1";
        String outside = "https://outside.example/page";
        WebViewActivity page = Robolectric.buildActivity(ActiveWebViewActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ActiveWebViewActivity.class)
                .putExtra(WebViewActivity.URL_KEY, own)).setup().get();
        SessionManager.setAuth("token-7");
        try {
            // A successful sign-in result must write the token as the Authorization cookie for the
            // page on the app's own host.
            page.onActivityResult(WebViewActivity.REQUEST_CODE_LOGIN, Activity.RESULT_OK, null);
            assertTrue(CookieManager.getInstance().getCookie(own).contains("Authorization=token-7"));

            page.webView.loadUrl(outside);
            page.onActivityResult(WebViewActivity.REQUEST_CODE_LOGIN, Activity.RESULT_OK, null);
            // After the page moves to the outside address, the same result must leave that address
            // with no cookie at all.
            assertNull(CookieManager.getInstance().getCookie(outside));
        } finally {
            // Cleared in finally so later tests do not run signed in.
            SessionManager.setAuth(null);
        }
    }

    @Test
    public void pagePlayerCallOpensTheLandscapePlayer() throws Exception {
        WebViewActivity page = page(ActiveWebViewActivity.class, new Intent());
        callFromJs(page, WebViewActivity.HANDLER_PLAYER,
                "{\"title\":\"Trailer\",\"url\":\"https://example.test/v/101.mp4\"}");

        // The player handler must start LandScapeVideoActivity and pass the page's url extra
        // through unchanged.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(LandScapeVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.test/v/101.mp4", started.getStringExtra("url"));
    }

    @Test
    public void clickedPushOpensItsMovie() {
        Application app = RuntimeEnvironment.getApplication();
        MiPushMessage message = new MiPushMessage();
        // Push content names a category and an id; a click must end on that movie.
        message.setContent("{\"category\":\"video\",\"id\":\"101\"}");
        new DemoMessageReceiver().onNotificationMessageClicked(app, message);

        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // Building MainActivity with the push's intent must make it start the detail screen with
        // the pushed id.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("id"));
    }

    @Test
    public void settingsFeedbackOpensTheFeedbackScreen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Counted relative to before, so opens by earlier tests in the same process do not affect
        // the result.
        int before = FeedbackAPI.getOpenCount();
        settings.findViewById(R.id.setting_feedback).performClick();
        assertEquals(before + 1, FeedbackAPI.getOpenCount());
    }

    @Test
    public void dorronoVideoLinkReachesTheRunningMainScreenAndOpensTheDetail() {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dorrono://video/102"));
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The link goes through newIntent to an already created MainActivity, the path for a
        // screen that is already running, rather than through a new launch.
        main.newIntent(link);
        Intent detail = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("id"));
    }
}

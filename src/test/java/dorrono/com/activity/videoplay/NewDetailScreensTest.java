/*
 * Robolectric tests that open the newer video and article detail screens the way the app does:
 * ActivityRouter starts them from a plain host activity, and the Intent it starts is then
 * launched. Video tests tap the placeholder to start playback, then check the title, the URL
 * handed to the player, quality switching, collecting and commenting. The article test checks its
 * text, a loaded image and the inline video block. Signed-in tests create a fresh user in the
 * Store and install its token and profile in SessionManager, holding the store's lock while they
 * do.
 */
package dorrono.com.activity.videoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dorrono.lib.player.IPlayer;
import com.dorrono.lib.view.VMovieVideoView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import dorrono.com.activity.R;
import dorrono.com.activity.TestServer;
import dorrono.com.activity.entity.User;
import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.ui.article.article.ArticleDetailActivity;
import dorrono.com.activity.util.ActivityRouter;
import dorrono.stubserver.Store;

/**
 * The newer detail screens (video and article) opened through ActivityRouter, against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NewDetailScreensTest {

    /**
     * The test server's store, used to create users and to inspect collects.
     */
    private static Store store;

    @BeforeClass
    public static void startServer() {
        store = TestServer.start().store();
    }

    /** The device is on Wi-Fi (Robolectric's default network is mobile data). */
    @Before
    public void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Unlike OldDetailScreensTest.waitFor, this does not assert. It polls for at most five seconds
     * of wall time, each round advancing main-looper time by 20 ms and sleeping 20 ms, then drains
     * the looper once more whether or not the condition held, so callers make their own
     * assertions.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for a TextView whose text contains the given substring. A match hidden by
     * itself or by any ancestor does not count, because isShown is then false.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens a screen as the app does: from an Activity through ActivityRouter. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(java.util.function.Consumer<Activity> router) {
        // The plain Activity exists only to run the route. The Intent it starts is captured and
        // its target class is launched through setup, so the screen gets exactly the extras the
        // router set; the unchecked cast relies on the caller's T matching that class.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        router.accept(host);
        Intent next = shadowOf(host).getNextStartedActivity();
        // Fails here if the route started nothing.
        assertNotNull(next);
        return (T) Robolectric.buildActivity(
                (Class<T>) (Class<?>) classOf(next), next).setup().get();
    }

    /**
     * Resolves the Intent's explicit component to a class; an unknown class name becomes an
     * AssertionError.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Playback needs a tap on the placeholder image after the video data has loaded. The helper
     * returns once the wait ends, not only when it succeeds, so tests check the player state
     * again.
     */
    private static VideoDetailActivity openVideo(String postId) {
        TestServer.playable();
        VideoDetailActivity activity = open(host -> ActivityRouter.openVideoDetailDefault(host, postId));
        waitFor(() -> activity.videoBean != null);
        activity.findViewById(R.id.videoPlaceholderImageView).performClick();
        waitFor(() -> player(activity).getCurrentPlayerState() == IPlayer.STATE_PLAYING);
        return activity;
    }

    private static VMovieVideoView player(Activity activity) {
        return activity.findViewById(R.id.videoView);
    }

    @Test
    public void videoDetailShowsTitleAndPlays() {
        VideoDetailActivity activity = openVideo("101");
        View root = activity.getWindow().getDecorView();
        assertTrue(shows(root, "Morning Light"));
        // The player's data source must be exactly the server's file URL.
        assertEquals(TestServer.start().baseUrl() + "/files/video.mp4", playedUrl(activity));
        assertEquals(IPlayer.STATE_PLAYING, player(activity).getCurrentPlayerState());
    }

    private static String playedUrl(Activity activity) {
        // Reads the URI the player was last given; a quality switch replaces it.
        return player(activity).getPlayer().getMediaDataSource().uri.toString();
    }

    @Test
    public void switchingQualityPlaysTheOtherUrl() {
        VideoDetailActivity activity = openVideo("102");
        String before = playedUrl(activity);

        // The quality control opens a popup window. Its list's entry at position 1 is clicked with
        // a row view built from the adapter, and the test then waits for both a different URL and
        // renewed playback.
        activity.findViewById(R.id.videoControlProgressive).performClick();
        ListView qualities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview);
        qualities.performItemClick(qualities.getAdapter().getView(1, null, qualities), 1, 1);
        waitFor(() -> !playedUrl(activity).equals(before)
                && player(activity).getCurrentPlayerState() == IPlayer.STATE_PLAYING);

        assertNotEquals(before, playedUrl(activity));
        // After the switch, the control's label must read HD.
        assertEquals("HD", ((TextView) activity.findViewById(R.id.videoControlProgressive)).getText().toString());
        assertEquals(IPlayer.STATE_PLAYING, player(activity).getCurrentPlayerState());
    }

    /** Signs a new user in the way the login screens leave it: a token the server issued, and the user. */
    private static String signedIn(String phone) {
        // The user is created and its token and profile are installed under the store's lock, with
        // the profile round-tripped through JSON into the app's User type. Each test passes its
        // own phone number, so each gets its own account.
        synchronized (store) {
            String uid = store.newUser("Viewer", phone, "+86", "").getString("uid");
            SessionManager.setAuth(store.issueToken(uid));
            SessionManager.setUser(JSON.parseObject(store.user(uid).toJSONString(), User.class));
            return uid;
        }
    }

    private static boolean collected(String uid, String postId) {
        synchronized (store) {
            return store.collectsOf(uid).containsKey(postId);
        }
    }

    @Test
    public void collectReachesTheServer() {
        String uid = signedIn("13700000031");
        VideoDetailActivity activity = openVideo("103");
        // Checked after the screen has loaded, so opening and playing the video alone must not
        // collect it.
        assertFalse(collected(uid, "103"));

        activity.findViewById(R.id.detail_bottom_navigation_bar_collect_layout).performClick();
        waitFor(() -> collected(uid, "103"));
        assertTrue(collected(uid, "103"));
    }

    @Test
    public void aPostedCommentAppearsInTheList() {
        signedIn("13700000032");
        VideoDetailActivity activity = openVideo("104");
        View list = activity.findViewById(R.id.videodetail_content_recyclerview);

        // The comment button opens a dialog holding the input and the send button. The posted text
        // must then appear, shown, inside the detail's RecyclerView.
        activity.findViewById(R.id.detail_bottom_navigation_bar_comment_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.movie_detail_comment_edittext)).setText("Lovely light at dawn");
        dialog.findViewById(R.id.movie_detail_send_comment_btn).performClick();

        waitFor(() -> shows(list, "Lovely light at dawn"));
        assertTrue(shows(list, "Lovely light at dawn"));
    }

    /**
     * Looks only at the list's direct children, so an image counts only when a row is itself an
     * ImageView whose drawable is a BitmapDrawable.
     */
    private static boolean hasLoadedImage(ViewGroup list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof ImageView && ((ImageView) row).getDrawable() instanceof BitmapDrawable) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anArticleShowsItsTextImageAndVideoBlocks() {
        ArticleDetailActivity activity = open(host -> ActivityRouter.openArticle(host, "201"));
        ViewGroup list = activity.findViewById(R.id.article_detail_recycler);
        // The wait covers both the text block and a loaded image before the title, the text and
        // the image are each asserted.
        waitFor(() -> shows(list, "How the crew lit the harbour.") && hasLoadedImage(list));

        assertTrue(shows(list, "Lighting a night scene"));
        assertTrue(shows(list, "How the crew lit the harbour."));
        assertTrue(hasLoadedImage(list));
        // The article's video block, inline below the text.
        ((RecyclerView) list).scrollToPosition(((RecyclerView) list).getAdapter().getItemCount() - 1);
        // Scrolling to the last adapter position makes the RecyclerView lay that item out, after
        // which a videoGroup view must exist inside the list.
        waitFor(() -> list.findViewById(R.id.videoGroup) != null);
        assertNotNull(list.findViewById(R.id.videoGroup));
    }
}

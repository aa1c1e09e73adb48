/*
 * Robolectric tests that open the older movie, album and series detail screens against the test
 * server and drive them with clicks and with a message to the web bridge. The server starts once
 * per class, and setUp reports a connected Wi-Fi network before every test. Work finishes
 * asynchronously, so every check goes through waitFor, which alternates short sleeps with draining
 * the main looper so that responses posted to the main thread get delivered. Tests that need an
 * account call login first; comments, collects and follows are then read straight from the
 * server's Store to prove that each request reached it.
 */
package dorrono.com.activity.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import com.loopj.android.http.RequestParams;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import dorrono.com.activity.R;
import dorrono.com.activity.Taps;
import dorrono.com.activity.TestServer;
import dorrono.com.activity.controller.UserManager;
import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.entity.Comment;
import dorrono.com.activity.entity.SeriesDetail;
import dorrono.com.activity.entity.User;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.ui.detail.BackDetailActivity;
import dorrono.com.activity.ui.detail.MovieDetailActivity;
import dorrono.com.activity.ui.detail.WebViewPlayerActivity;
import dorrono.com.activity.ui.series.SeriesDetailActivity;
import dorrono.stubserver.Store;

/** The older detail screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OldDetailScreensTest {

    /**
     * Data held by the test server and shared by every test in the class; tests read comment,
     * collect and follow records from it to check what the screens sent.
     */
    private static Store store;

    @BeforeClass
    public static void startServer() {
        // The returned server's store is kept so tests can inspect it directly.
        store = TestServer.start().store();
    }

    @Before
    public void setUp() {
        TestServer.playable();
        // Sets a connected Wi-Fi network as the active one, so any code that asks
        // ConnectivityManager for the active network sees the device online.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Polls up to 500 rounds, each a 20 ms sleep followed by running every task queued on the main
     * looper, which gives roughly ten seconds. The condition is evaluated once more after the
     * loop, so one that turns true on the last idle still passes, and one that never does fails
     * the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Signs in through the real login request. The previous user, session user and auth token are
     * cleared first, so isLogin cannot still be true from an earlier test, and the wait then lasts
     * until the success handler has stored the returned User.
     */
    private static void login() throws InterruptedException {
        UserManager.logoutUser();
        SessionManager.clearUser();
        SessionManager.setAuth(null);
        RequestParams params = new RequestParams();
        params.put("email", "harbour@example.com");
        params.put("password", "secret1");
        // The response is parsed as a User, and only onSuccess sets it, so a failed login leaves
        // no user and waitFor's final assertion fails the test.
        HttpClientApi.post(RuntimeEnvironment.getApplication(), "user/login", params, User.class, false,
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(Object content) {
                        UserManager.setUser((User) content);
                    }
                });
        waitFor(UserManager::isLogin);
    }

    private static MovieDetailActivity openMovie(String id) throws InterruptedException {
        // The post id goes in the "id" extra, and setup runs the activity through to resumed. The
        // wait covers both the loaded detail and the comment list view, because callers read both
        // right away.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("id", id);
        final MovieDetailActivity activity = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get();
        waitFor(() -> activity.mMovieDetail != null && activity.mCommentListView != null);
        return activity;
    }

    private static void click(MyVideoPlayActivity<?> activity, int id) throws InterruptedException {
        Taps.afterDebounce();
        activity.findViewById(id).performClick();
    }

    /**
     * Looks at the adapter's data rather than the laid-out rows, so a comment is found even when
     * its row is off screen. A null adapter counts as not found, and items that are not Comment
     * are passed over.
     */
    private static boolean listShows(MyVideoPlayActivity<?> activity, String content) {
        ListAdapter adapter = activity.mCommentListView.mListView.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Comment && content.equals(((Comment) item).getContent())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike listShows, this looks only at rows currently laid out as children of the list and
     * needs their content TextView to be shown, so it proves the comment is visible, not just
     * present in the data.
     */
    private static boolean rowShown(ListView list, String content) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.content);
            if (text != null && text.isShown() && content.equals(text.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search for the first view whose tag is a SeriesDetail.Post with the given series
     * post id. It returns null when none matches, so a caller that clicks the result throws.
     */
    private static View findByTag(View view, String seriesPostid) {
        if (view.getTag() instanceof SeriesDetail.Post
                && seriesPostid.equals(((SeriesDetail.Post) view.getTag()).getSeries_postid())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByTag(((ViewGroup) view).getChildAt(i), seriesPostid);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void movieDetailShowsServerTitleAndPlays() throws InterruptedException {
        final MovieDetailActivity activity = openMovie("101");

        assertEquals("Morning Light", ((TextView) activity.findViewById(R.id.lan_layout_title)).getText().toString());
        // No tap starts playback here; the player must be playing after the detail loads, and the
        // activity's own playerState must agree.
        waitFor(() -> activity.mPlayer != null && activity.mPlayer.isPlaying());
        assertEquals(MyVideoPlayActivity.PLAYER_PLAYING, activity.playerState);
    }

    @Test
    public void postedCommentShowsInTheOpenListAndAfterReloadAndEmptyOneIsRefused() throws InterruptedException {
        login();
        final MovieDetailActivity activity = openMovie("101");
        // The baseline count shows that the empty send adds nothing and the real send adds exactly
        // one record.
        int stored = store.comments.size();

        // The comment button opens the panel with the list and the input in sight.
        click(activity, R.id.movie_detail_bottom_comment_layout);
        // Advances main-looper time by one second, so delayed work queued by the click runs before
        // visibility and height are checked.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        final View list = activity.mCommentListView.mListView;
        assertTrue(list.isShown() && activity.et_comment.isShown());
        // At least two rows must be laid out and the list must be taller than its first row, which
        // means the panel shows more than a single row.
        waitFor(() -> ((ListView) list).getChildCount() > 1);
        assertTrue(list.getHeight() > ((ListView) list).getChildAt(0).getHeight());

        // The input is still empty, so the send must only raise the empty-comment toast and leave
        // the store unchanged.
        click(activity, R.id.movie_detail_send_comment_btn);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, store.comments.size());

        activity.et_comment.setText("Lovely harbour light");
        click(activity, R.id.movie_detail_send_comment_btn);
        waitFor(() -> store.comments.size() == stored + 1);
        // Beyond the store gaining a record, the new comment must appear as a visible row in the
        // list that is already open.
        waitFor(() -> rowShown((ListView) list, "Lovely harbour light"));

        // A fresh instance loads its comments from the server again, so finding the text there
        // proves the comment was stored and not only added on screen.
        final MovieDetailActivity reloaded = openMovie("101");
        waitFor(() -> listShows(reloaded, "Lovely harbour light"));
    }

    @Test
    public void shareFromTheShareSheetGetsTheShareAnswer() throws InterruptedException {
        MovieDetailActivity activity = openMovie("101");
        // A test result is set on ShareSDK for this test only; the finally block resets it to
        // null, null so later tests do not inherit it.
        ShareSDK.setTestResult(new HashMap<>(), null);
        try {
            click(activity, R.id.movie_detail_bottom_share_layout);
            // The share button opens a dialog, and the latest dialog Robolectric recorded is taken
            // to be the share sheet.
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            // Tapping one share target and draining the looper must end in the success toast.
            sheet.findViewById(R.id.dialog_share_qq_imageview).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        } finally {
            ShareSDK.setTestResult(null, null);
        }
    }

    @Test
    public void albumPagePlayerOpensTheFullScreenPlayer() throws Exception {
        // The "is_album" extra opens the album form of the back-detail screen for post 105.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackDetailActivity.class)
                .putExtra("id", "105").putExtra("is_album", true);
        BackDetailActivity album = Robolectric.buildActivity(BackDetailActivity.class, intent).setup().get();
        waitFor(() -> album.mMovieDetail != null && album.mCommentListView != null);
        // What the page's script does: the bridge hands the message to the "handlerPlayer" handler.
        Object bridge = shadowOf((WebView) album.findViewById(R.id.bridgeWebView)).getJavascriptInterface("WVJBInterface");
        // onMessage is found by name on the bridge object's class and called through reflection;
        // setAccessible lets the call go through even when that class is not public.
        Method onMessage = bridge.getClass().getMethod("onMessage", String.class);
        onMessage.setAccessible(true);
        // The message names the handlerPlayer handler and carries a title and a video URL whose
        // base comes from the dorrono.server system property.
        onMessage.invoke(bridge, "{\"handlerName\":\"handlerPlayer\","
                + "\"data\":{\"title\":\"Clip\",\"url\":\"" + System.getProperty("dorrono.server") + "/files/video.mp4\"}}");
        shadowOf(Looper.getMainLooper()).idle();

        // The handler's only visible effect is starting an activity; that Intent is launched as
        // the full-screen player, which must reach playing.
        Intent next = shadowOf(album).getNextStartedActivity();
        final WebViewPlayerActivity player = Robolectric.buildActivity(WebViewPlayerActivity.class, next).setup().get();
        waitFor(() -> player.mPlayer != null && player.mPlayer.isPlaying());
    }

    @Test
    public void collectSetsIsCollectOnServer() throws InterruptedException {
        login();
        final MovieDetailActivity activity = openMovie("102");
        // Post 102 must start uncollected, and the like counter is recorded as a number for the
        // check after reopening.
        assertEquals("0", activity.mMovieDetail.getIs_collect());
        int likes = Integer.parseInt(likeCount(activity));

        // The like button is what collects the post: the loaded detail's flag must turn to "1",
        // and the store must hold a collect for the user's uid.
        click(activity, R.id.movie_detail_bottom_like_layout);
        waitFor(() -> "1".equals(activity.mMovieDetail.getIs_collect()));
        assertTrue(store.collectsOf(UserManager.getUser().getUid()).containsKey("102"));
        // Reopening reloads from the server, so both the flag and a counter one higher, for
        // example 7 becoming 8, must come from stored state.
        MovieDetailActivity reopened = openMovie("102");
        assertEquals("1", reopened.mMovieDetail.getIs_collect());
        assertEquals(String.valueOf(likes + 1), likeCount(reopened));
    }

    /**
     * Reads the bottom bar's like counter as text; callers parse it as a decimal number or compare
     * it with one.
     */
    private static String likeCount(MovieDetailActivity activity) {
        return ((TextView) activity.findViewById(R.id.movie_detail_bottom_like_tv)).getText().toString();
    }

    @Test
    public void seriesEpisodeSwitchLoadsItsVideo() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeriesDetailActivity.class).putExtra("id", "301");
        final SeriesDetailActivity activity = Robolectric.buildActivity(SeriesDetailActivity.class, intent).setup().get();
        // The series opens on episode 3011, so the wait checks the loaded detail's series post id
        // and not merely that a detail exists.
        waitFor(() -> activity.mMovieDetail != null && "3011".equals(activity.mMovieDetail.getSeries_postid()));

        Taps.afterDebounce();
        // Finds the view for episode 3012 by its tag anywhere in the window. After the click, the
        // detail must be replaced by that episode, with a non-empty video URL, and it must play.
        findByTag(activity.getWindow().getDecorView(), "3012").performClick();
        waitFor(() -> activity.mMovieDetail != null && "3012".equals(activity.mMovieDetail.getSeries_postid()));
        assertFalse(activity.mMovieDetail.getQiniu_url().isEmpty());
        waitFor(() -> activity.mPlayer != null && activity.mPlayer.isPlaying());
    }

    @Test
    public void aSecondFollowTapOnTheSeriesUnfollows() throws InterruptedException {
        login();
        // The same set object is checked after each tap, so the test relies on it being the
        // store's live set. Removing 301 first makes the first tap a follow, whatever earlier
        // tests left behind.
        final java.util.Set<String> follows = store.followsOf(UserManager.getUser().getUid());
        follows.remove("301");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeriesDetailActivity.class).putExtra("id", "301");
        final SeriesDetailActivity activity = Robolectric.buildActivity(SeriesDetailActivity.class, intent).setup().get();
        waitFor(() -> activity.mMovieDetail != null);

        click(activity, R.id.attention);
        // mSeriesDetail is read through reflection; its follow flag must turn to "1", and the
        // second tap must then remove the follow from the store.
        waitFor(() -> "1".equals(((SeriesDetail) ReflectionHelpers.getField(activity, "mSeriesDetail")).getIsfollow()));
        assertTrue(follows.contains("301"));
        click(activity, R.id.attention);
        waitFor(() -> !follows.contains("301"));
    }
}

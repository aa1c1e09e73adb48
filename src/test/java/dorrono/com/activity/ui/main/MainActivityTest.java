/*
 * Exercises the app's start and its main screen against the test server: splash to guide to main,
 * the latest list and its paging, channels, following a series, the slide menu, recreation and
 * search. The static helpers are shared. waitFor polls for up to 5 s while idling the main looper,
 * and waitForStart uses it to catch the next started activity. Tests share CachePreferences and
 * SessionManager, so some clear a cache key, remove added data or sign out to stay independent.
 * The qualifiers fix a 360x640 dp xhdpi screen.
 */
package dorrono.com.activity.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import dorrono.com.activity.R;
import dorrono.com.activity.Taps;
import dorrono.com.activity.TestServer;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.entity.User;
import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.ui.login.GuideActivity;
import dorrono.com.activity.ui.login.SplashActivity;
import dorrono.com.activity.ui.menu.BackstageFragment;
import dorrono.com.activity.ui.search.SearchActivity;
import dorrono.com.activity.ui.series.SeriesFragment;
import dorrono.com.activity.views.refresh.MagicRefreshLayout;
import dorrono.stubserver.Store;

/**
 * The start of the app and its main screen, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    @BeforeClass
    public static void server() {
        // Started before any activity of the class is built; the tests that need the store ask
        // TestServer.start for it again.
        TestServer.start();
    }

    @Before
    public void grant() {
        // Granted before every test, so each activity built here sees READ_PHONE_STATE as allowed.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Checks every 20 ms for up to 5 s, idling the main looper each time. It then idles once more
     * and asserts, so work posted by the last round still runs and a condition that never held
     * fails the test.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }

    /**
     * A one-element array, because the lambda cannot assign a local variable.
     */
    static Intent waitForStart(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, and the || stops any
        // second call once one intent has been caught.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The latest tab is the pager's first child. Its adapter is null before data arrives, which
     * counts as 0.
     */
    static int latestCount(MainActivity main) {
        View latest = ((ViewPager) main.findViewById(R.id.view_pager)).getChildAt(0);
        RecyclerView.Adapter adapter = ((MagicRefreshLayout) latest.findViewById(R.id.home_new_refreshlayout))
                .getLoadMoreRecylerView().getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void launcherReachesMainScreenThroughGuideOnFirstRun() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the looper's clock on 2.5 s so that delayed work posted by the splash runs.
        shadowOf(Looper.getMainLooper()).idleFor(2500, TimeUnit.MILLISECONDS);
        Intent guideIntent = waitForStart(splash);
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        // The first run leaves "guide_1" set to "true", which the later start in this test depends
        // on.
        assertEquals("true", CachePreferences.getInstance().get(false, "guide_1", null));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ((ViewPager) guide.findViewById(R.id.guide)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.goExit).performClick();
        Intent mainIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        assertNotNull(main.findViewById(R.id.index_title_layout));
        // The slide menu starts hidden.
        assertEquals(View.GONE, main.findViewById(R.id.menu).getVisibility());

        // A later start skips the guide: it shows the open screen the first start saved, full
        // width under its drawn countdown, then goes to the main screen.
        waitFor(() -> CachePreferences.getInstance().get(false, "openScreen", null) != null);
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2500, TimeUnit.MILLISECONDS);
        View open = again.findViewById(R.id.openScrenLayout);
        assertEquals(View.VISIBLE, open.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // The open-screen image must be as wide as its layout.
        assertEquals(open.getWidth(), again.findViewById(R.id.openScrenImage).getWidth());
        // Draws the countdown view on an 80x80 bitmap so its drawing code runs; an exception there
        // fails the test.
        again.findViewById(R.id.progress).draw(new Canvas(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
        assertEquals(MainActivity.class.getName(), waitForStart(again).getComponent().getClassName());
    }

    @Test
    public void latestListShowsServerMoviesAndLoadsTheNextPage() throws Exception {
        Store store = TestServer.start().store();
        // Enough posts for a second page of the latest tab (20 a page).
        for (int i = 0; i < 25; i++) {
            // Copies of the first movie get postids "9" + (100 + i), so i = 0 gives "9100" and i =
            // 24 gives "9124".
            JSONObject movie = (JSONObject) store.movies.get(0).clone();
            movie.put("postid", "9" + (100 + i));
            movie.put("title", "Extra " + i);
            store.movies.add(movie);
        }
        try {
            final MainActivity main = main();
            waitFor(() -> latestCount(main) > 20);
            int firstPage = latestCount(main);
            View latest = ((ViewPager) main.findViewById(R.id.view_pager)).getChildAt(0);
            ((MagicRefreshLayout) latest.findViewById(R.id.home_new_refreshlayout)).onLoadMore();
            waitFor(() -> latestCount(main) > firstPage);
            // The first page is cached for the next start.
            assertNotNull(CachePreferences.getInstance().get(false, "latestVideo", null));
        } finally {
            // Removes the 25 added posts from the end of the shared list even when an assertion
            // fails, so later tests see only the store's own movies.
            store.movies.subList(store.movies.size() - 25, store.movies.size()).clear();
        }
    }

    @Test
    public void channelOpensItsList() throws Exception {
        MainActivity main = main();
        // This tap shows the channel grid, which must fill with the server's two channels.
        main.findViewById(R.id.hotSort).performClick();
        final GridView grid = (GridView) main.findViewById(R.id.channel);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(grid, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChannelListActivity.class.getName(), intent.getComponent().getClassName());
        // The first channel hands the activity the request path for its list.
        assertEquals("post/getPostByTab", intent.getStringExtra("path"));

        final ChannelListActivity list = Robolectric.buildActivity(ChannelListActivity.class, intent).setup().get();
        final ListView listView = (ListView) list.findViewById(R.id.list);
        // Waits until the list has more rows than its header and footer views, that is, at least
        // one result.
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > listView.getHeaderViewsCount() + listView.getFooterViewsCount());
    }

    @Test
    public void followChangesTheSeriesFollowerCount() throws Exception {
        Store store = TestServer.start().store();
        // A new user: other tests may have left user 3 following the series.
        String uid = store.newUser("viewer", "13700000021", "+86", "").getString("uid");
        // The app's user holds only the uid and name; the token comes from the server for that
        // uid.
        User user = new User();
        user.setUid(uid);
        user.setUsername("viewer");
        SessionManager.setUser(user);
        SessionManager.setAuth(store.issueToken(uid));
        // The server's follower count before any tap, the value the two waits compare against.
        int before = store.oneSeries("301").getIntValue("follower_num");
        // The list first shows the series an earlier test cached, with that test's user's follows.
        CachePreferences.getInstance().remove("cache_series");

        MainActivity main = main();
        // Switches to the series page, and the idle lets the posted fragment work run.
        main.showSeriesPage();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView series = ((MagicRefreshLayout) main.findViewById(R.id.refresh_layout)).getLoadMoreRecylerView();
        // Needs at least two items and one laid-out child, so that getChildAt(0) below is not
        // null.
        waitFor(() -> series.getAdapter() != null && series.getAdapter().getItemCount() >= 2 && series.getChildCount() > 0);
        final ImageView attention = (ImageView) series.getChildAt(0).findViewById(R.id.attention);
        attention.performClick();
        // The server counts the follow before its reply reaches the app, which only then takes the
        // series as followed (and shows it so); a tap before that would send "follow" again.
        waitFor(() -> store.oneSeries("301").getIntValue("follower_num") == before + 1
                && shadowOf(attention.getDrawable()).getCreatedFromResId() == R.drawable.attention_finish);
        // The second tap, after the followed state shows, unfollows and brings the count back to
        // its start value.
        attention.performClick();
        waitFor(() -> store.oneSeries("301").getIntValue("follower_num") == before);
        SessionManager.clearUser();
    }

    @Test
    public void menuSwitchesPages() throws Exception {
        final MainActivity main = main();
        // The menu opens at once on this tap. After the behind row is tapped, idleFor runs the
        // delayed work before the menu's visibility is checked.
        main.findViewById(R.id.banner_menu).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu).getVisibility());
        Taps.afterDebounce();
        main.findViewById(R.id.behind).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, main.findViewById(R.id.menu).getVisibility());
        assertTrue(fragment(main, BackstageFragment.class).isVisible());

        // Reopens the menu directly, without a tap on the menu button.
        main.showMenu();
        Taps.afterDebounce();
        main.findViewById(R.id.series).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(fragment(main, SeriesFragment.class).isVisible());
        assertFalse(fragment(main, BackstageFragment.class).isVisible());

        main.findViewById(R.id.title_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecreatedMainScreenShowsOnlyOneIndexPage() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The series page is shown before recreate, so the restored fragments include more than
        // the index page.
        controller.get().showSeriesPage();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        int indexPages = 0, shownPages = 0;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            indexPages += f instanceof IndexFragment ? 1 : 0;
            // Counts fragments in the content container that are not hidden; exactly one may be
            // shown, and only one IndexFragment may exist.
            shownPages += f.getId() == R.id.content && !f.isHidden() ? 1 : 0;
        }
        assertEquals(1, indexPages);
        assertEquals(1, shownPages);
    }

    /**
     * Returns the first attached fragment of the given type, or fails with the type's simple name.
     */
    static androidx.fragment.app.Fragment fragment(MainActivity main, Class<?> type) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void searchFindsAMovieByKeywordAndIgnoresAnEmptyQuery() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = (EditText) search.findViewById(R.id.search);
        // A query of spaces only must be ignored, leaving "SearchHis" unset.
        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(null, CachePreferences.getInstance().get(false, "SearchHis", null));

        box.setText("Morning");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView results = (ListView) search.findViewById(R.id.list);
        waitFor(() -> results != null && results.getAdapter() != null
                && results.getAdapter().getCount() > results.getHeaderViewsCount() + results.getFooterViewsCount());
        // A real search is added to the stored search history.
        assertTrue(CachePreferences.getInstance().get(false, "SearchHis", "").contains("Morning"));
    }
}

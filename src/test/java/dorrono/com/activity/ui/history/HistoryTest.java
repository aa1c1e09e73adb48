/*
 * Signs a user in directly, through the server's Store and the app's SessionManager. It gives that
 * user two watch-history entries five days apart, then checks HistoryActivity against them. The
 * checks cover the grouped list and its single page, that a row opens VideoDetailActivity, and
 * that clearing empties both the screen and the server's record. Every read and write of the store
 * is synchronized on it.
 */
package dorrono.com.activity.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dorrono.com.activity.R;
import dorrono.com.activity.TestServer;
import dorrono.com.activity.entity.User;
import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.videoplay.VideoDetailActivity;
import dorrono.com.activity.views.refresh.MagicRefreshLayout;
import dorrono.stubserver.Store;

/**
 * The watch history of a signed-in user against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Server-side data for the class, set once by startServer.
     */
    private static Store store;

    @BeforeClass
    public static void startServer() {
        store = TestServer.start().store();
    }

    /**
     * Runs the main looper for a fixed time, not until a condition holds, so that a request that
     * should not happen still gets the time to happen. It idles in 20 ms steps.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void historyGroupsRecentAndOlderOpensAVideoAndClears() throws Exception {
        String uid;
        synchronized (store) {
            // The server issues the token, and the user is copied through JSON into the app's User
            // class.
            uid = store.newUser("Watcher", "13600000001", "+86", "").getString("uid");
            SessionManager.setAuth(store.issueToken(uid));
            SessionManager.setUser(JSON.parseObject(store.user(uid).toJSONString(), User.class));
            // Watched five days ago, then just now: the server lists the latest first.
            store.historyOf(uid).put("102", Store.now() - 5 * 24 * 3600);
            store.historyOf(uid).put("101", Store.now());
        }

        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = ((MagicRefreshLayout) activity.findViewById(R.id.historyRefreshView)).getLoadMoreRecylerView();
        // Long enough for a wrongly repeated last page to show up.
        idle(1500);
        // 近三天, the recent video, 更早, the older one, and the list's footer: one page and no more.
        assertEquals(5, list.getAdapter().getItemCount());
        // The first child is the header of the recent group, before its video row.
        assertEquals("近三天", ((TextView) list.getChildAt(0).findViewById(R.id.history_title)).getText().toString());

        // Child 1 is the recent video's row, and a tap on it starts the detail screen.
        list.getChildAt(1).performClick();
        assertEquals(VideoDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        idle(100);
        // The clear button asks for confirmation, and the test confirms with the dialog's positive
        // button.
        activity.findViewById(R.id.clearHistory).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The empty layout shows after one idle, before the server has confirmed the clear.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyHistoryLayout).getVisibility());
        // Polls the server's record for up to 5 s, because the clear reaches the store only
        // through a request.
        long end = System.currentTimeMillis() + 5000;
        boolean cleared = false;
        while (!cleared && System.currentTimeMillis() < end) {
            idle(20);
            synchronized (store) {
                cleared = store.historyOf(uid).isEmpty();
            }
        }
        assertTrue(cleared);
        // Signs out so that the session does not carry into other tests.
        SessionManager.clearUser();
    }
}

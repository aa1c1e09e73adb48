/*
 * Drives the user centre against TestServer's Store. Each test signs in a user by writing a token
 * and user into SessionManager, seeds or reads notices and collections in the store, opens the
 * screen and acts on it. It then waits, through waitFor, for the server's store or the screen to
 * change. Every access the tests make to the store holds the store's monitor. The message tests
 * cover deleting in edit mode, a long-press delete that keeps another selected row, and replying
 * and deleting from the slide menu. The last test collects a film and finds it in the collect
 * list.
 */
package dorrono.com.activity.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import dorrono.com.activity.R;
import dorrono.com.activity.Taps;
import dorrono.com.activity.TestServer;
import dorrono.com.activity.entity.Message;
import dorrono.com.activity.entity.User;
import dorrono.com.activity.session.SessionManager;
import dorrono.com.activity.ui.detail.MovieDetailActivity;
import dorrono.com.activity.ui.main.MainActivity;
import dorrono.stubserver.Store;

/**
 * The user centre: messages and collections of a signed-in user against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * Shared by all tests and set once in startServer.
     */
    private static Store store;

    @BeforeClass
    public static void startServer() {
        store = TestServer.start().store();
    }

    /**
     * Polls for up to 5 s, idling the main looper and sleeping 20 ms per pass. It returns quietly
     * on timeout, so callers assert the condition again afterwards. The last idle runs work posted
     * on the final pass.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns an interrupt into an unchecked failure, because BooleanSupplier callers
                // cannot throw checked exceptions.
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String signedIn(String phone) {
        synchronized (store) {
            // Creates a store user for the phone number and takes its uid from the returned
            // object.
            String uid = store.newUser("Member", phone, "+86", "").getString("uid");
            SessionManager.setAuth(store.issueToken(uid));
            // The store's user goes through its JSON text into the app's User type, the form
            // SessionManager holds.
            SessionManager.setUser(JSON.parseObject(store.user(uid).toJSONString(), User.class));
            return uid;
        }
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given text; partial matches do
     * not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

    private static boolean hasNotice(String noticeid) {
        synchronized (store) {
            // Reads the store's notice list, so it shows what the server kept after a delete.
            return Store.find(store.notices, "noticeid", noticeid) != null;
        }
    }

    @Test
    public void aSelectedMessageIsDeleted() {
        String uid = signedIn("13700000011");
        synchronized (store) {
            JSONObject notice = JSON.parseObject("{\"noticeid\":\"9001\",\"type\":101,\"isread\":0,"
                    + "\"addtime\":1700000000,\"json\":{\"user\":{\"username\":\"northroad\"},"
                    + "\"reply\":{\"id\":\"1\",\"content\":\"Thanks\"},\"comment\":{\"content\":\"Nice\"},"
                    + "\"object\":{\"id\":\"101\",\"content\":\"Morning Light\","
                    + "\"info\":{\"is_album\":\"0\",\"app_fu_title\":\"\"}}}}");
            // The notice belongs to the signed-in user, so that user's message list includes it.
            notice.put("uid", uid);
            store.notices.add(notice);
        }
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // Waits until at least one message row exists beyond the header and footer rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
                + list.getFooterViewsCount());

        activity.findViewById(R.id.banner_right_text).performClick();
        // Adapter positions count header rows first, so the first message sits at the header
        // count.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        activity.findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirms the delete in the dialog; the removal reaches the store asynchronously, hence
        // the wait below.
        dialog.findViewById(R.id.right).performClick();

        waitFor(() -> !hasNotice("9001"));
        assertFalse(hasNotice("9001"));
    }

    @Test
    public void aLongPressDeleteInEditModeKeepsTheOtherSelectedRow() {
        String uid = signedIn("13700000012");
        synchronized (store) {
            for (String id : new String[]{"9002", "9003"}) {
                JSONObject notice = JSON.parseObject("{\"type\":101,\"isread\":1,\"addtime\":1700000000,"
                        + "\"json\":{\"user\":{\"username\":\"northroad\"},\"reply\":{\"id\":\"1\",\"content\":\"Hi\"},"
                        + "\"comment\":{\"content\":\"Nice\"},\"object\":{\"id\":\"101\",\"content\":\"Morning Light\","
                        + "\"info\":{\"is_album\":\"0\",\"app_fu_title\":\"\"}}}}");
                notice.put("noticeid", id);
                notice.put("uid", uid);
                store.notices.add(notice);
            }
        }
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        int row = list.getHeaderViewsCount();
        // Waits for exactly the two seeded messages.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == row + list.getFooterViewsCount() + 2);

        // The first row is selected in edit mode, then the second is deleted by a long press.
        activity.findViewById(R.id.banner_right_text).performClick();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The ids are taken from the adapter because the list's order decides which row is kept.
        int kept = ((Message) list.getAdapter().getItem(row)).getNoticeid();
        int deleted = ((Message) list.getAdapter().getItem(row + 1)).getNoticeid();
        // The long-click listener is called directly with a null view, on the second row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row + 1, row + 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();

        waitFor(() -> "消息删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(hasNotice(String.valueOf(deleted)));
        // One row fewer, and the row still first is the one selected before the long press.
        assertEquals(row + list.getFooterViewsCount() + 1, list.getAdapter().getCount());
        assertEquals(kept, ((Message) list.getAdapter().getItem(row)).getNoticeid());
    }

    @Test
    public void theMessagesFromTheSlideMenuShowAndTakeAReplyAndADelete() {
        // The viewer, who has the seeded notices: a reply to its comment and a system notice.
        synchronized (store) {
            // User "3" already has the store's seeded notices, so nothing is added here.
            SessionManager.setAuth(store.issueToken("3"));
            SessionManager.setUser(JSON.parseObject(store.user("3").toJSONString(), User.class));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showMenu();
        Taps.afterDebounce();
        main.findViewById(R.id.message).performClick();
        // The menu's message entry starts an intent, and the message screen is built from that
        // same intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, next).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // Exactly the two seeded notices, and the rows are read in order: the reply first, the
        // system notice second.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount()
                + list.getFooterViewsCount() + 2);
        int row = list.getHeaderViewsCount();
        assertTrue(shows(list.getAdapter().getView(row, null, list), "Morning Light"));
        assertTrue(shows(list.getAdapter().getView(row + 1, null, list), "Welcome"));

        // A tap on the reply row answers it.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Dialog reply = ShadowDialog.getLatestDialog();
        ((TextView) reply.findViewById(R.id.movie_detail_comment_edittext)).setText("You're welcome");
        reply.findViewById(R.id.movie_detail_send_comment_btn).performClick();
        waitFor(() -> "消息回复成功！".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (store) {
            // The newest stored comment is the reply just sent, posted under parent "2".
            JSONObject sent = store.comments.get(store.comments.size() - 1);
            assertEquals("You're welcome", sent.getString("content"));
            assertEquals("2", sent.getString("parent"));
        }

        // The system notice is selected and deleted.
        activity.findViewById(R.id.banner_right_text).performClick();
        list.performItemClick(list.getAdapter().getView(row + 1, null, list), row + 1, row + 1);
        activity.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        // Only the selected system notice "1" is deleted; notice "2" stays.
        waitFor(() -> !hasNotice("1"));
        assertFalse(hasNotice("1"));
        assertTrue(hasNotice("2"));
    }

    @Test
    public void theCollectListShowsWhatWasCollected() {
        String uid = signedIn("13700000012");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("id", "102");
        final MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get();
        final TextView title = detail.findViewById(R.id.lan_layout_title);
        // Waits for the film's details before tapping, so the tap acts on film 102.
        waitFor(() -> "Paper Birds".contentEquals(title.getText()));
        Taps.afterDebounce();
        detail.findViewById(R.id.movie_detail_bottom_like_layout).performClick();
        // The collection is checked in the store, then the collect screen must show the same film.
        waitFor(() -> store.collectsOf(uid).containsKey("102"));

        MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        View pager = activity.findViewById(R.id.movieViewPager);
        waitFor(() -> shows(pager, "Paper Birds"));
        assertTrue(shows(pager, "Paper Birds"));
    }
}

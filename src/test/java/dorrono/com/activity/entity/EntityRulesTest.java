/*
 * Tests rules on entity objects that work without Android: a comment's approve count moves up and
 * down with a tap but stops at zero, a history entry counts as recent only when it is less than
 * three days old, and a day cover expires once its expire time has passed. Times are Unix seconds,
 * built into JSON and read with Gson.
 */
package dorrono.com.activity.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import dorrono.com.activity.ui.user.dayCover.DayCoverBean;

public class EntityRulesTest {

    /**
     * One day in seconds: 24*60*60 = 86400.
     */
    private static final long DAY = 24 * 60 * 60;

    private static long nowSeconds() {
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }

    @Test
    public void approveCountFollowsTheTapAndNeverGoesBelowZero() {
        Comment comment = new Comment();
        comment.setCount_approve("5");
        // Tapping approve on "5" gives "6". The count is kept as a string.
        comment.countApprove(true);
        assertEquals("6", comment.getCount_approve());

        comment.setCount_approve("0");
        // Taking back an approve at "0" leaves it at "0".
        comment.countApprove(false);
        assertEquals("0", comment.getCount_approve());
    }

    @Test
    public void historyIsRecentForLessThanThreeDays() {
        long now = nowSeconds();
        HistoryDetail twoDaysAgo = new Gson().fromJson("{\"watch_time\":" + (now - 2 * DAY) + "}", HistoryDetail.class);
        HistoryDetail threeDaysAgo = new Gson().fromJson("{\"watch_time\":" + (now - 3 * DAY) + "}", HistoryDetail.class);

        assertTrue(twoDaysAgo.isWatchTimeInThreeDays(now));
        // An entry exactly three days old, now - 259200, is not recent, so the three-day bound
        // itself is excluded.
        assertFalse(threeDaysAgo.isWatchTimeInThreeDays(now));
    }

    @Test
    public void dayCoverExpiresAfterItsExpireTime() {
        long now = nowSeconds();
        DayCoverBean current = new Gson().fromJson("{\"expire_time\":" + (now + DAY) + "}", DayCoverBean.class);
        // One second in the past already counts as expired.
        DayCoverBean old = new Gson().fromJson("{\"expire_time\":" + (now - 1) + "}", DayCoverBean.class);

        assertFalse(current.isExpired());
        assertTrue(old.isExpired());
    }
}

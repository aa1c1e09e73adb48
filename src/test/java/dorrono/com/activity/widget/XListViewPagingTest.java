/*
 * LatestList is a minimal BaseXListView over the test server's post/getpostbytab endpoint with
 * tab=latest, showing Movie titles as bare TextViews. The test attaches its view to a BaseActivity
 * and drives loading through the footer view and headerRefresh. It measures progress by the list
 * view's adapter count.
 */
package dorrono.com.activity.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dorrono.com.activity.TestServer;
import dorrono.com.activity.entity.Movie;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.ui.BaseXListView;

/**
 * A list page on BaseXListView: the footer's load-more fetches the next page until a short page
 * turns it off, and a header refresh goes back to page 1.
 */
@RunWith(RobolectricTestRunner.class)
public class XListViewPagingTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    static class LatestList extends BaseXListView {
        LatestList(BaseActivity context) {
            super(context);
            // With five items on the server, this size gives pages of 2, 2 and 1.
            mPageSize = 2;
        }

        @Override
        public BaseAdapter getAdapter() {
            // A fresh adapter reading mList directly, so rows follow whatever list the base class
            // holds.
            return new BaseAdapter() {
                public int getCount() { return mList.size(); }
                public Object getItem(int i) { return mList.get(i); }
                public long getItemId(int i) { return i; }
                public View getView(int i, View v, ViewGroup parent) {
                    TextView t = new TextView(parent.getContext());
                    t.setText(((Movie) mList.get(i)).getTitle());
                    return t;
                }
            };
        }

        @Override
        public String getUrl() { return "post/getpostbytab"; }

        @Override
        public void getRequestParams(RequestParams params) { params.put("tab", "latest"); }

        @Override
        public Class getMessageClass() { return Movie.class; }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) { }
    }

    private static void waitFor(LatestList page, int count) throws InterruptedException {
        // The list view's adapter counts a header and a footer row on top of the items, hence the
        // minus 2: two movies show as 4 rows. It polls up to 100 times at 50 ms, about 5 s, then
        // asserts the count either way.
        for (int i = 0; i < 100 && page.mListView.getAdapter().getCount() - 2 != count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(count, page.mListView.getAdapter().getCount() - 2);
    }

    @Test
    public void loadMoreUntilShortPageThenRefresh() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LatestList page = new LatestList(activity);
        activity.setContentView(page.getView());
        waitFor(page, 2);

        // With two items, position 0 is the header, 1 and 2 are movies and 3 is the footer. This
        // footer view is kept and clicked again below.
        View footer = page.mListView.getAdapter().getView(3, null, page.mListView);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        waitFor(page, 4);
        footer.performClick();
        waitFor(page, 5);
        // page 3 of size 2 holds the fifth and last item: no next page
        assertEquals(View.GONE, footer.getVisibility());

        // A refresh starts again from page 1, so the count drops back to 2 and the footer shows
        // again because a full page came back.
        page.headerRefresh();
        waitFor(page, 2);
        assertEquals(View.VISIBLE, footer.getVisibility());
    }
}

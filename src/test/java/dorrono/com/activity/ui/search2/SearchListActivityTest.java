package dorrono.com.activity.ui.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import dorrono.com.activity.R;
import dorrono.com.activity.TestServer;
import dorrono.com.activity.views.refresh.MagicRefreshLayout;
import me.galterix.sbeauty.lifecycle.ModuleLoader;

/**
 * The search list opened with a keyword in its URI shows the server's results for it; its modules go
 * with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchListActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void keywordInUriShowsResults() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class)
                .setData(Uri.parse("dorrono://search/morning"));
        SearchListActivity activity = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
        RecyclerView list = ((MagicRefreshLayout) activity.findViewById(R.id.search_result_recyclerView))
                .getLoadMoreRecylerView();

        View resultState = activity.findViewById(R.id.search_result_state);
        long end = System.currentTimeMillis() + 5000;
        // Both conditions are needed: the state view can turn visible before the adapter is set.
        while ((resultState.getVisibility() != View.VISIBLE || list.getAdapter() == null)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs work posted on the last pass.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, resultState.getVisibility());
        // 720×1280 px is 360×640 dp at xhdpi's 2× density, the configured screen. RecyclerView
        // creates no child views until it is measured and laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // The title row with the type and the total, then the one matching film.
        assertEquals("All (1)", ((TextView) list.getChildAt(0)).getText().toString());
        TextView title = list.getChildAt(1).findViewById(R.id.faxian_list_normal_title);
        assertEquals("Morning Light", title.getText().toString());
        // Mode 0 is MODE_PRIVATE. The check only needs the stored map's text to contain the
        // keyword.
        assertTrue(activity.getSharedPreferences("history_sp", 0).getAll().toString().contains("morning"));
    }

    @Test
    public void aClosedScreenLeavesNoModuleCached() {
        ActivityController<SearchListActivity> screen = Robolectric.buildActivity(SearchListActivity.class).setup();
        // Kept before destroy, so the same manager can be looked up as the key afterwards.
        FragmentManager manager = screen.get().getSupportFragmentManager();
        assertFalse(ModuleLoader.getModuleSet(manager).isEmpty());

        screen.pause().stop().destroy();
        // Destroying the screen must leave no module set behind for that manager.
        assertTrue(ModuleLoader.getModuleSet(manager).isEmpty());
    }
}

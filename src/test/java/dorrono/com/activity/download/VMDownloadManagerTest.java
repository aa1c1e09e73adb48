/*
 * Runs VMDownloadManager, as DownloadManagerHolder hands it out, against the video file served by
 * TestServer. The server starts once per class. Before each test, setUp empties three static
 * engine fields by reflection, so the manager comes from this test's application. The download
 * helper reports a connected network, inserts tasks and polls the DAO while it idles the main
 * looper. The tests check a finished file byte for byte, that a duplicate add leaves one row, what
 * the paused caching header shows, and what the mobile-download switch event does.
 */
package dorrono.com.activity.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.android.lib.downloader.IDownloadTask;

import com.dorrono.android.lib.downloader.manager.DownloadManagerImpl;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import dorrono.com.activity.R;
import dorrono.com.activity.TestServer;
import dorrono.com.activity.ui.download2.DownloadManagerHolder;
import dorrono.com.activity.ui.download2.adapter.DownloadCompleteAdapter;
import dorrono.com.activity.ui.setting.DownloadSwitchEvent;

/**
 * The newer download path (VideoDetailActivity's): VMDownloadManager as the application starts it,
 * against the replacement server's video file.
 */
@RunWith(RobolectricTestRunner.class)
public class VMDownloadManagerTest {

    private static String videoUrl;
    private VMDownloadManager manager;

    @BeforeClass
    public static void startServer() {
        // All tests build their task URLs from this one server address.
        videoUrl = TestServer.start().baseUrl() + "/files/video.mp4";
    }

    /** Drops an engine singleton that outlives one test's application. */
    public static void clear(Class<?> c, String name) throws Exception {
        // The field must be static: get(null) and set(null) fail on an instance field.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // A map-typed field is cleared in place, so whatever reads it later still finds a map, now
        // empty; any other field is set to null.
        if (Map.class.isAssignableFrom(f.getType())) {
            ((Map<?, ?>) f.get(null)).clear();
        } else {
            f.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The engine singletons outlive one test's application: start them with this one, as
        // MyApplication does.
        clear(DownloadManagerHolder.class, "downloadManager");
        clear(VMDownloadManager.class, "vmDownloadManager");
        clear(DownloadManagerImpl.class, "MANAGERS");
        // Fetched after the clearing, so the manager belongs to this test's application.
        manager = DownloadManagerHolder.getDownloadManager();
    }

    /** Adds the video as many times as given, one right after another, and waits until it is complete. */
    private DownloadVideoInfo download(String videoId, File dest, int adds) throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Reports an active, connected Wi-Fi network before any task is added.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Every add uses the same video id and destination, so adds above one test duplicate
        // handling.
        for (int i = 0; i < adds; i++) {
            DownloadVideoInfo info = new DownloadVideoInfo();
            info.setVideoId(videoId);
            info.setTitle("video 1");
            info.setDownloadUrl(videoUrl);
            info.setLocalUrl(dest.getPath());
            info.setCreateTime(new Date());
            manager.insertTask(info);
        }

        DownloadVideoInfo stored = null;
        // Up to 250 rounds of 20 ms, about 5 s. Each round idles the main looper so posted work
        // runs. The loop stops as soon as the stored row is complete; on timeout it returns the
        // last read, which may be null or incomplete, and the caller's assertion fails.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            stored = manager.dao.getByVideoId(videoId);
            if (stored != null && stored.getState() == DownloadVideoInfo.DOWNLOAD_TASK_STATE_COMPLETE) {
                break;
            }
            // Real time passes here so the download on other threads can progress; idling the
            // looper alone does not move it.
            Thread.sleep(20);
        }
        return stored;
    }

    @Test
    public void aVideoDownloadCompletesAndIsMarkedComplete() throws Exception {
        File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "v1.mp4");
        DownloadVideoInfo stored = download("v1", dest, 1);
        assertEquals(DownloadVideoInfo.DOWNLOAD_TASK_STATE_COMPLETE, stored.getState());
        // The expected bytes are read from the served file, by a path relative to the test's
        // working directory.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server-files/video.mp4").toPath()),
                Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void aSecondAddOfTheSameVideoBeforeTheFirstIsStoredIsDropped() throws Exception {
        download("v2", new File(RuntimeEnvironment.getApplication().getFilesDir(), "v2.mp4"), 2);
        SQLiteDatabase db = new DownloadDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // Two adds of "v2" must leave exactly one row for that video id.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, DownloadDatabaseHelper.TABLE_DOWNLAOD,
                "video_id=?", new String[]{"v2"}));
    }

    /** The finished list's "caching" header, rebound after the task was paused with no event to its row. */
    @Test
    public void theCachingHeaderShowsTheTasksStateWhenItIsRebound() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A mobile rather than Wi-Fi connection, and the event that follows switches mobile
        // downloads off before the task is added.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        EventBus.getDefault().post(new DownloadSwitchEvent(false));
        DownloadVideoInfo info = new DownloadVideoInfo();
        info.setVideoId("v3");
        info.setTitle("video 3");
        info.setDownloadUrl(videoUrl);
        info.setLocalUrl(new File(RuntimeEnvironment.getApplication().getFilesDir(), "v3.mp4").getPath());
        info.setCreateTime(new Date());
        manager.insertTask(info);
        DownloadVideoInfo stored = null;
        // Waits only for the row to be stored, up to about 5 s, without idling the main looper.
        for (int i = 0; i < 250 && stored == null; i++) {
            Thread.sleep(20);
            stored = manager.dao.getByVideoId("v3");
        }
        // A one-element array, because the anonymous callback can only write through an
        // effectively final local.
        IDownloadTask[] task = new IDownloadTask[1];
        manager.getTask(stored.getTaskId(), new VMDownloadAsyncCallback<IDownloadTask>() {
            @Override
            public void onSuccess(IDownloadTask result) {
                task[0] = result;
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
        // Runs the getTask callback if it was posted to the main looper, so task[0] is set before
        // use.
        shadowOf(Looper.getMainLooper()).idle();

        DownloadItem caching = new DownloadItem();
        caching.setTask(stored);
        DownloadCompleteAdapter adapter = new DownloadCompleteAdapter(RuntimeEnvironment.getApplication(),
                manager, new ArrayList<>());
        adapter.setCachingInfo(caching);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder header = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        // The header is bound once while the task is still in its earlier state.
        adapter.onBindViewHolder(header, 0);

        task[0].pauseTask();
        // Polls for up to about 5 s until the engine reports the task as paused.
        for (int i = 0; i < 250 && task[0].getTaskState() != IDownloadTask.STATE_PAUSED; i++) {
            Thread.sleep(20);
        }
        adapter.setCachingInfo(caching);
        // The same caching item is set again and rebound with no event for the row, so the paused
        // text can only come from reading the task's state during binding.
        adapter.onBindViewHolder(header, 0);
        TextView state = header.itemView.findViewById(R.id.download_complete_downloadingstate);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_paused), state.getText().toString());
    }

    @Test
    public void theMobileDownloadSwitchReachesTheEngine() {
        // What the settings screen posts when its switch is turned off, then on.
        EventBus.getDefault().post(new DownloadSwitchEvent(false));
        // The assertion follows the post directly, so it holds only if the subscriber handles the
        // event on the posting thread.
        assertFalse(manager.getConfiguration().isMobileAllowed());

        EventBus.getDefault().post(new DownloadSwitchEvent(true));
        assertTrue(manager.getConfiguration().isMobileAllowed());
    }
}

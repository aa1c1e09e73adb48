package dorrono.com.activity.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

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
import java.util.Date;
import java.util.Map;

import dorrono.com.activity.TestServer;
import dorrono.com.activity.ui.download2.DownloadManagerHolder;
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
        // Started before any application is built, since the application reads the server address
        // at start.
        videoUrl = TestServer.start().baseUrl() + "/files/video.mp4";
    }

    /** Drops an engine singleton that outlives one test's application. */
    public static void clear(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // A Map is emptied in place. Any other field is set to null, so the next lookup builds it
        // with this test's application.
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
        // Built only after all three are cleared, so the holder makes a new manager on the current
        // application.
        manager = DownloadManagerHolder.getDownloadManager();
    }

    @Test
    public void aVideoDownloadCompletesAndIsMarkedComplete() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network for the engine to see, so the test does not rest on the
        // mobile-data switch.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "v1.mp4");
        DownloadVideoInfo info = new DownloadVideoInfo();
        info.setVideoId("v1");
        info.setTitle("video 1");
        info.setDownloadUrl(videoUrl);
        info.setLocalUrl(dest.getPath());
        info.setCreateTime(new Date());

        manager.insertTask(info);

        DownloadVideoInfo stored = null;
        // Up to 250 rounds of 20 ms, about 5 s. Each round runs queued main-thread work, then
        // reads the stored state.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            stored = manager.dao.getByVideoId("v1");
            if (stored != null && stored.getState() == DownloadVideoInfo.DOWNLOAD_TASK_STATE_COMPLETE) {
                break;
            }
            Thread.sleep(20);
        }
        // Fails with the last state seen if about 5 s pass without completion.
        assertEquals(DownloadVideoInfo.DOWNLOAD_TASK_STATE_COMPLETE, stored.getState());
        // Byte for byte against the file the server serves, read relative to the working
        // directory.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server-files/video.mp4").toPath()),
                Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void theMobileDownloadSwitchReachesTheEngine() {
        // What the settings screen posts when its switch is turned off, then on.
        EventBus.getDefault().post(new DownloadSwitchEvent(false));
        // Checked right after post returns, so the switch has to take effect during the post call
        // itself.
        assertFalse(manager.getConfiguration().isMobileAllowed());

        EventBus.getDefault().post(new DownloadSwitchEvent(true));
        assertTrue(manager.getConfiguration().isMobileAllowed());
    }
}

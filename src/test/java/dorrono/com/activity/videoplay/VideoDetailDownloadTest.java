/*
 * Drives the video detail screen's download button end to end under Robolectric. The shared
 * TestServer serves the video, and the test taps the button. It then polls the main looper until
 * the label shows its done text. After that it asks the engine's own database for the task and
 * compares the saved file byte for byte with the served one. Each test first fakes a connected
 * Wi-Fi network and passes three engine singleton classes, each with a static field name, to
 * VMDownloadManagerTest.clear. Only after that does it call
 * DownloadManagerHolder.getDownloadManager.
 */
package dorrono.com.activity.videoplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.dorrono.android.lib.downloader.manager.DownloadManagerImpl;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import dorrono.com.activity.R;
import dorrono.com.activity.TestServer;
import dorrono.com.activity.download.DownloadVideoInfo;
import dorrono.com.activity.download.VMDownloadAsyncCallback;
import dorrono.com.activity.download.VMDownloadManager;
import dorrono.com.activity.download.VMDownloadManagerTest;
import dorrono.com.activity.ui.download2.DownloadManagerHolder;
import dorrono.com.activity.util.ActivityRouter;

/**
 * The video detail screen's download button, through the newer engine (VMDownloadManager), against
 * the replacement server's video file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VideoDetailDownloadTest {

    @BeforeClass
    public static void startServer() {
        // The server stays up for every test in the class rather than being restarted per test.
        TestServer.start();
    }

    /** On Wi-Fi, with the engine singletons started for this test's application as MyApplication does. */
    @Before
    public void setUp() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The Robolectric shadow returns this connected Wi-Fi NetworkInfo to any caller asking the
        // ConnectivityManager for the active network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Each call names a class and one of its static fields; getDownloadManager below is called
        // only after all three.
        VMDownloadManagerTest.clear(DownloadManagerHolder.class, "downloadManager");
        VMDownloadManagerTest.clear(VMDownloadManager.class, "vmDownloadManager");
        VMDownloadManagerTest.clear(DownloadManagerImpl.class, "MANAGERS");
        DownloadManagerHolder.getDownloadManager();
    }

    /**
     * Polls the condition for up to 10 s, running queued main-looper work and sleeping 20 ms
     * between checks so results posted from other threads get delivered. On timeout it returns
     * quietly, leaving the caller's next assertion to fail. The last idle runs whatever the final
     * check left queued.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine's stored task of the video, as its own callbacks answer. */
    private static DownloadVideoInfo task(String vid) throws InterruptedException {
        // Holds the answer across the callback, which may come on another thread. onFailure
        // records nothing, so a failed query leaves null, waitFor gives up after 10 s and
        // assertNotNull fails below.
        AtomicReference<DownloadVideoInfo> found = new AtomicReference<>();
        DownloadManagerHolder.getDownloadManager().queryTaskFromDb(vid, new VMDownloadAsyncCallback<DownloadVideoInfo>() {
            @Override
            public void onSuccess(DownloadVideoInfo result) {
                found.set(result);
            }

            @Override
            public void onFailure(Exception error) {
            }
        });
        waitFor(() -> found.get() != null);
        return found.get();
    }

    @Test
    public void theDownloadButtonDownloadsTheVideoAndShowsItDownloaded() throws Exception {
        TestServer.playable();
        VideoDetailActivity activity = NewDetailScreensTest.open(host -> ActivityRouter.openVideoDetailDefault(host, "101"));
        // videoBean is filled in asynchronously after the screen opens; its vid is the key of the
        // engine's stored task.
        waitFor(() -> activity.videoBean != null);
        String vid = activity.videoBean.getVid();
        TextView label = activity.findViewById(R.id.detail_bottom_navigation_bar_download);

        activity.findViewById(R.id.detail_bottom_navigation_bar_download_layout).performClick();
        // The label switches to the downloading text within the click itself, before any looper
        // idling.
        assertEquals("缓存中", label.getText().toString());
        waitFor(() -> label.getText().toString().equals("已缓存"));

        DownloadVideoInfo done = task(vid);
        assertNotNull(done);
        assertEquals(DownloadVideoInfo.DOWNLOAD_TASK_STATE_COMPLETE, done.getState());
        // The reference file path is relative to the test's working directory; the copy is read
        // from the local path the engine stored for the task.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server-files/video.mp4").toPath()),
                Files.readAllBytes(new File(done.getLocalUrl()).toPath()));
        assertEquals("已缓存", label.getText().toString());

        // A second screen for the same video must reach the done label by itself, from stored
        // state rather than from the click on the first screen.
        VideoDetailActivity reopened = NewDetailScreensTest.open(host -> ActivityRouter.openVideoDetailDefault(host, "101"));
        TextView reopenedLabel = reopened.findViewById(R.id.detail_bottom_navigation_bar_download);
        waitFor(() -> reopenedLabel.getText().toString().equals("已缓存"));
        assertEquals("已缓存", reopenedLabel.getText().toString());
    }
}

/*
 * Runs the download manager end to end against a local HTTP server. Each test gets its own
 * HandlerThread and its own named manager instance, and a listener records every state change. The
 * server answers HEAD requests with the body length, and answers GET requests with the whole body
 * or a range of it. On /gated, a request without a Range header stops halfway until the latch is
 * released, which gives the tests a download that is stuck at 32768 bytes. The await helper
 * advances the manager's looper while it polls for a condition. Together these cover success,
 * retries ending in failure, pause and resume with a Range request, and delete.
 */
package com.dorrono.android.lib.downloader.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.os.Looper;

import com.dorrono.android.lib.downloader.DownloadRequest;
import com.dorrono.android.lib.downloader.IDownloadManager;
import com.dorrono.android.lib.downloader.IDownloadTask;
import com.dorrono.android.lib.downloader.events.TaskEvents;
import com.dorrono.android.lib.downloader.util.HexCodec;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    /**
     * Static, so it keeps counting across tests in the JVM. Each test therefore gets a manager
     * name not used before, and its own destination file.
     */
    private static int managerCount;
    /**
     * A 64 KiB body, so half of it is 32768 bytes.
     */
    private final byte[] body = new byte[64 * 1024];
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
    private final List<Integer> states = Collections.synchronizedList(new ArrayList<>());
    /**
     * Holds a /gated full request at the halfway point. tearDown releases it so that no server
     * thread is left waiting.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    private HttpServer server;
    private HandlerThread thread;
    private IDownloadManager manager;
    private Application app;

    public class StateListener {
        public void onEvent(TaskEvents.TaskStateEvent event) {
            states.add(event.newState);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The i*31 pattern makes neighbouring bytes differ, so a resume from the wrong offset
        // would fail the byte-for-byte comparisons.
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 31);
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Reports a connected Wi-Fi network to the manager.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // Takes the start offset out of an open range. For "bytes=32768-", substring(6, len-1)
            // gives "32768".
            int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
            ex.getResponseHeaders().set("Content-Type", "video/mp4");
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                // Passing -1 sends the headers with no body, so a HEAD reply carries only
                // Content-Length 65536.
                ex.sendResponseHeaders(200, -1);
                ex.close();
                return;
            }
            // Records GET requests only, with null for a request that had no Range header.
            ranges.add(range);
            // A request with a Range header gets 206, and one without gets 200. Either way the
            // declared length is what remains after the offset: 65536 - 32768 = 32768 for the
            // resume request.
            ex.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                // Only the first full request pauses. A later range request on /gated is sent in
                // one go.
                if (ex.getRequestURI().getPath().equals("/gated") && range == null) {
                    from = body.length / 2;
                    out.write(body, 0, from);
                    out.flush();
                    // Blocks this server thread for up to 10 s, which holds the client's progress
                    // at exactly body.length / 2.
                    gate.await(10, TimeUnit.SECONDS);
                }
                out.write(body, from, body.length - from);
            } catch (Exception ignored) {
                // the client went away (pause or delete)
            }
        });
        server.start();
        thread = new HandlerThread("dm-test");
        thread.start();
        // The manager's work runs on the test's own HandlerThread, and the name is different in
        // each test.
        manager = DownloadManagerImpl.getInstance(app, thread, "test" + (managerCount++));
        manager.getEventBus().register(new StateListener());
        // Runs whatever the manager posted while it was being created, before any task is
        // enqueued.
        shadowOf(thread.getLooper()).idle();
    }

    @After
    public void tearDown() {
        gate.countDown();
        server.stop(0);
        thread.quit();
    }

    private IDownloadTask enqueue(String url, String md5) throws Exception {
        File dest = new File(app.getFilesDir(), "video" + managerCount + ".mp4");
        // The tag carries the expected MD5, or null when the test checks none.
        return manager.enqueue(DownloadRequest.newBuilder().setUrlFromString(url).setTitle("t")
                .setDestinationFile(dest).setTag(md5).build());
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Waits for up to 15 s of real time. Each round advances the manager's looper by 1 s of clock
     * time, so delayed steps such as retries come due, and then sleeps briefly so the network
     * threads can run.
     */
    private void await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out, states " + states);
            shadowOf(thread.getLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(10);
        }
    }

    private int rows(int... state) {
        // With no state arguments, removedTaskDeletesItsRowAndFile expects this to count its one
        // task, and then zero after the delete.
        return manager.getTasksCursor(-1, 0, state).getCount();
    }

    @Test
    public void downloadsThroughTheStatesAndTheRowIsMarkedComplete() throws Exception {
        // Hex MD5 of the whole body, which matches the file only if every byte arrived.
        String md5 = HexCodec.toHexString(MessageDigest.getInstance("MD5").digest(body));
        IDownloadTask task = enqueue(url("/video.mp4"), md5);
        await(() -> task.isCurrentState(IDownloadTask.STATE_SUCCESS));

        // The exact sequence of state codes the listener saw for a clean run, with no repeated or
        // extra states.
        assertEquals(java.util.Arrays.asList(8, 2, 16, 128), states);
        assertArrayEquals(body, Files.readAllBytes(new File(task.getDestinationUri()).toPath()));
        assertEquals(1, rows(IDownloadTask.STATE_SUCCESS));
        assertEquals("video/mp4", task.getMimeType());
    }

    @Test
    public void failedConnectionRetriesThenFails() throws Exception {
        // Binds a free port and closes it again, so that connections to that port are refused.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = closed.getLocalPort();
        closed.close();
        IDownloadTask task = enqueue("http://127.0.0.1:" + port + "/video.mp4", null);
        await(() -> task.isCurrentState(IDownloadTask.STATE_IOERROR));

        // One more RETRY state than MAX_RETRY_COUNT must appear before the task gives up with
        // STATE_IOERROR.
        assertEquals(DownloadTask.MAX_RETRY_COUNT + 1, Collections.frequency(states, IDownloadTask.STATE_RETRY));
        assertEquals("重试多次均失败", task.getError());
        assertEquals(1, rows(IDownloadTask.STATE_IOERROR));
    }

    @Test
    public void pauseThenResumeContinuesWithARangeRequest() throws Exception {
        IDownloadTask task = enqueue(url("/gated"), null);
        // Progress stops here because the server is blocked at the gate.
        await(() -> task.getProgress() == body.length / 2);
        task.pauseTask();
        await(() -> task.isCurrentState(IDownloadTask.STATE_PAUSED));
        // The latch is released only after the task has paused. The first connection can then
        // finish on the server side without the client reading it.
        gate.countDown();

        task.resumeTask();
        await(() -> task.isCurrentState(IDownloadTask.STATE_SUCCESS));

        // The request after resume asks for the second half: "bytes=32768-".
        assertEquals("bytes=" + body.length / 2 + "-", ranges.get(ranges.size() - 1));
        assertArrayEquals(body, Files.readAllBytes(new File(task.getDestinationUri()).toPath()));
    }

    @Test
    public void removedTaskDeletesItsRowAndFile() throws Exception {
        IDownloadTask task = enqueue(url("/gated"), null);
        await(() -> task.getProgress() == body.length / 2);
        assertEquals(1, rows());

        // The test then waits until the row is gone and checks that the file no longer exists.
        task.deleteTask(true);
        await(() -> rows() == 0);
        assertFalse(new File(task.getDestinationUri()).exists());
        // Confirms that the task was actually running when it was deleted.
        assertTrue(states.contains(IDownloadTask.STATE_ONGOING));
    }
}

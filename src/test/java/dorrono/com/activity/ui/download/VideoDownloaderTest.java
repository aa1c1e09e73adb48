package dorrono.com.activity.ui.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import dorrono.com.activity.TestServer;
import dorrono.com.activity.entity.DownloadObject;

/**
 * VideoDownloader against the replacement server's video file.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloaderTest {

    private static String videoUrl;

    @BeforeClass
    public static void server() {
        videoUrl = TestServer.start().baseUrl() + "/files/video.mp4";
    }

    private static class Recorder implements VideoDownloader.DownloadListener {
        final CountDownLatch done = new CountDownLatch(1);
        int total;
        boolean success;

        public void onDownloadStart(String deId, int contentLength) {
            total = contentLength;
        }

        public void onDownloadProcess(String deId, float percent, long downloadSize) {
        }

        public void onDownloadFail(String deId, String reason, int errorType) {
            done.countDown();
        }

        public void onDownloadSuccess(String deId) {
            success = true;
            done.countDown();
        }

        public void onStopDownload(String deId) {
        }
    }

    private DownloadObject video(File dir) {
        DownloadObject data = new DownloadObject();
        data.setId(videoUrl);
        data.setDownloadUrl(videoUrl);
        data.setLocalUrl(dir.getPath() + "/");
        data.setFileName("video.mp4");
        return data;
    }

    private byte[] run(DownloadObject data, Recorder recorder) throws Exception {
        new VideoDownloader(RuntimeEnvironment.getApplication(), recorder).download(data, true);
        assertTrue(recorder.done.await(5, TimeUnit.SECONDS));
        assertTrue(recorder.success);
        return Files.readAllBytes(new File(data.getLocalUrl() + data.getFileName()).toPath());
    }

    @Test
    public void downloadsTheServersBytes() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        byte[] server = Files.readAllBytes(new File("stubs/server-files/video.mp4").toPath());
        Recorder recorder = new Recorder();

        assertArrayEquals(server, run(video(dir), recorder));
        assertEquals(server.length, recorder.total);
    }

    @Test
    public void resumesFromTheFileLength() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        byte[] server = Files.readAllBytes(new File("stubs/server-files/video.mp4").toPath());
        // What a stopped download left: its first 1000 bytes (zeros here, so a re-download from
        // the start would show).
        Files.write(new File(dir, "video.mp4").toPath(), new byte[1000]);

        byte[] file = run(video(dir), new Recorder());

        byte[] expected = server.clone();
        Arrays.fill(expected, 0, 1000, (byte) 0);
        assertArrayEquals(expected, file);
    }
}

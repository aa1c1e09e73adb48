/*
 * Drives the app's offline cache from end to end under Robolectric: DownloadManager takes
 * DownloadObject records, VideoTask stores them, and the download, series and player screens read
 * them back. setUp sets the singletons of the manager, the task store and the SQLite helper to
 * null by reflection, so each test starts without the previous test's instances, and it allows
 * mobile downloads. Records are built by video and episode, and waitFor polls while idling the
 * main looper so that callbacks posted by download threads run. Downloaded files are compared byte
 * for byte with the local copy of the video.
 */
package dorrono.com.activity.ui.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;

import com.dorrono.android.lib.player.AbstractPlayer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.R;
import dorrono.com.activity.Taps;
import dorrono.com.activity.TestServer;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.entity.DownloadObject;
import dorrono.com.activity.ui.detail.MovieDetailActivity;
import dorrono.com.activity.ui.download.activity.DownloadPlayActivity;
import dorrono.com.activity.ui.download.activity.DownloadingActivity;
import dorrono.com.activity.ui.download.activity.MyDownloadActivity;
import dorrono.com.activity.ui.download.activity.SeriesDownloadActivity;
import dorrono.com.activity.ui.download.db.DownloadSQLiteOpenHelper;
import dorrono.com.activity.ui.download.db.VideoTask;
import dorrono.com.activity.ui.setting.SettingActivity;

/**
 * The offline cache as the detail screens and the slide menu's cache entry use it, against the
 * replacement server's video file.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {

    /**
     * Built once for the class; tests add a query string such as ?v=2 so that each download has
     * its own id.
     */
    private static String videoUrl;
    /**
     * Bytes of the local video file, the content a complete download must match.
     */
    private byte[] server;

    @BeforeClass
    public static void startServer() {
        videoUrl = TestServer.start().baseUrl() + "/files/video.mp4";
    }

    @Before
    public void setUp() throws Exception {
        // The app's singletons outlive one test's application: start them afresh.
        for (Class<?> c : new Class<?>[] {DownloadManager.class, VideoTask.class, DownloadSQLiteOpenHelper.class}) {
            // Any static field whose type is its own class is taken as the singleton slot and
            // nulled.
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Only the mobile-download test turns this off again, after setUp has run.
        CachePreferences.getInstance().putBoolean("allow_mobile_download", true);
        server = Files.readAllBytes(new File("stubs/server-files/video.mp4").toPath());
    }

    /**
     * The id is the URL itself, so getDataById(url) finds the record, and the file goes to
     * VIDEO_DIR + entityId + "/video.mp4". For example, video("m1", url) writes VIDEO_DIR +
     * "m1/video.mp4".
     */
    private DownloadObject video(String entityId, String url) {
        DownloadObject data = new DownloadObject();
        data.setId(url);
        data.setEntityId(entityId);
        data.setName("video " + entityId);
        data.setDownloadUrl(url);
        data.setLocalUrl(GlobalConfig.VIDEO_DIR + entityId + "/");
        data.setFileName("video.mp4");
        // The empty series id keeps the film out of the series grouping that episode sets up.
        data.setSeriesId("");
        data.setCreateTime(System.currentTimeMillis());
        return data;
    }

    /**
     * Episodes of one series share the entity id, and the e parameter keeps their ids apart. The
     * success time equals the number, so episode 2 counts as newer than episode 1.
     */
    private DownloadObject episode(String seriesId, int number) {
        DownloadObject data = video(seriesId, videoUrl + "?e=" + number);
        data.setType(2);
        data.setSeriesId(seriesId);
        data.setSeriesName("series " + seriesId);
        data.setSeriesNumber(number);
        data.setState(3);
        data.setSuccessTime(number);
        return data;
    }

    /**
     * The path the manager is expected to write to: the local directory followed by the file name.
     */
    private File file(DownloadObject data) {
        return new File(data.getLocalUrl() + data.getFileName());
    }

    /**
     * Up to 250 rounds, each idling the main looper and then sleeping 20 ms, so about 5 s of sleep
     * plus idle time. The final check fails the test if the condition never held.
     */
    private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    @Test
    public void addedVideoDownloadsTheServersBytes() throws Exception {
        MyDownloadActivity activity = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        DownloadObject data = video("m1", videoUrl);

        // The activity is passed as the second argument of the add.
        DownloadManager.getInstance().addDownloadTask(data, activity);

        // State 3 is the state the tests treat as finished; the record is read back from the store
        // by its id, the URL.
        waitFor(() -> VideoTask.getInstance().getDataById(videoUrl).getState() == 3);
        assertArrayEquals(server, Files.readAllBytes(file(data).toPath()));
        // Nothing may be left in the manager's list once the download has finished.
        assertTrue(DownloadManager.getInstance().mDownloadList.isEmpty());
    }

    /**
     * Joins the lists that getDownloadList gives for both values of its flag, so a record counts
     * whichever list holds it.
     */
    private static boolean queued(String entityId) {
        List<DownloadObject> all = new ArrayList<>(VideoTask.getInstance().getDownloadList(false));
        all.addAll(VideoTask.getInstance().getDownloadList(true));
        for (DownloadObject d : all) {
            if (entityId.equals(d.getEntityId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theDetailScreensDownloadButtonQueuesASecondFilmToo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Film ids and the titles the server gives for them; the shown title tells the test that
        // the detail reply has arrived.
        String[][] films = {{"101", "Morning Light"}, {"102", "Paper Birds"}};
        for (String[] film : films) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("id", film[0]);
            MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get();
            TextView title = detail.findViewById(R.id.lan_layout_title);
            // The click must come after the detail data has loaded, so the test waits for the
            // title first.
            waitFor(() -> film[1].contentEquals(title.getText()));
            // Lets enough time pass that the click below is not dropped as a repeat of an earlier
            // tap.
            Taps.afterDebounce();
            detail.findViewById(R.id.movie_detail_bottom_download_layout).performClick();
            // Each film, the second included, must appear in VideoTask before the loop moves on.
            waitFor(() -> queued(film[0]));
        }
        // Checked after the loop, so the last toast, from the second film's tap, must not carry
        // this text.
        assertNotEquals("已缓存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondAddOfADownloadedVideoIsRefused() throws Exception {
        MyDownloadActivity activity = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        DownloadObject done = video("m2", videoUrl + "?v=2");
        // Saved as finished before the add, so the add finds a stored record with the same id.
        done.setState(3);
        VideoTask.getInstance().saveDownloadObject(done);

        // A fresh object with the same URL, and so the same id, as the stored one.
        DownloadObject again = DownloadManager.getInstance().addDownloadTask(video("m2", videoUrl + "?v=2"), activity);

        // The returned object carries the stored state 3, not a newly queued one.
        assertEquals(3, again.getState());
        assertTrue(DownloadManager.getInstance().mDownloadList.isEmpty());
        // The finished record had no file on disk, so a missing file shows that no download ran.
        assertFalse(file(done).exists());
    }

    @Test
    public void withoutMobileDownloadsAnAddWaitsUntilTheSettingAllowsThem() throws Exception {
        CachePreferences.getInstance().putBoolean("allow_mobile_download", false);
        MyDownloadActivity activity = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        DownloadObject data = video("m6", videoUrl + "?v=6");

        DownloadManager.getInstance().addDownloadTask(data, activity);
        // One idle runs what the add posted; the record must still be in state 0 with no file
        // written.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, VideoTask.getInstance().getDataById(data.getId()).getState());
        assertFalse(file(data).exists());

        // Turned on in the settings while still on mobile data, the waiting download starts.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // This click turns the setting on; the record waiting in state 0 must then download to the
        // end.
        setting.findViewById(R.id.setting_mobile_download).performClick();
        waitFor(() -> VideoTask.getInstance().getDataById(data.getId()).getState() == 3);
        assertArrayEquals(server, Files.readAllBytes(file(data).toPath()));
    }

    @Test
    public void aPausedDownloadResumesWhereItStopped() throws Exception {
        DownloadObject paused = video("m3", videoUrl + "?v=3");
        // State 2 is the paused state that the downloading screen lists.
        paused.setState(2);
        VideoTask.getInstance().saveDownloadObject(paused);
        file(paused).getParentFile().mkdirs();
        // What the stopped download left: 1000 bytes (zeros, so a download from the start shows).
        Files.write(file(paused).toPath(), new byte[1000]);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is granted first because a tap on a paused row resumes writing to the
        // file.
        DownloadingActivity activity = Robolectric.buildActivity(DownloadingActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);

        // The row after the list's header: a paused item resumes on a tap.
        list.performItemClick(null, 1, 0);

        waitFor(() -> VideoTask.getInstance().getDataById(paused.getId()).getState() == 3);
        // The first 1000 bytes stay zero because a resumed download keeps the partial file and
        // fills in only the rest. A restart from byte 0 would overwrite the zeros and fail the
        // comparison. For a 5000-byte video, bytes 0 to 999 stay zero and bytes 1000 to 4999 come
        // from the server.
        byte[] expected = server.clone();
        Arrays.fill(expected, 0, 1000, (byte) 0);
        assertArrayEquals(expected, Files.readAllBytes(file(paused).toPath()));
    }

    @Test
    public void deleteRemovesTheRowAndTheFile() throws Exception {
        DownloadObject paused = video("m4", videoUrl + "?v=4");
        paused.setState(2);
        VideoTask.getInstance().saveDownloadObject(paused);
        file(paused).getParentFile().mkdirs();
        Files.write(file(paused).toPath(), new byte[1000]);
        DownloadingActivity activity = Robolectric.buildActivity(DownloadingActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);

        Taps.afterDebounce();
        // The order the screen needs: the banner's right button, then the row tap, then delete.
        // Each button tap waits out the debounce first.
        activity.findViewById(R.id.banner_right_text).performClick();
        list.performItemClick(null, 1, 0);
        Taps.afterDebounce();
        activity.findViewById(R.id.delete).performClick();

        // getDataById answers null once the row has been removed from the store.
        waitFor(() -> VideoTask.getInstance().getDataById(paused.getId()) == null);
        assertFalse(file(paused).exists());
    }

    @Test
    public void aFinishedVideoPlaysOfflineAndIsMarkedPlayed() throws Exception {
        DownloadObject film = video("m7", videoUrl + "?v=7");
        // Finished in the store but with no file; the test checks the played mark and the player,
        // not the file.
        film.setState(3);
        VideoTask.getInstance().saveDownloadObject(film);
        MyDownloadActivity activity = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        TestServer.playable();

        ((ListView) activity.findViewById(R.id.list)).performItemClick(null, 0, 0);

        // The played mark is "1", stored under "_offlinePlayState_" followed by the record id.
        assertEquals("1", CachePreferences.getInstance().get(false, "_offlinePlayState_" + film.getId(), null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadPlayActivity.class.getName(), next.getComponent().getClassName());
        DownloadPlayActivity play = Robolectric.buildActivity(DownloadPlayActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // mPlayer is private, so reflection reads it to check that playback started.
        Field player = DownloadPlayActivity.class.getDeclaredField("mPlayer");
        player.setAccessible(true);
        AbstractPlayer local = (AbstractPlayer) player.get(play);
        assertTrue(local.isPlaying());
    }

    @Test
    public void finishedListShowsOneRowPerSeries() throws Exception {
        DownloadObject film = video("m5", videoUrl + "?v=5");
        film.setState(3);
        VideoTask.getInstance().saveDownloadObject(film);
        VideoTask.getInstance().saveDownloadObject(episode("s1", 1));
        VideoTask.getInstance().saveDownloadObject(episode("s1", 2));
        MyDownloadActivity activity = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);

        // Three finished records give two rows, because both episodes of s1 share one row.
        assertEquals(2, list.getAdapter().getCount());
        // Newest success first: the series row (episode 2), then the film.
        list.performItemClick(null, 0, 0);
        // The series row opens SeriesDownloadActivity with an intent that it then lists both
        // episodes from.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeriesDownloadActivity.class.getName(), next.getComponent().getClassName());
        SeriesDownloadActivity series = Robolectric.buildActivity(SeriesDownloadActivity.class, next).setup().get();
        assertEquals(2, ((ListView) series.findViewById(R.id.list)).getAdapter().getCount());
    }
}

/*
 * Checks MagicPlayer and AndroidMediaPlayer against Robolectric's shadow media player, where every
 * data source reports a 10 000 ms duration with no preparation delay, and the main looper's clock
 * drives playback. Before each test, setUp builds a player on a fresh activity, records its state
 * changes and gives it an HTTP source. Each test then calls prepare, and usually start, idles the
 * main looper so posted callbacks run, and reads state, duration or position after moving the
 * clock forward by a known number of seconds.
 */
package com.dorrono.android.lib.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.dorrono.android.lib.player.listener.OnStateChangedListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MagicPlayerTest {

    private final List<Integer> states = new ArrayList<>();
    private MagicPlayer player;

    @Before
    public void setUp() {
        // The host knows the media (like a device's codec): 10 s long.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A new player per test, because JUnit builds a new instance of this class for each test
        // method.
        player = new MagicPlayer(activity);
        player.setStateChangedListener(new OnStateChangedListener() {
            @Override
            public void onStateChanged(int state) {
                states.add(state);
            }
        });
        player.setDataSource(Uri.parse("http://localhost/video/1.mp4"));
    }

    @Test
    public void preparesAndPlaysUrl() {
        player.prepare();
        player.start();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AbstractPlayer.STATE_READY, player.getState());
        assertEquals(10000, player.getDuration());
        // The shadow advances the playing position with the looper clock, so 3 s of idle time
        // gives 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3000, player.getCurrentPosition());
    }

    @Test
    public void theAndroidPlayerRetriesASourceThatFailsToOpenOnceThenReportsIt() {
        Uri broken = Uri.parse("http://localhost/video/broken.mp4");
        // The shadow throws this IOException when this exact source is set, so opening it fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.toString()), new IOException("no such file"));
        AndroidMediaPlayer androidPlayer = new AndroidMediaPlayer(Robolectric.buildActivity(Activity.class).setup().get());
        List<Boolean> errors = new ArrayList<>();
        // Collects only the shown flag of each error report; the test needs two reports, at least
        // one of them flagged to be shown.
        androidPlayer.setVideoPlayErrorListener((shown, e) -> errors.add(shown));
        androidPlayer.setDataSource(broken);

        androidPlayer.prepare();
        shadowOf(Looper.getMainLooper()).idle();
        // One silent retry, then the error is reported to be shown.
        assertEquals(2, errors.size());
        assertTrue(errors.contains(true));
    }

    @Test
    public void seekAfterEndPlaysAgain() {
        player.prepare();
        player.start();
        // Eleven seconds runs past the 10 s length, so playback reaches the end state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(AbstractPlayer.STATE_ENDED, player.getState());

        // Seeking back to 0 after the end must return to READY, and playing resumes from there: 2
        // s later the position is 2000 ms.
        player.seek(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AbstractPlayer.STATE_READY, player.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2000, player.getCurrentPosition());
    }
}

/*
 * Checks that TitanManager.accelerateUrl hands a test-server video URL back unchanged, and that a
 * player built by PlayerFactory actually reaches the playing state on that URL.
 */
package dorrono.com.activity.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.dorrono.lib.player.IPlayer;
import com.dorrono.lib.player.PlayerFactory;
import com.dorrono.lib.player.VideoViewDataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import dorrono.com.activity.TestServer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TitanManagerTest {

    @BeforeClass
    public static void server() {
        // Starts the server once for the class; the test calls start again only to read the base
        // URL.
        TestServer.start();
    }

    /** Started by MyApplication without the native library: the URL comes back as it was, and plays. */
    @Test
    public void accelerateUrlHandsBackAPlayableUrl() {
        TestServer.playable();
        String url = TestServer.start().baseUrl() + "/files/video.mp4";
        String played = TitanManager.getInstance().accelerateUrl(url);
        assertEquals(url, played);

        IPlayer player = PlayerFactory.createPlayer(RuntimeEnvironment.getApplication());
        // Allows playback on a metered network, since this test does not switch the device to
        // Wi-Fi.
        player.setAllowMeteredNetwork(true);
        player.setMediaDataSource(new VideoViewDataSource(Uri.parse(played)));
        player.play();
        // Up to 50 rounds, each advancing main-looper time by 100 ms and sleeping 100 ms of real
        // time, give about five seconds for both queued looper work and background loading.
        for (int i = 0; i < 50 && player.getCurrentPlayerState() != IPlayer.STATE_PLAYING; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(IPlayer.STATE_PLAYING, player.getCurrentPlayerState());
    }
}

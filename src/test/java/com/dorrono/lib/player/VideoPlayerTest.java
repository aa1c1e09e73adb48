/*
 * Plays a URL through the player that PlayerFactory builds, on Robolectric's MediaPlayer. The
 * shadow is given a 10 s media length, and the player is tied to the main looper, so each step
 * runs only when the test idles that looper. After play, the state and duration are checked. A
 * seek to 9 s followed by 2 s of looper time carries playback past the end, and the player then
 * reports the completed state.
 */
package com.dorrono.lib.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import app.player.looper.LooperHolder;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VideoPlayerTest {

    private IPlayer player;

    @Before
    public void setUp() {
        // The host knows the media (like a device's codec): 10 s long.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        Context context = RuntimeEnvironment.getApplication();
        // The player's callbacks run on the main looper, which is the looper the test advances by
        // hand.
        LooperHolder.initWithLooper(context, Looper.getMainLooper());
        player = PlayerFactory.createPlayer(context);
        // Playback is allowed on a metered network.
        player.setAllowMeteredNetwork(true);
        player.setMediaDataSource(new VideoViewDataSource(Uri.parse("http://localhost/video/1.mp4")));
    }

    @Test
    public void playsUrlAndCompletes() {
        player.play();
        // Carries out the prepare and start steps queued by play().
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IPlayer.STATE_PLAYING, player.getCurrentPlayerState());
        assertEquals(10000, player.getDuration());

        // 9000 ms plus the 2 s idle below goes past the 10000 ms length, so the shadow reports
        // completion.
        player.seekTo(9000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(IPlayer.STATE_COMPLETED, player.getCurrentPlayerState());
        // The completed state is also matched by the paused mask.
        assertTrue(player.isCurrentState(IPlayer.STATE_MASK_PAUSED));
    }
}

package dorrono.com.activity;


import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import dorrono.stubserver.ApiServer;

/**
 * Starts the replacement API server once per JVM and points the app's setting at it, so that the
 * application (MyApplication) reads it at start. Call from a @BeforeClass or a static block.
 */
public final class TestServer {

    private static ApiServer server;

    private TestServer() {
    }

    /**
     * Synchronized so callers on several threads start only one server.
     */
    public static synchronized ApiServer start() {
        if (server == null) {
            try {
                server = new ApiServer(0);
                server.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Set on every call, not only the first, so each caller's application start reads this
        // server's address.
        System.setProperty("dorrono.server", server.baseUrl());
        return server;
    }

    /**
     * The host's part of playing: Robolectric's MediaPlayer plays a source once it knows its info,
     * as a device's codec would.
     */
    public static void playable() {
        // Each source reports a 60 000 ms duration and no preparation delay, so prepare completes
        // and playback can start.
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }
}

package dorrono.com.activity.util;

import dorrono.com.activity.cache.CachePreferences;

/**
 * The chosen play quality: 1 the server's default entry, 2 the last (highest) entry, any other
 * value the first entry.
 */
public class PlayQualitySettings {

    public static final String KEY_PLAY_QUALITY = "play_quality";

    public static int getPlayQuality() {
        // With nothing saved, 1 is returned, so the server's default entry is played.
        return CachePreferences.getInstance().getInt(KEY_PLAY_QUALITY, 1);
    }
}

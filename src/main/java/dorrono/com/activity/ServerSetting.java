package dorrono.com.activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hosts moved by the setting "dorrono.server" (see GlobalConfig.useServer), kept apart from
 * GlobalConfig so that http2/UrlConfig can move its bases without loading GlobalConfig.
 */
public class ServerSetting {

    // host as written in the code -> the host in force
    private static final Map<String, String> moved = new LinkedHashMap<String, String>();

    /**
     * Moving the same codeHost again replaces its host but keeps its first place in the order.
     */
    public static void move(String codeHost, String host) {
        moved.put(codeHost, host);
    }

    /** url with a host as written in the code replaced by the one in force. */
    public static String url(String url) {
        // The first matching prefix wins, in order of first move. Example: codeHost "h1" moved to
        // "h2" turns "h1/list" into "h2/list".
        for (Map.Entry<String, String> e : moved.entrySet()) {
            if (url.startsWith(e.getKey())) {
                return e.getValue() + url.substring(e.getKey().length());
            }
        }
        return url;
    }
}

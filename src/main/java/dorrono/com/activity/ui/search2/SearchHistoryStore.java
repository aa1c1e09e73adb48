/*
 * Keeps up to ten recent search keywords in an access-ordered map and saves it to
 * SharedPreferences as JSON after each save. saveHistory records or refreshes a keyword, evicting
 * the least recently used one once the limit is passed; getHistory reloads the stored JSON into
 * the same map and returns it; clearHistory empties both the map and the stored value. Each
 * keyword maps to itself, so keys and values match.
 */
package dorrono.com.activity.ui.search2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 搜索历史记录的存取store
 */
class SearchHistoryStore {
    private static final String HISTORY_SP = "history_sp";
    private static final String HISTORY_KEY = "history_key";

    /**
     * 最大存储数量
     */
    private static final int MAX_COUNT = 10;


    /**
     * 按访问顺序排列，最前面的条目是最久未使用的
     */
    private LinkedHashMap<String, String> history;

    private static final int DEFAULT_INITIAL_CAPACITY = 1 << 2;
    private static final float DEFAULT_LOAD_FACTOR = 0.75f;

    private SharedPreferences prefs;

    SearchHistoryStore(Context context) {
        prefs = context.getSharedPreferences(HISTORY_SP, Context.MODE_PRIVATE);
        // The true flag makes iteration follow access order, so get and put move a keyword to the
        // end and the first entry is the least recently used.
        history = new LinkedHashMap<>(DEFAULT_INITIAL_CAPACITY, DEFAULT_LOAD_FACTOR, true);
    }

    @SuppressLint("ApplySharedPref")
    void saveHistory(String keyword) {
        // For an existing keyword the get itself moves it to the newest position; only new
        // keywords are inserted.
        if (history.get(keyword) == null) {
            history.put(keyword, keyword);
        }
        // At most one entry is added per call, so removing the single eldest entry brings an
        // eleventh keyword back down to ten.
        if (history.size() > MAX_COUNT) {
            history.remove(getEldest(history).getKey());
        }

        Gson gson = new Gson();
        String mapString = gson.toJson(this.history);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(HISTORY_KEY, mapString);
        // commit writes synchronously, so the JSON is persisted before the method returns.
        editor.commit();
    }

    LinkedHashMap<String, String> getHistory() {
        String historyString = prefs.getString(HISTORY_KEY, null);
        if (historyString != null) {
            Gson gson = new Gson();
            // An empty stored map leaves the in-memory map untouched; otherwise the map is
            // replaced by the stored entries in their saved order.
            LinkedHashMap<String, String> history = gson.fromJson(historyString, new HistoryMapTypeToken(this).getType());
            if (!history.isEmpty()) {
                this.history.clear();
            }
            this.history.putAll(history);
        }
        // Returns the field map, not the parsed copy, so callers see later saves and clears.
        return history;
    }

    void clearHistory() {
        if (!history.isEmpty()) {
            history.clear();
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Storing null for the key removes it, so the next getHistory finds nothing and returns
        // the emptied map.
        editor.putString(HISTORY_KEY, null);
        editor.apply();
    }

    /**
     * The first entry of an access-ordered map is the least recently used; saveHistory calls this
     * only when the size exceeds ten, so the map is never empty here.
     */
    private <K, V> Map.Entry<K, V> getEldest(LinkedHashMap<K, V> map) {
        return map.entrySet().iterator().next();
    }
}

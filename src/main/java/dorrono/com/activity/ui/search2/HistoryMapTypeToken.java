/*
 * Gson type token that captures LinkedHashMap<String, String>, so SearchHistoryStore can
 * deserialize its stored JSON into an ordered string map.
 */
package dorrono.com.activity.ui.search2;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

class HistoryMapTypeToken extends TypeToken<LinkedHashMap<String,String>> {
    final SearchHistoryStore store;

    HistoryMapTypeToken(SearchHistoryStore store) {
        this.store = store;
    }
}

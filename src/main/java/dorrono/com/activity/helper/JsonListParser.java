/*
 * Parses a page response's data array into objects of the helper's item class. It stores the raw
 * JSON of page 1 under the helper's cache key and sets the helper's end flag from the page size.
 */
package dorrono.com.activity.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.parser.BaseParser;
import dorrono.com.activity.util.Logger2;

class JsonListParser extends BaseParser {
    final AbsLoadMoreRecyclerViewHelper helper;

    JsonListParser(AbsLoadMoreRecyclerViewHelper helper) {
        this.helper = helper;
    }

    @Override
    public Object parseIType(JSONObject jsonObject) throws JSONException {
        JSONArray data = jsonObject.getJSONArray("data");
        List datas;
        Logger2.log(AbsLoadMoreRecyclerViewHelper.TAG, "cacheKey ； " + helper.cacheKey());
        String json = data.toString();
        // Empty text or the literal text null yields an empty list, which skips both the cache and
        // fastjson.
        if (TextUtils.isEmpty(json) || "null".equals(json)) {
            datas = new ArrayList();
        } else {
            // Only the first page is written, so the cache holds the most recently parsed first
            // page.
            if (helper.page == 1) {
                CachePreferences.getInstance().putString(helper.cacheKey(), json);
            }
            // fastjson maps each element to itemClass, for example Movie for the channel list.
            datas = JSON.parseArray(data.toString(), helper.itemClass());
        }
        // An empty page sets loadMoreStopped, which marks the list as finished for loading more.
        helper.loadMoreStopped = datas.size() == 0;
        return datas;
    }
}

/*
 * Reads the response's data field as a string and keeps that raw string on the fragment as
 * pendingTitle, which the response handler caches after success. It then deserialises the same
 * string into a FaxianListResult with the fragment's Gson.
 */
package dorrono.com.activity.ui.faxian;

import com.alibaba.fastjson.JSONException;

import org.json.JSONObject;

import dorrono.com.activity.entity.FaxianListResult;
import dorrono.com.activity.parser.BaseParser;

class FaxianListParser extends BaseParser {

    final FaxianFragment fragment;

    FaxianListParser(FaxianFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object parseIType(JSONObject jsonObject) throws JSONException {
        String data = jsonObject.optString("data");
        fragment.pendingTitle = data;
        return fragment.createGson().fromJson(data, FaxianListResult.class);
    }
}

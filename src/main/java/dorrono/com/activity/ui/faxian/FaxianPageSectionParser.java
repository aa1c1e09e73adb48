/*
 * Parses the response's data field into one FaxianListResult.PageSection using the fragment's
 * Gson; unlike the list parser, it keeps no raw copy on the fragment.
 */
package dorrono.com.activity.ui.faxian;

import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.entity.FaxianListResult;
import dorrono.com.activity.parser.BaseParser;

class FaxianPageSectionParser extends BaseParser {

    final FaxianFragment fragment;

    FaxianPageSectionParser(FaxianFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object parseIType(JSONObject jsonObject) throws JSONException {
        String data = jsonObject.optString("data");
        return fragment.createGson().fromJson(data, FaxianListResult.PageSection.class);
    }
}

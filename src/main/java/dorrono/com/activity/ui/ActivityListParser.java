/*
 * Turns a JSON response into a Group for a BaseXListViewActivity list: the "data" array is
 * serialised again and mapped by fastjson onto the item class given at construction.
 */
package dorrono.com.activity.ui;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.entity.Group;
import dorrono.com.activity.parser.BaseParser;

class ActivityListParser extends BaseParser {
    final BaseXListViewActivity activity;
    final Class itemClass;

    ActivityListParser(BaseXListViewActivity baseXListViewActivity, Class cls) {
        this.activity = baseXListViewActivity;
        this.itemClass = cls;
    }

    @Override
    public Object parseIType(JSONObject response) throws JSONException {
        Group group = new Group();
        // A missing or non-array "data" value makes getJSONArray throw JSONException.
        group.addAll(JSON.parseArray(response.getJSONArray("data").toString(), itemClass));
        return group;
    }
}

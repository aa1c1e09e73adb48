/*
 * Maps the "data" array of a list response onto the item class chosen by ListPageBase.createParser
 * and returns the items in a Group.
 */
package dorrono.com.activity.ui;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.entity.Group;
import dorrono.com.activity.parser.BaseParser;

class ListParser extends BaseParser {
    final ListPageBase owner;
    final Class itemClass;

    ListParser(ListPageBase listPageBase, Class cls) {
        this.owner = listPageBase;
        this.itemClass = cls;
    }

    @Override
    public Object parseIType(JSONObject response) throws JSONException {
        Group group = new Group();

        // isNull is true for a missing key or a JSON null, so either case yields an empty Group
        // instead of an exception.
        if (response.isNull("data")) {
            return new Group();
        }

        group.addAll(JSON.parseArray(response.getJSONArray("data").toString(), itemClass));
        return group;
    }
}

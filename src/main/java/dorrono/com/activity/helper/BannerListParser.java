/*
 * Turns a response's data array into a Group of Banner objects for BackstageListRefreshHelper.
 * Each element is mapped with fastjson, and its extra object is parsed and attached separately.
 */
package dorrono.com.activity.helper;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.entity.Banner;
import dorrono.com.activity.entity.BannerExtra;
import dorrono.com.activity.entity.Group;
import dorrono.com.activity.parser.BaseParser;
import dorrono.com.activity.util.Logger2;

class BannerListParser extends BaseParser {
    final BackstageListRefreshHelper helper;

    BannerListParser(BackstageListRefreshHelper helper) {
        this.helper = helper;
    }

    @Override
    public Object parseIType(JSONObject data) throws JSONException {
        // Group is assigned to an ArrayList reference, so it is a list subtype, and this Group is
        // what the caller receives.
        ArrayList<Banner> banners = new Group<Banner>();
        JSONArray array = data.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = (JSONObject) array.get(i);
            Banner banner = JSON.parseObject(json.toString(), Banner.class);
            Logger2.log(BackstageListRefreshHelper.TAG, "extra:" + json.get("extra"));
            // The extra field is parsed into its own BannerExtra. An element without an extra key
            // makes org.json's get throw JSONException, which ends the whole parse.
            banner.setBannerExtra(JSON.parseObject(json.get("extra").toString(), BannerExtra.class));
            banners.add(banner);
        }
        return banners;
    }
}

/*
 * Turns a notice list response into a Group of Message. Each element of data.list is mapped onto
 * Message by fastjson. The element's "json" string field is then parsed again to fill the nested
 * user, reply, comment, object and system parts. Album and subtitle values are copied from
 * object.info.
 */
package dorrono.com.activity.ui.usercenter;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.entity.Group;
import dorrono.com.activity.entity.Message;
import dorrono.com.activity.entity.MessageMovie;
import dorrono.com.activity.entity.MessageUser;
import dorrono.com.activity.entity.Reply;
import dorrono.com.activity.entity.SystemNotice;
import dorrono.com.activity.parser.BaseParser;
import dorrono.com.activity.ui.ListPageBase;
import dorrono.com.activity.util.Logger2;

class MessageListParser extends BaseParser {
    final MessageListPage listFragment;

    MessageListParser(MessageListPage messageListPage) {
        listFragment = messageListPage;
    }

    @Override
    public Object parseIType(JSONObject response) throws JSONException {
        Group<Message> group = new Group<>();
        // org.json's getters throw JSONException when data or list is missing, which ends the
        // whole parse instead of returning a partial group.
        JSONArray jsonArray = response.getJSONObject("data").getJSONArray("list");
        for(int i=0; i<jsonArray.length(); i++) {
            JSONObject item = (JSONObject) jsonArray.get(i);
            Logger2.log(ListPageBase.TAG, "item : " + item.toString(4));
            // Failures in this top-level mapping are outside the try below and propagate to the
            // caller.
            Message message = JSON.parseObject(item.toString(), Message.class);
            Logger2.log(ListPageBase.TAG, "msg : " + message.toString());

            com.alibaba.fastjson.JSONObject json = JSON.parseObject(item.optString("json"));
            // The nested parts are read in a fixed order inside one try, so a failure stops the
            // remaining ones. Example: if object lacks info, the object is already set but system
            // is never read.
            try {
                if(json.containsKey("user")){
                    message.setUser(JSON.parseObject(json.get("user").toString(), MessageUser.class));
                }
                if(json.containsKey("reply")){
                    message.setReply(JSON.parseObject(json.get("reply").toString(), Reply.class));
                }
                if(json.containsKey("comment")){
                    message.setComment(JSON.parseObject(json.get("comment").toString(), Reply.class));
                }
                if(json.containsKey("object")){
                    String objJson = json.get("object").toString();
                    message.setObject(JSON.parseObject(objJson, MessageMovie.class));
                    // The object text is parsed a second time with org.json only to read info's
                    // two string fields, which are stored on the Message itself.
                    JSONObject objJsonStr = new JSONObject(objJson);
                    JSONObject info = objJsonStr.getJSONObject("info");
                    if(info!=null) {
                        message.setIs_album(info.getString("is_album"));
                        message.setApp_fu_title(info.getString("app_fu_title"));
                    }
                }
                if(json.containsKey("system")){
                    message.setSystem(JSON.parseObject(json.get("system").toString(), SystemNotice.class));
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            group.add(message);
        }
        return group;
    }
}

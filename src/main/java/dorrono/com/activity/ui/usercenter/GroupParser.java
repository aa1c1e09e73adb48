/*
 * Parser for the delete-notices request that ignores the response body and always returns an empty
 * Group of Message; DeleteMessageHandler works from its own id list instead.
 */
package dorrono.com.activity.ui.usercenter;

import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.entity.Group;
import dorrono.com.activity.entity.Message;
import dorrono.com.activity.parser.BaseParser;

class GroupParser extends BaseParser {
    final MessageListPage listFragment;

    GroupParser(MessageListPage messageListPage) {
        listFragment = messageListPage;
    }

    @Override
    public Object parseIType(JSONObject response) throws JSONException {
        Group<Message> group = new Group<>();
        return group;
    }
}

/*
 * Parses the comment-add reply for CommentMaskDialog. It takes the reply's data field as a string
 * and maps it to a Comment using fastjson.
 */
package dorrono.com.activity.ui.comment;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.entity.Comment;
import dorrono.com.activity.parser.BaseParser;

class CommentParser extends BaseParser {

    final CommentMaskDialog dialog;

    CommentParser(CommentMaskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Object parseIType(JSONObject json) throws JSONException {
        Log.i(CommentMaskDialog.TAG, "json:" + json);
        // getString throws JSONException when the key is absent, and an empty data string yields
        // null instead of a Comment.
        String data = json.getString("data");
        if (TextUtils.isEmpty(data)) return null;
        Comment comment = JSON.parseObject(data, Comment.class);
        Log.i(CommentMaskDialog.TAG, "json2:" + json);
        return comment;
    }
}

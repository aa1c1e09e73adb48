/*
 * Rejects any response whose status differs from SUCCESS_CODE. It also turns a JSONException
 * thrown by the subclass's parseIType into a ParseException that carries the status and a
 * user-facing message.
 */
package dorrono.com.activity.parser;

import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.http.ParseException;

public abstract class BaseParser implements IParser {
    @Override
    public Object parse(JSONObject content) throws ParseException {
        // optInt gives 0 when status is absent, so such a response passes only if SUCCESS_CODE is
        // 0.
        int status = content.optInt("status");
        String errorDesc = content.optString("msg");
        if (status != SUCCESS_CODE){
            throw new ParseException(status, errorDesc);
        }

        try {
            return parseIType(content);
        } catch (JSONException e) {
            throw new ParseException(status, "服务器数据有误，请稍后重试");
        }

    }

    public abstract Object parseIType(JSONObject content) throws JSONException;
}

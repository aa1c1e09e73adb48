/*
 * Contract for turning a JSON server response into a result object, failing with ParseException;
 * -10001 marks an invalid authorization.
 */
package dorrono.com.activity.parser;

import org.json.JSONObject;

import dorrono.com.activity.http.ParseException;

public interface IParser {
    /**
     * 成功的状态码
     */
    int SUCCESS_CODE = 0;
    int AUTH_INVALID_CODE = -10001;

    /**
     * @param response 数据
     */
    Object parse(JSONObject response) throws ParseException;
}

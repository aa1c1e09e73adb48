/*
 * Exception carrying a server error code that the HTTP layer passes to onFailure.
 */
package dorrono.com.activity.http;

public class ParseException extends Exception {

    public int SERVER_ERROR_CODE;

    public ParseException(int code, String msg) {
        super(msg);
        SERVER_ERROR_CODE = code;
    }
}

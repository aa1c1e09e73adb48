/*
 * Turns a Volley failure into a coarse numeric category or a user-facing message, each chosen by
 * instanceof checks in a fixed order.
 */
package dorrono.com.activity.http2;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

public class ExceptionUtil {

    public static final int NETWORK_ERROR = 1;

    public static final int SERVER_ERROR = 2;

    public static final int TIMEOUT_ERROR = 3;

    /**
     * Only timeout and network failures get their own codes; parse errors, DorroNoException and
     * any other exception all count as SERVER_ERROR.
     */
    public static int getErrorType(Exception volleyError) {
        if (volleyError instanceof TimeoutError) {
            return TIMEOUT_ERROR;
        } else if (volleyError instanceof NetworkError) {
            return NETWORK_ERROR;
        } else {
            return SERVER_ERROR;
        }
    }

    /**
     * DorroNoException carries the server's own msg, so its text is shown as is; unknown errors
     * fall back to the server-error text.
     */
    public static String getErrorMsg(Throwable error) {
        String msg;
        if (error instanceof TimeoutError) {
            msg = "网络超时";
        } else if (error instanceof ServerError || error instanceof ParseError) {
            msg = "服务器错误";
        } else if (error instanceof NetworkError) {
            msg = "网络错误，请检查网络设置";
        } else if (error instanceof DorroNoException){
            // This may be null when the exception was built with the no-argument constructor.
            msg = error.getMessage();
        } else {
            msg = "服务器错误";
        }
        return msg;
    }
}

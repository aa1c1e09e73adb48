/*
 * A Volley error for failures reported in the server's response body, carrying the server's
 * message to the error listener unchanged.
 */
package dorrono.com.activity.http2;

import com.android.volley.VolleyError;

public class DorroNoException extends VolleyError{

    public DorroNoException() {
        super();
    }

    public DorroNoException(String message) {
        super(message);
    }

    public DorroNoException(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
    }

    public DorroNoException(Throwable cause) {
        super(cause);
    }
}

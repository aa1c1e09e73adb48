/*
 * OkHttp callback for a tracking report: a failure logs its message, and a response logs its
 * status code.
 */
package dorrono.com.activity.util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Result of one tracking-url report: only logged.
 */
final class TrackingCallback implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        Logger2.error("dajiang", "report failed : " + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Logger2.debug("dajiang", "report : " + response.code());
        // The body is never read, so closing here releases the connection.
        response.close();
    }
}

package dorrono.com.activity.ui.startup;

import java.io.IOException;

import dorrono.com.activity.util.Logger2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Result of a launch ad's report ping: only logged, the launch does not wait for it.
 */
class LaunchCallback implements Callback {
    final LaunchFragment fragment;

    LaunchCallback(LaunchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Only the URL is logged; the failure does not reach the launch flow.
        Logger2.log(LaunchFragment.TAG, "ping failed : " + call.request().url());
    }

    @Override
    public void onResponse(Call call, Response response) {
        Logger2.log(LaunchFragment.TAG, "ping " + response.code() + " : " + call.request().url());
        // The body is never read, but the response must be closed to release its connection.
        response.close();
    }
}

package dorrono.com.activity.http;

/**
 * Callbacks of one HttpClientApi request; every method does nothing unless overridden, so a plain
 * instance serves requests whose answer nobody reads.
 */
public class HttpResponseHandler {

    public void onStart() {
    }

    public void onFinish() {
    }

    /**
     * The type of result depends on the request; cast it to what that request expects.
     */
    public void onSuccess(Object result) {
    }

    /**
     * @param showMsg true when msg comes from the server or the body and is meant for the user
     */
    public void onFailure(int errorCode, String msg, boolean showMsg) {
    }

    public void onCancel() {
    }

    public void onProgress(long bytesWritten, long totalSize) {
    }

    public void onRetry(int retryNo) {
    }
}

package dorrono.com.activity.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.loopj.android.http.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import dorrono.com.activity.GlobalConfig;
import dorrono.com.activity.cache.CachePreferences;
import dorrono.com.activity.session.SessionManager;

/**
 * HttpClientApi's envelope against a one-answer HTTP server on 127.0.0.1 that sends the
 * Set-Authorization header name as written.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientApiTest {

    /**
     * The type that the data object is parsed into.
     */
    public static class Item {
        public String name;
    }

    private ServerSocket server;
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CachePreferences.init(app);
        // Port 0 picks a free port. A backlog of 1 is enough for the single connection each test
        // makes.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // BASE_HTTP_URL is a static field, so the old value is kept here and restored in tearDown
        // so that other tests are not affected.
        baseUrl = GlobalConfig.BASE_HTTP_URL;
        GlobalConfig.BASE_HTTP_URL = "http://127.0.0.1:" + server.getLocalPort() + "/apiv3/";
    }

    @After
    public void tearDown() throws Exception {
        GlobalConfig.BASE_HTTP_URL = baseUrl;
        server.close();
    }

    /**
     * Serves exactly one connection on a background thread. It reads header lines up to the blank
     * line, then drains Content-Length characters of body, and only then replies. Connection:
     * close ends the exchange.
     */
    private void answerOnce(final String body) {
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                int length = 0;
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    if (line.toLowerCase().startsWith("content-length:")) {
                        // "content-length:" is 15 characters long, so substring(15) leaves the
                        // number.
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                for (int i = 0; i < length; i++) {
                    // Reads characters rather than bytes. The two counts agree only because the
                    // form body here is plain ASCII.
                    in.read();
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nSet-Authorization: tok-1\r\n"
                        + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(bytes);
                out.flush();
            } catch (Exception ignored) {
            }
        }).start();
    }

    /**
     * Records the last result, error code and message from the callbacks, and sets finished once
     * onFinish runs.
     */
    private static class Recorder extends HttpResponseHandler {
        Object data;
        String failure;
        int code;
        boolean finished;

        @Override
        public void onSuccess(Object result) {
            data = result;
        }

        @Override
        public void onFailure(int errorCode, String msg, boolean showMsg) {
            code = errorCode;
            failure = msg;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    private Recorder post(String body) throws InterruptedException {
        // The answering thread is started before the request, and the already-bound socket queues
        // the connection until accept runs.
        answerOnce(body);
        Recorder recorder = new Recorder();
        RequestParams params = new RequestParams();
        params.put("postid", "7");
        HttpClientApi.post(RuntimeEnvironment.getApplication(), "post/view", params, Item.class, false, recorder);
        // Waits up to 200 × 25 ms = 5 s. Idling the main looper on each round is what delivers the
        // callbacks.
        for (int i = 0; i < 200 && !recorder.finished; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return recorder;
    }

    @Test
    public void statusZeroGivesParsedDataAndStoresTheToken() throws Exception {
        Recorder recorder = post("{\"status\":0,\"msg\":\"\",\"data\":{\"name\":\"film\"}}");

        assertNull(recorder.failure);
        assertEquals("film", ((Item) recorder.data).name);
        // The Set-Authorization value reaches both the session and the "auth" preference.
        assertEquals("tok-1", SessionManager.getAuth());
        assertEquals("tok-1", CachePreferences.getInstance().getString("auth"));
    }

    @Test
    public void nonZeroStatusGivesTheServersMessage() throws Exception {
        Recorder recorder = post("{\"status\":-2,\"msg\":\"no such post\",\"data\":{}}");

        // onFailure gets the reply's status as its code and the msg text unchanged, and onSuccess
        // is never called.
        assertEquals(-2, recorder.code);
        assertEquals("no such post", recorder.failure);
        assertNull(recorder.data);
    }
}

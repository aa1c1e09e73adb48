/*
 * Feeds JSON replies directly to MagicApiRequest.parseNetworkResponse, without any network, and
 * reads the parsed HistoryResult. It checks that a relative next_page_url is resolved against the
 * request's URL, that list items are filled in, and that a missing next_page_url gives null.
 */
package dorrono.com.activity.http2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.NetworkResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import dorrono.com.activity.entity.HistoryResult;

/**
 * A Gson page (the history list's) through MagicApiRequest's own parsing: relative links resolve against the request URL.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicApiRequestParseTest {

    /**
     * Every reply is parsed as the answer to a GET of page 1 on localhost:8080, and that URL is
     * the base that relative links resolve against.
     */
    private static HistoryResult parse(String reply) {
        MagicApiRequest<HistoryResult> request = MagicApiRequest.builder(HistoryResult.class)
                .get("http://localhost:8080/apiv3/history?page=1").build();
        // Unwraps the parse result down to its data object and skips the status envelope.
        return request.parseNetworkResponse(new NetworkResponse(reply.getBytes(StandardCharsets.UTF_8))).result.data;
    }

    @Test
    public void gsonPageResolvesNextPageUrlAgainstTheRequest() {
        HistoryResult page = parse("{\"status\":0,\"msg\":\"\",\"data\":{\"list\":[{\"postid\":\"9\",\"title\":\"t\","
                + "\"duration\":\"60\",\"watch_time\":1700000000}],\"next_page_url\":\"/apiv3/history?page=2\"}}");

        assertEquals("http://localhost:8080/apiv3/history?page=2", page.getNext_page_url().toString());
        assertEquals("9", page.getList().get(0).getPostid());

        // A reply without next_page_url, such as the last page, gives null rather than a URL.
        assertNull(parse("{\"status\":0,\"msg\":\"\",\"data\":{\"list\":[]}}").getNext_page_url());
    }
}

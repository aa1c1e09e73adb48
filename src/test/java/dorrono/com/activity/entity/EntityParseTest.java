package dorrono.com.activity.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import dorrono.com.activity.parser.BaseParser;
import okhttp3.HttpUrl;

/**
 * Server replies (keys of server-spec.md) mapped into the entities the way the app maps them:
 * fastjson behind BaseParser for the old lists, Gson with a relative-URL resolver for the new ones.
 */
@RunWith(RobolectricTestRunner.class)
public class EntityParseTest {

    /** As ListParser and CommentListView do: the data array through fastjson into the item class. */
    private static BaseParser listParser(final Class<?> itemClass) {
        return new BaseParser() {
            @Override
            public Object parseIType(JSONObject content) throws JSONException {
                return JSON.parseArray(content.getJSONArray("data").toString(), itemClass);
            }
        };
    }

    @Test
    public void movieListOfPostGetPostByTab() throws Exception {
        String reply = "{\"status\":0,\"msg\":\"\",\"data\":[{\"postid\":\"7\",\"title\":\"Night\","
                + "\"app_fu_title\":\"sub\",\"image\":\"http://img/7.jpg\",\"duration\":\"125\","
                + "\"publish_time\":\"1700000000\",\"is_album\":\"1\",\"is_promote\":\"0\",\"recent_hot\":\"1\","
                + "\"cates\":[{\"cateid\":\"3\",\"catename\":\"Drama\"}],\"share_num\":\"5\",\"like_num\":\"4\"}]}";

        List<Movie> movies = (List<Movie>) listParser(Movie.class).parse(new JSONObject(reply));

        Movie movie = movies.get(0);
        assertEquals("7", movie.getPostid());
        assertEquals("125", movie.getDuration());
        assertEquals("1700000000", movie.getPublish_time());
        assertEquals("1", movie.getIs_album());
        assertEquals("Drama", movie.getCates().get(0).getCatename());
        assertEquals("4", movie.getLike_num());
        assertEquals("5", movie.getShare_num());
    }

    @Test
    public void commentPageWithSubcomments() throws Exception {
        String reply = "{\"status\":0,\"msg\":\"\",\"total_num\":3,\"data\":["
                + "{\"commentid\":\"1\",\"content\":\"top\",\"addtime\":\"1700000000\",\"count_approve\":\"2\","
                + "\"has_approve\":\"1\",\"userinfo\":{\"username\":\"ann\",\"avatar\":\"http://a/1\",\"is_xpc_author\":\"1\"},"
                + "\"subcomment\":[{\"commentid\":\"2\",\"content\":\"re\",\"reply_username\":\"ann\","
                + "\"count_approve\":\"0\",\"has_approve\":\"0\",\"userinfo\":{\"username\":\"bob\"},\"subcomment\":[]}]},"
                + "{\"commentid\":\"3\",\"content\":\"alone\",\"count_approve\":\"0\",\"has_approve\":\"0\","
                + "\"userinfo\":{\"username\":\"cy\"}}]}";

        List<Comment> comments = (List<Comment>) listParser(Comment.class).parse(new JSONObject(reply));

        Comment top = comments.get(0);
        assertEquals("1", top.getHas_approve());
        assertEquals("1", top.getUserinfo().getIs_xpc_author());
        Comment sub = top.getSubcomment().get(0);
        assertEquals("ann", sub.getReply_username());
        assertEquals("bob", sub.getUserinfo().getUsername());
        // CommentAdapter and insertSubComment use the replies of a comment that came without them.
        assertTrue(comments.get(1).getSubcomment().isEmpty());
    }

    @Test
    public void gsonPageResolvesNextPageUrlAgainstTheRequest() {
        final String requestUrl = "http://127.0.0.1:8080/apiv3/history?page=1";
        String data = "{\"list\":[{\"postid\":\"9\",\"title\":\"t\",\"duration\":\"60\",\"watch_time\":1700000000}],"
                + "\"next_page_url\":\"/apiv3/history?page=2\",\"total\":11}";

        // MagicApiRequest's HttpUrl adapter: relative links resolve against the request URL.
        BaseListBean<HistoryDetail> page = new GsonBuilder()
                .registerTypeAdapter(HttpUrl.class, (JsonDeserializer<HttpUrl>) (json, typeOfT, context)
                        -> HttpUrl.parse(requestUrl).resolve(json.getAsString()))
                .create()
                .fromJson(data, new TypeToken<BaseListBean<HistoryDetail>>() { }.getType());

        assertEquals("http://127.0.0.1:8080/apiv3/history?page=2", page.getNext_page_url().toString());
        assertEquals(11, page.getTotal());
        assertEquals("9", page.getList().get(0).getPostid());

        BaseListBean<HistoryDetail> last = new GsonBuilder().create()
                .fromJson("{\"list\":[],\"total\":11}", new TypeToken<BaseListBean<HistoryDetail>>() { }.getType());
        assertNull(last.getNext_page_url());
    }
}

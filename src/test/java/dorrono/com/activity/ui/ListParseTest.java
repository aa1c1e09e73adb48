/*
 * Feeds hand-written JSON replies to the app's list parsers and checks the entity objects they
 * build. ListParser is given the entity class to build. The comment parser comes from a
 * CommentListView, of which only GetBaseParser is used. Each parser is built with null as its
 * first argument, and parse takes an org.json JSONObject whose result is cast to a typed list. The
 * last test sets data to JSON null, and both parsers must answer it with an empty list.
 */
package dorrono.com.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import dorrono.com.activity.entity.Comment;
import dorrono.com.activity.entity.Movie;
import dorrono.com.activity.ui.series.CommentListView;

/**
 * Server replies through the app's own list parsers (fastjson behind BaseParser).
 */
@RunWith(RobolectricTestRunner.class)
public class ListParseTest {

    @Test
    public void movieListOfPostGetPostByTab() throws Exception {
        // Every value is a JSON string, numbers included, and the getters hand them back as the
        // same strings. The nested cates array becomes a list of category objects.
        String reply = "{\"status\":0,\"msg\":\"\",\"data\":[{\"postid\":\"7\",\"title\":\"Night\","
                + "\"app_fu_title\":\"sub\",\"image\":\"http://img/7.jpg\",\"duration\":\"125\","
                + "\"publish_time\":\"1700000000\",\"is_album\":\"1\",\"is_promote\":\"0\",\"recent_hot\":\"1\","
                + "\"cates\":[{\"cateid\":\"3\",\"catename\":\"Drama\"}],\"share_num\":\"5\",\"like_num\":\"4\"}]}";

        // The cast is unchecked; the elements are Movie because that class was passed to the
        // parser.
        List<Movie> movies = (List<Movie>) new ListParser(null, Movie.class).parse(new JSONObject(reply));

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

        // The view is built only to reach its parser; the parse call below is the only use made of
        // it.
        List<Comment> comments = (List<Comment>) new CommentListView(null, "1", 0, null).GetBaseParser()
                .parse(new JSONObject(reply));

        Comment top = comments.get(0);
        assertEquals("1", top.getHas_approve());
        assertEquals("1", top.getUserinfo().getIs_xpc_author());
        // The subcomment array is parsed into Comment objects with their own userinfo, one level
        // below the top comment.
        Comment sub = top.getSubcomment().get(0);
        assertEquals("ann", sub.getReply_username());
        assertEquals("bob", sub.getUserinfo().getUsername());
        // CommentAdapter and insertSubComment use the replies of a comment that came without them.
        assertTrue(comments.get(1).getSubcomment().isEmpty());
    }

    @Test
    public void aNullDataFieldIsAnEmptyPage() throws Exception {
        // data is JSON null, not an empty array; isEmpty below would throw if either parser
        // answered with null.
        JSONObject reply = new JSONObject("{\"status\":0,\"msg\":\"\",\"data\":null}");
        assertTrue(((List<?>) new ListParser(null, Movie.class).parse(reply)).isEmpty());
        assertTrue(((List<?>) new CommentListView(null, "1", 0, null).GetBaseParser().parse(reply)).isEmpty());
    }
}

package dorrono.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * A small working replacement of the app's API server: routes every
 * path of BASE_HTTP_URL (/apiv3/) and the passport base (/passport/), without regard to case, serves
 * stubs/server-files under /files/ and a plain page under /web/. Binds 127.0.0.1 only.
 * <p>
 * It runs on NanoHTTPD, not the JDK's com.sun.net.httpserver: the JDK's server rewrites response header
 * names ("Set-authorization"), and HttpClientApi.parseHeader matches "Set-Authorization" exactly.
 * <p>
 * In process: {@code String base = new ApiServer(0).start();} then
 * {@code System.setProperty("dorrono.server", base)} before the app starts. Command line:
 * {@code java -cp <test class path> dorrono.stubserver.ApiServer <port>}.
 */
public class ApiServer {

    static final int NEED_LOGIN = -10001;
    /**
     * The one video file. qiniu_url gives each post and episode its own URL as VIDEO + "@" + id: the
     * older downloader keys downloads by it and names the file after its last segment, and the
     * file server drops the "@..." (a query would end up in the local path, which Uri.parse cuts).
     */
    private static final String VIDEO = "{host}/files/video.mp4";

    private final Store store;
    private final File filesDir;
    private final NanoHTTPD http;

    public ApiServer(int port) throws IOException {
        this(port, new File("stubs"));
    }

    /** stubsDir holds server-data.json and server-files/. */
    public ApiServer(int port, File stubsDir) throws IOException {
        store = new Store(new File(stubsDir, "server-data.json"));
        filesDir = new File(stubsDir, "server-files");
        http = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                return ApiServer.this.serve(session);
            }
        };
    }

    /** Starts serving and returns the base URL, http://127.0.0.1:port. */
    public String start() throws IOException {
        http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return baseUrl();
    }

    public void stop() {
        http.stop();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getListeningPort();
    }

    public Store store() {
        return store;
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs"));
        System.out.println("[stub server] listening at " + server.start() + " (set -Ddorrono.server to it)");
        Thread.currentThread().join();
    }

    /** A business error: sent as HTTP 200 with this status and msg. */
    static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** One request: its params (query and form), the user its token names, and where it came from. */
    class Req {
        String path;
        Map<String, List<String>> params;
        Map<String, String> files;
        String token;
        String uid;
        String device;

        String p(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0);
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** Values of a list param, loopj-style (name[0]=..) or repeated. */
        List<String> list(String name) {
            List<String> out = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                if (e.getKey().equals(name) || e.getKey().startsWith(name + "[")) {
                    out.addAll(e.getValue());
                }
            }
            return out;
        }

        String needUser() {
            if (uid == null) {
                throw new ApiError(NEED_LOGIN, "please log in");
            }
            return uid;
        }

        /** URL of the next page of this request (new lists: page param), or null when none is left. */
        String next(int page, boolean more) {
            // The end is null: the app reads the field as an HttpUrl, which an empty string
            // would resolve to the current page again.
            if (!more) {
                return null;
            }
            StringBuilder sb = new StringBuilder("{host}" + path + "?page=" + (page + 1));
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                if (!e.getKey().equals("page") && !e.getValue().isEmpty()) {
                    sb.append('&').append(enc(e.getKey())).append('=').append(enc(e.getValue().get(0)));
                }
            }
            return sb.toString();
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession s) {
        String path = s.getUri();
        String lower = path.toLowerCase();
        try {
            if (lower.startsWith("/files/")) {
                return file(s, path.substring("/files/".length()));
            }
            if (lower.startsWith("/web/")) {
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html",
                        "<html><body><h1>" + path + "</h1></body></html>");
            }
            Req r = new Req();
            r.path = path;
            r.files = new HashMap<>();
            if (s.getMethod() == NanoHTTPD.Method.POST || s.getMethod() == NanoHTTPD.Method.PUT) {
                s.parseBody(r.files);
            }
            r.params = s.getParameters();
            r.token = s.getHeaders().get("authorization");
            r.device = s.getHeaders().get("device-id");
            JSONObject env;
            synchronized (store) {
                r.uid = r.token == null ? null : store.tokens.get(r.token);
                try {
                    env = new JSONObject(true);
                    env.put("status", 0);
                    env.put("msg", "");
                    Object data = route(lower, r, env);
                    if (data == null) {
                        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain",
                                "no such path: " + path);
                    }
                    env.put("data", data);
                } catch (ApiError e) {
                    env = new JSONObject(true);
                    env.put("status", e.status);
                    env.put("msg", e.getMessage());
                    env.put("data", new JSONObject());
                }
            }
            String token = (String) env.remove("_token");
            String text = JSON.toJSONString(env).replace("{host}", baseUrl());
            NanoHTTPD.Response res = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK,
                    "application/json; charset=utf-8", text);
            if (token != null) {
                res.addHeader("Set-Authorization", token);
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR, "text/plain",
                    String.valueOf(e));
        }
    }

    /** Serves stubs/server-files (or an upload); "@..." image suffixes are dropped; HEAD and Range work. */
    private NanoHTTPD.Response file(NanoHTTPD.IHTTPSession s, String name) throws IOException {
        int at = name.indexOf('@');
        if (at >= 0) {
            name = name.substring(0, at);
        }
        byte[] bytes;
        synchronized (store) {
            bytes = store.uploads.get(name);
        }
        File f = new File(filesDir, name);
        if (bytes == null && (name.contains("..") || !f.isFile())) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "not found");
        }
        if (bytes == null) {
            bytes = Files.readAllBytes(f.toPath());
        }
        String mime = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        long len = bytes.length;
        long from = 0;
        long to = len - 1;
        String range = s.getHeaders().get("range");
        NanoHTTPD.Response.Status status = NanoHTTPD.Response.Status.OK;
        if (range != null && range.startsWith("bytes=")) {
            String[] ft = range.substring(6).split("-", -1);
            if (!ft[0].isEmpty()) {
                from = Long.parseLong(ft[0].trim());
                if (ft.length > 1 && !ft[1].trim().isEmpty()) {
                    to = Math.min(Long.parseLong(ft[1].trim()), len - 1);
                }
            } else {
                from = Math.max(0, len - Long.parseLong(ft[1].trim()));
            }
            if (from >= len) {
                NanoHTTPD.Response res = NanoHTTPD.newFixedLengthResponse(
                        NanoHTTPD.Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
                res.addHeader("Content-Range", "bytes */" + len);
                return res;
            }
            status = NanoHTTPD.Response.Status.PARTIAL_CONTENT;
        }
        long count = to - from + 1;
        boolean head = s.getMethod() == NanoHTTPD.Method.HEAD;
        InputStream in = new ByteArrayInputStream(bytes, (int) from, head ? 0 : (int) count);
        NanoHTTPD.Response res = NanoHTTPD.newFixedLengthResponse(status, mime, in, count);
        res.addHeader("Accept-Ranges", "bytes");
        if (status == NanoHTTPD.Response.Status.PARTIAL_CONTENT) {
            res.addHeader("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        // NanoHTTPD 2.3.1 would send the body for HEAD too: the stream is empty then, and the
        // Content-Length stays the one a GET gives.
        return res;
    }

    // ------------------------------------------------------------------------------------------ routes

    /** The reply's data for a path (lower case), or null for an unknown path. */
    private Object route(String path, Req r, JSONObject env) throws IOException {
        switch (path) {
            // ---- HttpClientApi, /apiv3/
            case "/apiv3/log/log": {
                JSONObject e = new JSONObject(true);
                for (Map.Entry<String, List<String>> p : r.params.entrySet()) {
                    e.put(p.getKey(), p.getValue().isEmpty() ? "" : p.getValue().get(0));
                }
                e.put("uid", r.uid == null ? "" : r.uid);
                e.put("time", Store.now());
                store.events.add(e);
                return new JSONObject();
            }
            case "/apiv3/log/list":
                return new JSONArray(new ArrayList<Object>(store.events));
            case "/apiv3/index/openscreen":
                return store.seed.getJSONArray("open_screen");
            case "/apiv3/index/getbanner":
                return banners(r.p("type").isEmpty() ? "0" : r.p("type"));
            case "/apiv3/post/getpostbytab": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject m : newestFirst(store.movies)) {
                    if (m.getIntValue("post_type") != 2 && ("latest".equals(r.p("tab")) || inChannelTab(m, r.p("tab")))) {
                        list.add(movie(m, r));
                    }
                }
                return page(list, r, 10);
            }
            case "/apiv3/post/getpostincate":
                return page(movies(r, "cateids", r.p("cateid")), r, 10);
            case "/apiv3/tag/getpostbytag":
                return page(movies(r, "tagids", r.p("tagid")), r, 10);
            case "/apiv3/cate/getlist":
                return store.seed.getJSONArray("channels");
            case "/apiv3/backstage/getcate":
                return store.seed.getJSONArray("backstage_cates");
            case "/apiv3/backstage/getpostbycate": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject m : newestFirst(store.movies)) {
                    if (m.getIntValue("post_type") == 2 && r.p("cateid").equals(m.getString("backstage_cateid"))) {
                        list.add(movie(m, r));
                    }
                }
                return page(list, r, 10);
            }
            case "/apiv3/series/getlist": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject s : store.series) {
                    list.add(seriesItem(s, r));
                }
                return page(list, r, 10);
            }
            case "/apiv3/series/getsubscriptionbyuser": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject s : store.series) {
                    if (store.followsOf(r.needUser()).contains(s.getString("seriesid"))) {
                        list.add(seriesItem(s, r));
                    }
                }
                return page(list, r, 10);
            }
            case "/apiv3/series/follow": {
                JSONObject s = need(store.oneSeries(r.p("seriesid")), "no such series");
                boolean follow = "1".equals(r.p("isfollow"));
                boolean changed = follow ? store.followsOf(r.needUser()).add(s.getString("seriesid"))
                        : store.followsOf(r.needUser()).remove(s.getString("seriesid"));
                if (changed) {
                    s.put("follower_num", s.getIntValue("follower_num") + (follow ? 1 : -1));
                }
                return seriesItem(s, r);
            }
            case "/apiv3/series/view":
                return seriesView(need(store.oneSeries(r.p("seriesid")), "no such series"), r);
            case "/apiv3/series/getvideo":
                return episodeVideo(r.p("series_postid"));
            case "/apiv3/post/view":
                return postView(need(store.movie(r.p("postid")), "no such post"), r);
            case "/apiv3/user/setcollect":
            case "/apiv3/user_collect":
                return setCollect(r);
            case "/apiv3/user/getcollect": {
                List<JSONObject> list = new ArrayList<>();
                List<Map.Entry<String, Long>> entries = new ArrayList<>(store.collectsOf(r.needUser()).entrySet());
                Collections.reverse(entries);
                for (Map.Entry<String, Long> e : entries) {
                    JSONObject m = store.movie(e.getKey());
                    if (m != null && ("2".equals(r.p("pid")) == (m.getIntValue("post_type") == 2))) {
                        JSONObject c = pick(m, "postid", "title", "app_fu_title", "is_album", "duration", "rating");
                        c.put("image", image(m));
                        c.put("count_like", m.getIntValue("like_num"));
                        c.put("count_share", m.getIntValue("share_num"));
                        c.put("addtime", e.getValue());
                        list.add(c);
                    }
                }
                return page(list, r, 10);
            }
            case "/apiv3/comment/getlists": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject c : newestFirst(topComments(r.p("postid"), r.p("type").isEmpty() ? "0" : r.p("type")))) {
                    list.add(comment(c, r));
                }
                env.put("total_num", list.size());
                return page(list, r, 10);
            }
            case "/apiv3/comment/add":
            case "/apiv3/comment_add":
                return addComment(r);
            case "/apiv3/comment/approve":
            case "/apiv3/comment_approve":
                return approve(r, true);
            case "/apiv3/comment/unapprove":
            case "/apiv3/comment_un_approve":
                return approve(r, false);
            case "/apiv3/notice/getlistbytab": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject n : newestFirst(store.notices)) {
                    if (n.getString("uid").equals(r.needUser())) {
                        JSONObject o = pick(n, "noticeid", "type", "isread", "addtime", "is_album");
                        o.put("json", n.getJSONObject("json").toJSONString());
                        list.add(o);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("list", page(list, r, 10));
                return data;
            }
            case "/apiv3/notice/delete":
            case "/apiv3/notice/read": {
                List<String> ids = r.list("noticeid");
                for (JSONObject n : new ArrayList<>(store.notices)) {
                    if (n.getString("uid").equals(r.needUser()) && ids.contains(n.getString("noticeid"))) {
                        if (path.endsWith("delete")) {
                            store.notices.remove(n);
                        } else {
                            n.put("isread", 1);
                        }
                    }
                }
                return new JSONObject();
            }
            case "/apiv3/search/index":
                return searchOld(r, env);
            case "/apiv3/index/index":
                return indexPage(r);
            case "/apiv3/user/group": {
                JSONObject g = new JSONObject();
                g.put("ab_post_title", "A");
                return g;
            }
            case "/apiv3/config/config": {
                JSONObject c = new JSONObject();
                c.put("ANDROID_SHOW_APPS", "0");
                return c;
            }
            case "/apiv3/version":
                return store.seed.getJSONObject("version");
            case "/apiv3/user/login": {
                JSONObject u = store.userByLogin(r.p("email"));
                if (u == null || !u.getString("password").equals(r.p("password"))) {
                    throw new ApiError(-1, "wrong account or password");
                }
                return login(u, env);
            }
            case "/apiv3/user/qqconnect":
                return login(third("1", r.p("openid"), "qq user"), env);
            case "/apiv3/user/weiboconnect":
                return login(third("2", r.p("wb_uid"), "weibo user"), env);
            case "/apiv3/user/weixinconnect":
                return login(third("0", r.p("openid"), "wechat user"), env);

            // ---- MagicApi, /apiv3/ (UrlConfig)
            case "/apiv3/video_detail":
                return videoDetail(need(store.movie(r.p("postid")), "no such post"), r);
            case "/apiv3/search":
                return search(r);
            case "/apiv3/get_history_list": {
                List<JSONObject> list = new ArrayList<>();
                List<Map.Entry<String, Long>> entries = new ArrayList<>(store.historyOf(r.needUser()).entrySet());
                Collections.reverse(entries);
                for (Map.Entry<String, Long> e : entries) {
                    JSONObject m = store.movie(e.getKey());
                    JSONObject h = pick(m, "postid", "title", "duration", "rating", "share_num");
                    h.put("image", image(m));
                    h.put("watch_time", e.getValue());
                    list.add(h);
                }
                return newPage(list, r);
            }
            case "/apiv3/add_history":
                store.historyOf(r.needUser()).remove(need(store.movie(r.p("postid")), "no such post").getString("postid"));
                store.historyOf(r.uid).put(r.p("postid"), Store.now());
                return new JSONObject();
            case "/apiv3/delete_all_history":
                store.historyOf(r.needUser()).clear();
                return new JSONObject();
            case "/apiv3/day_cover": {
                JSONObject d = (JSONObject) store.seed.getJSONObject("day_cover").clone();
                Calendar c = Calendar.getInstance();
                JSONObject t = new JSONObject(true);
                t.put("year", c.get(Calendar.YEAR));
                t.put("month", c.get(Calendar.MONTH) + 1);
                t.put("day", c.get(Calendar.DAY_OF_MONTH));
                t.put("week", c.get(Calendar.DAY_OF_WEEK));
                d.put("time", t);
                d.put("expire_time", Store.now() + 24 * 3600);
                return d;
            }
            case "/apiv3/getdeepvpost":
            case "/apiv3/get_launch_message": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject m : newestFirst(store.movies)) {
                    if ("1".equals(m.getString("is_promote"))) {
                        list.add(movie(m, r));
                    }
                }
                return newPage(list, r);
            }

            // ---- MagicApi, /passport/ (UrlConfig)
            case "/passport/send_code":
                store.sendCode(r.p("prefix_code"), r.p("phone"));
                return new JSONObject();
            case "/passport/check_exist": {
                JSONObject u = store.userByLogin(r.p("phone"));
                store.sendCode(r.p("prefix_code"), r.p("phone"));
                JSONObject d = new JSONObject(true);
                d.put("has_registered", u == null ? 0 : 1);
                d.put("nickname", u == null ? "" : u.getString("nickname"));
                d.put("bind_type", 0);
                return d;
            }
            case "/passport/user_login":
                return userLogin(r, env);
            case "/passport/oauth_login": {
                JSONObject third = new JSONObject(true);
                third.put("type", r.p("type"));
                third.put("openid", r.p("openid"));
                third.put("access_token", r.p("access_token"));
                String uid = store.thirdIds.get(r.p("type") + ":" + r.p("openid"));
                JSONObject d;
                if (uid != null) {
                    d = userInfo(store.user(uid), "login", env);
                } else {
                    store.pendingThird.put(r.token != null ? r.token : String.valueOf(r.device), third);
                    d = new JSONObject(true);
                    d.put("operation", "bind");
                    d.put("user_info", new JSONObject());
                }
                d.put("third", third);
                return d;
            }
            case "/passport/third_bind_phone": {
                String key = r.token != null ? r.token : String.valueOf(r.device);
                JSONObject third = store.pendingThird.get(key);
                if (third == null) {
                    throw new ApiError(-1, "no third-party sign-in to bind");
                }
                if (!store.takeCode(r.p("prefix_code"), r.p("phone"), r.p("code"))) {
                    throw new ApiError(-1, "wrong code");
                }
                store.pendingThird.remove(key);
                JSONObject u = store.userByLogin(r.p("phone"));
                if (u == null) {
                    u = store.newUser(r.p("nickname"), r.p("phone"), r.p("prefix_code"), "");
                }
                store.thirdIds.put(third.getString("type") + ":" + third.getString("openid"), u.getString("uid"));
                return userInfo(u, "login", env);
            }
            case "/passport/user":
                return userInfo(store.user(r.needUser()), "", null);
            case "/passport/third_authorize":
                store.thirdIds.put(r.p("type") + ":" + r.p("openid"), r.needUser());
                return userInfo(store.user(r.uid), "", null);
            case "/passport/third_unbind":
                store.thirdIds.keySet().removeIf(k -> k.startsWith(r.p("type") + ":") && r.needUser().equals(store.thirdIds.get(k)));
                return userInfo(store.user(r.needUser()), "", null);
            case "/passport/update_avatar": {
                String tmp = r.files.get("avatar");
                if (tmp == null) {
                    throw new ApiError(-1, "no avatar");
                }
                String name = "upload/avatar" + r.needUser() + "_" + store.newId() + ".png";
                store.uploads.put(name, Files.readAllBytes(new File(tmp).toPath()));
                store.user(r.uid).put("avatar", "{host}/files/" + name);
                return userInfo(store.user(r.uid), "", null);
            }
            case "/passport/update_nickname":
                store.user(r.needUser()).put("nickname", r.p("nickname"));
                store.user(r.uid).put("username", r.p("nickname"));
                return userJson(store.user(r.uid), null);
            case "/passport/mobile_check_update": {
                JSONObject u = store.userByLogin(r.p("phone"));
                if (!store.takeCode(r.p("prefix_code"), r.p("phone"), r.p("code"))) {
                    throw new ApiError(-1, "wrong code");
                }
                String owner = "phone".equals(r.p("type")) ? r.needUser() : need(u, "no such user").getString("uid");
                String t = store.issueToken(owner);
                store.tokens.remove(t);
                store.checkTokens.put(t, owner);
                JSONObject d = new JSONObject();
                d.put("token", t);
                return d;
            }
            case "/passport/update_pwd": {
                String owner = store.checkTokens.remove(r.p("token"));
                JSONObject u = need(owner == null ? null : store.user(owner), "verify the phone first");
                if (!r.p("password").equals(r.p("reset_password")) && !r.p("reset_password").isEmpty()) {
                    throw new ApiError(-1, "passwords differ");
                }
                u.put("password", r.p("password"));
                return new JSONObject();
            }
            case "/passport/update_phone": {
                String owner = store.checkTokens.get(r.p("token"));
                JSONObject u = need(owner == null ? null : store.user(owner), "verify the old phone first");
                if (!store.takeCode(r.p("prefix_code"), r.p("phone"), r.p("code"))) {
                    throw new ApiError(-1, "wrong code");
                }
                store.checkTokens.remove(r.p("token"));
                u.put("phone", r.p("phone"));
                u.put("prefix_code", r.p("prefix_code"));
                return userInfo(u, "", null);
            }
            case "/passport/internation_phone": {
                JSONObject d = new JSONObject();
                d.put("list", store.seed.getJSONArray("countries"));
                return d;
            }
            case "/passport/access_token": {
                JSONObject d = new JSONObject(true);
                d.put("appId", r.p("appId"));
                d.put("access_token", r.token == null ? "" : r.token);
                d.put("uid", r.uid == null ? "" : r.uid);
                return d;
            }
            case "/passport/user_logout":
                store.tokens.remove(r.token);
                return new JSONObject();
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------------------------------ shapes

    private static <T> T need(T o, String msg) {
        if (o == null) {
            throw new ApiError(-1, msg);
        }
        return o;
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            if (from.containsKey(k)) {
                o.put(k, from.get(k));
            }
        }
        return o;
    }

    private static String image(JSONObject m) {
        return m.containsKey("image") ? m.getString("image") : "{host}/files/poster.png";
    }

    private static List<JSONObject> newestFirst(List<JSONObject> list) {
        List<JSONObject> out = new ArrayList<>(list);
        out.sort((a, b) -> Long.compare(time(b), time(a)));
        return out;
    }

    private static long time(JSONObject o) {
        return o.containsKey("publish_time") ? o.getLongValue("publish_time") : o.getLongValue("addtime");
    }

    /** Old lists: p (1-based) and size. */
    private static JSONArray page(List<JSONObject> list, Req r, int defSize) {
        int size = Math.max(1, r.i("size", defSize));
        int from = Math.max(0, (r.i("p", 1) - 1) * size);
        return new JSONArray(new ArrayList<Object>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()))));
    }

    /** New lists: {list, total, next_page_url}, page param "page", 10 a page. */
    private static JSONObject newPage(List<JSONObject> list, Req r) {
        int page = Math.max(1, r.i("page", 1));
        int from = (page - 1) * 10;
        JSONObject d = new JSONObject(true);
        d.put("list", new JSONArray(new ArrayList<Object>(list.subList(Math.min(from, list.size()), Math.min(from + 10, list.size())))));
        d.put("total", list.size());
        d.put("next_page_url", r.next(page, from + 10 < list.size()));
        return d;
    }

    private boolean inChannelTab(JSONObject m, String tab) {
        for (Object c : store.seed.getJSONArray("channels")) {
            JSONObject ch = (JSONObject) c;
            if (tab.equals(ch.getString("tab")) && m.getJSONArray("cateids").contains(ch.getString("cateid"))) {
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> movies(Req r, String listKey, String id) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : newestFirst(store.movies)) {
            if (m.getJSONArray(listKey).contains(id)) {
                list.add(movie(m, r));
            }
        }
        return list;
    }

    private JSONArray cates(JSONObject m) {
        JSONArray out = new JSONArray();
        for (Object id : m.getJSONArray("cateids")) {
            JSONObject ch = Store.find(toList(store.seed.getJSONArray("channels")), "cateid", String.valueOf(id));
            if (ch != null) {
                out.add(pick(ch, "cateid", "catename"));
            }
        }
        return out;
    }

    private static List<JSONObject> toList(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.size(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    /** Movie (old lists) and Card (faxian, search) in one shape. */
    private JSONObject movie(JSONObject m, Req r) {
        JSONObject o = pick(m, "postid", "title", "app_fu_title", "duration", "publish_time", "is_album", "is_promote",
                "recent_hot", "share_num", "like_num", "rating", "post_type");
        o.put("image", image(m));
        o.put("cates", cates(m));
        int type = m.getIntValue("post_type");
        o.put("showtype", type == 2 ? 6 : type == 3 ? 3 : 2);
        o.put("resource_type", 0);
        o.put("type", type == 2 ? 2 : 1);
        return o;
    }

    private JSONArray banners(String type) {
        JSONArray out = new JSONArray();
        for (Object b : store.seed.getJSONArray("banners")) {
            if (type.equals(((JSONObject) b).getString("type"))) {
                out.add(b);
            }
        }
        return out;
    }

    private JSONObject seriesItem(JSONObject s, Req r) {
        JSONObject o = pick(s, "seriesid", "title", "image", "content", "update_to", "follower_num", "is_end", "weekly", "tag_name");
        o.put("isfollow", r.uid != null && store.followsOf(r.uid).contains(s.getString("seriesid")) ? 1 : 0);
        return o;
    }

    private JSONObject seriesView(JSONObject s, Req r) {
        JSONObject o = seriesItem(s, r);
        o.put("share_sub_title", s.getString("share_sub_title"));
        JSONArray list = new JSONArray();
        for (JSONObject e : store.episodes(s)) {
            JSONObject ep = pick(e, "series_postid", "number", "title", "duration");
            ep.put("addtime", new SimpleDateFormat("yyyy.MM.dd").format(new Date(e.getLongValue("addtime") * 1000)));
            ep.put("thumbnail", "{host}/files/cover.png");
            ep.put("source_link", "{host}/web/series/" + e.getString("series_postid"));
            list.add(ep);
        }
        JSONObject group = new JSONObject(true);
        group.put("from_to", "1-" + list.size());
        group.put("list", list);
        JSONArray posts = new JSONArray();
        posts.add(group);
        o.put("posts", posts);
        return o;
    }

    private JSONObject shareLink(String url) {
        JSONObject l = new JSONObject(true);
        for (String k : new String[]{"weixin", "qq", "qzone", "sweibo"}) {
            l.put(k, url);
        }
        return l;
    }

    private JSONObject episodeVideo(String seriesPostid) {
        JSONObject s = need(store.seriesOfEpisode(seriesPostid), "no such episode");
        JSONObject e = Store.find(store.episodes(s), "series_postid", seriesPostid);
        JSONObject o = new JSONObject(true);
        o.put("seriesid", s.getString("seriesid"));
        o.put("series_postid", seriesPostid);
        o.put("episode", e.getIntValue("number"));
        o.put("title", e.getString("title"));
        o.put("qiniu_url", VIDEO + "@" + seriesPostid);
        o.put("count_comment", countComments(seriesPostid, "1"));
        o.put("share_title", s.getString("title") + " " + e.getString("title"));
        o.put("weibo_share_image", "{host}/files/cover.png");
        o.put("share_link", shareLink("{host}/web/series/" + seriesPostid));
        o.put("progressive", progressive());
        return o;
    }

    private JSONArray progressive() {
        JSONArray a = new JSONArray();
        JSONObject p = new JSONObject(true);
        p.put("profile", "SD");
        p.put("url", VIDEO);
        p.put("filesize", new File(filesDir, "video.mp4").length());
        a.add(p);
        return a;
    }

    private boolean collected(Req r, JSONObject m) {
        return r.uid != null && store.collectsOf(r.uid).containsKey(m.getString("postid"));
    }

    private JSONObject postView(JSONObject m, Req r) {
        JSONObject o = pick(m, "postid", "title", "app_fu_title", "is_album");
        o.put("image", image(m));
        o.put("is_collect", collected(r, m) ? 1 : 0);
        o.put("count_comment", countComments(m.getString("postid"), "0"));
        o.put("count_like", m.getIntValue("like_num"));
        o.put("count_share", m.getIntValue("share_num"));
        o.put("share_title", m.getString("title"));
        o.put("share_sub_title", m.getString("app_fu_title"));
        o.put("weibo_share_image", image(m));
        o.put("share_link", shareLink("{host}/web/" + m.getString("postid")));
        JSONArray videos = new JSONArray();
        int n = "1".equals(m.getString("is_album")) ? 2 : 1;
        for (int i = 1; i <= n; i++) {
            JSONObject v = new JSONObject(true);
            v.put("title", n == 1 ? m.getString("title") : m.getString("title") + " " + i);
            v.put("image", image(m));
            v.put("qiniu_url", VIDEO + "@" + m.getString("postid") + (n == 1 ? "" : "_" + i));
            v.put("source_link", "{host}/web/" + m.getString("postid"));
            v.put("filesize", new File(filesDir, "video.mp4").length());
            v.put("duration", m.getString("duration"));
            videos.add(v);
        }
        JSONObject content = new JSONObject();
        content.put("video", videos);
        o.put("content", content);
        return o;
    }

    private JSONObject setCollect(Req r) {
        String uid = r.needUser();
        JSONArray items = JSON.parseArray(r.p("data").isEmpty() ? "[]" : r.p("data"));
        for (int i = 0; i < items.size(); i++) {
            JSONObject it = items.getJSONObject(i);
            String postid = it.getString("postid");
            JSONObject m = need(store.movie(postid), "no such post");
            int before = store.collectsOf(uid).size();
            if ("1".equals(it.getString("iscollect"))) {
                store.collectsOf(uid).remove(postid);
                store.collectsOf(uid).put(postid, it.containsKey("addtime") ? it.getLongValue("addtime") : Store.now());
            } else {
                store.collectsOf(uid).remove(postid);
            }
            m.put("like_num", m.getIntValue("like_num") + store.collectsOf(uid).size() - before);
        }
        return new JSONObject();
    }

    // ---- users

    private JSONObject userJson(JSONObject u, String token) {
        JSONObject o = pick(u, "uid", "username", "nickname", "avatar", "phone", "prefix_code", "mcard_url", "author_type");
        o.put("user_id", u.getString("uid"));
        o.put("auth_key", token == null ? "" : token);
        return o;
    }

    /** Old user/login and the connects: User + top-level auth_key + Set-Authorization. */
    private JSONObject login(JSONObject u, JSONObject env) {
        String token = store.issueToken(u.getString("uid"));
        env.put("auth_key", token);
        env.put("_token", token);
        return userJson(u, token);
    }

    /** UserInfoBean; issues a token when env is given. */
    private JSONObject userInfo(JSONObject u, String operation, JSONObject env) {
        String token = null;
        if (env != null) {
            token = store.issueToken(u.getString("uid"));
            env.put("_token", token);
        }
        JSONObject d = new JSONObject(true);
        d.put("operation", operation);
        d.put("user_info", userJson(u, token));
        d.put("need_bind", false);
        d.put("has_conflict", false);
        JSONArray bind = new JSONArray();
        String[] names = {"wechat", "qq", "weibo"};
        for (int t = 0; t < 3; t++) {
            boolean bound = false;
            for (Map.Entry<String, String> e : store.thirdIds.entrySet()) {
                bound |= e.getKey().startsWith(t + ":") && e.getValue().equals(u.getString("uid"));
            }
            JSONObject b = new JSONObject(true);
            b.put("type", t);
            b.put("bind", bound);
            b.put("nickname", bound ? names[t] : "");
            bind.add(b);
        }
        d.put("bind", bind);
        return d;
    }

    /** Finds or creates the user of a third-party id. */
    private JSONObject third(String platform, String id, String name) {
        if (id.isEmpty()) {
            throw new ApiError(-1, "no platform id");
        }
        String uid = store.thirdIds.get(platform + ":" + id);
        if (uid == null) {
            uid = store.newUser(name + " " + store.newId(), "", "", "").getString("uid");
            store.thirdIds.put(platform + ":" + id, uid);
        }
        return store.user(uid);
    }

    private JSONObject userLogin(Req r, JSONObject env) {
        String type = r.p("type");
        String value = r.p("value");
        JSONObject u = store.userByLogin(value);
        if ("0".equals(r.p("is_login"))) {
            if (u != null) {
                throw new ApiError(-1, "already registered");
            }
            if (!store.takeCode(r.p("prefix_code"), value, r.p("password"))) {
                throw new ApiError(-1, "wrong code");
            }
            return userInfo(store.newUser(r.p("nickname"), value, r.p("prefix_code"), ""), "register", env);
        }
        if (u == null) {
            throw new ApiError(-1, "no such user");
        }
        boolean ok = "code".equals(type) ? store.takeCode(r.p("prefix_code"), value, r.p("password"))
                : !u.getString("password").isEmpty() && u.getString("password").equals(r.p("password"));
        if (!ok) {
            throw new ApiError(-1, "code".equals(type) ? "wrong code" : "wrong account or password");
        }
        return userInfo(u, "login", env);
    }

    // ---- comments

    private List<JSONObject> topComments(String postid, String type) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : store.comments) {
            if (c.getString("postid").equals(postid) && type.equals(c.getString("type")) && c.getString("parent").isEmpty()) {
                list.add(c);
            }
        }
        return list;
    }

    private int countComments(String postid, String type) {
        int n = 0;
        for (JSONObject c : store.comments) {
            if (c.getString("postid").equals(postid) && type.equals(c.getString("type"))) {
                n++;
            }
        }
        return n;
    }

    private JSONObject commentUser(JSONObject u) {
        JSONObject o = pick(u, "uid", "username", "avatar", "mcard_url", "author_type");
        o.put("is_xpc_author", u.getIntValue("author_type") > 0 ? 1 : 0);
        return o;
    }

    /** Comment (old) and CommentBean (new) in one shape; subcomment never null. */
    private JSONObject comment(JSONObject c, Req r) {
        JSONObject o = pick(c, "commentid", "content", "addtime", "count_approve");
        o.put("has_approve", r.uid != null && store.approvalsOf(r.uid).contains(c.getString("commentid")) ? 1 : 0);
        o.put("userinfo", commentUser(store.user(c.getString("uid"))));
        JSONObject parent = c.getString("parent").isEmpty() ? null : store.comment(c.getString("parent"));
        o.put("reply_username", parent == null ? "" : store.user(parent.getString("uid")).getString("username"));
        if (parent != null) {
            o.put("reply_userinfo", commentUser(store.user(parent.getString("uid"))));
        }
        JSONArray sub = new JSONArray();
        for (JSONObject s : store.comments) {
            if (s.getString("parent").equals(c.getString("commentid"))) {
                sub.add(comment(s, r));
            }
        }
        o.put("subcomment", sub);
        return o;
    }

    private JSONObject addComment(Req r) {
        String uid = r.needUser();
        String type = r.p("type").isEmpty() ? "0" : r.p("type");
        if (r.p("content").trim().isEmpty()) {
            throw new ApiError(-1, "empty comment");
        }
        JSONObject target = "1".equals(type) ? store.seriesOfEpisode(r.p("postid")) : store.movie(r.p("postid"));
        need(target, "no such post");
        JSONObject parent = r.p("commentid").isEmpty() ? null : need(store.comment(r.p("commentid")), "no such comment");
        JSONObject c = new JSONObject(true);
        c.put("commentid", store.newId());
        c.put("postid", r.p("postid"));
        c.put("type", type);
        c.put("uid", uid);
        c.put("content", r.p("content"));
        c.put("addtime", Store.now());
        c.put("parent", parent == null ? "" : parent.getString("commentid"));
        c.put("count_approve", 0);
        store.comments.add(c);
        if (parent != null && !parent.getString("uid").equals(uid)) {
            notice(parent, c, target, type);
        }
        return comment(c, r);
    }

    /** A notice for the parent's author that c replied to it. */
    private void notice(JSONObject parent, JSONObject c, JSONObject target, String type) {
        JSONObject u = store.user(c.getString("uid"));
        JSONObject json = new JSONObject(true);
        json.put("user", commentUser(u));
        JSONObject reply = new JSONObject(true);
        reply.put("id", c.getString("commentid"));
        reply.put("content", c.getString("content"));
        json.put("reply", reply);
        JSONObject comment = new JSONObject(true);
        comment.put("id", parent.getString("commentid"));
        comment.put("content", parent.getString("content"));
        json.put("comment", comment);
        JSONObject object = new JSONObject(true);
        object.put("id", c.getString("postid"));
        object.put("content", target.getString("title"));
        JSONObject info = new JSONObject();
        if ("1".equals(type)) {
            info.put("seriesid", target.getString("seriesid"));
        }
        info.put("is_album", "1".equals(type) ? "0" : target.getString("is_album"));
        info.put("app_fu_title", "1".equals(type) ? "" : target.getString("app_fu_title"));
        object.put("info", info);
        json.put("object", object);
        JSONObject n = new JSONObject(true);
        n.put("noticeid", store.newId());
        n.put("uid", parent.getString("uid"));
        n.put("type", "1".equals(type) ? 102 : target.getIntValue("post_type") == 2 ? 107 : 101);
        n.put("is_album", "1".equals(type) ? "0" : target.getString("is_album"));
        n.put("isread", 0);
        n.put("addtime", Store.now());
        n.put("json", json);
        store.notices.add(n);
    }

    private JSONObject approve(Req r, boolean on) {
        JSONObject c = need(store.comment(r.p("commentid")), "no such comment");
        boolean changed = on ? store.approvalsOf(r.needUser()).add(c.getString("commentid"))
                : store.approvalsOf(r.needUser()).remove(c.getString("commentid"));
        if (changed) {
            c.put("count_approve", c.getIntValue("count_approve") + (on ? 1 : -1));
        }
        JSONObject d = new JSONObject(true);
        d.put("commentid", c.getString("commentid"));
        d.put("count_approve", c.getIntValue("count_approve"));
        d.put("has_approve", on ? 1 : 0);
        return d;
    }

    // ---- search, detail, index

    private boolean matches(String kw, String... texts) {
        for (String t : texts) {
            if (t != null && t.toLowerCase().contains(kw.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private JSONArray searchOld(Req r, JSONObject env) {
        String kw = r.p("kw");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : newestFirst(store.movies)) {
            if (matches(kw, m.getString("title"), m.getString("app_fu_title"), m.getString("intro"))) {
                list.add(movie(m, r));
            }
        }
        for (JSONObject s : store.series) {
            if (matches(kw, s.getString("title"), s.getString("content"))) {
                JSONObject o = seriesItem(s, r);
                o.put("type", 3);
                JSONObject e = Collections.max(store.episodes(s), (a, b) -> Integer.compare(a.getIntValue("number"), b.getIntValue("number")));
                o.put("series_title", s.getString("title"));
                o.put("series_content", s.getString("content"));
                o.put("series_postid", e.getString("series_postid"));
                o.put("series_post_title", e.getString("title"));
                o.put("series_post_espisode", e.getString("number"));
                o.put("series_post_image", "{host}/files/cover.png");
                o.put("series_post_duration", e.getIntValue("duration"));
                o.put("series_post_share_num", e.getIntValue("share_num"));
                list.add(o);
            }
        }
        env.put("total", list.size());
        return page(list, r, 10);
    }

    private JSONObject keyValue(String key, String value) {
        JSONObject o = new JSONObject(true);
        o.put("key", key);
        o.put("value", value);
        return o;
    }

    private JSONObject search(Req r) {
        String kw = r.p("kw");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : store.movies) {
            // An empty keyword asks only for the recommended keywords: its result list stays empty.
            boolean hit = !kw.isEmpty()
                    && matches(kw, m.getString("title"), m.getString("app_fu_title"), m.getString("intro"));
            hit &= r.p("type").isEmpty() || r.p("type").equals(m.getString("post_type"));
            hit &= r.p("cateid").isEmpty() || m.getJSONArray("cateids").contains(r.p("cateid"));
            if (hit) {
                found.add(m);
            }
        }
        if ("hot".equals(r.p("order"))) {
            found.sort((a, b) -> Integer.compare(b.getIntValue("like_num"), a.getIntValue("like_num")));
        } else {
            found = newestFirst(found);
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : found) {
            list.add(movie(m, r));
        }
        JSONObject d = new JSONObject(true);
        JSONObject filter = new JSONObject(true);
        JSONArray types = new JSONArray();
        types.add(keyValue("All", ""));
        types.add(keyValue("Films", "1"));
        types.add(keyValue("Backstage", "2"));
        types.add(keyValue("Albums", "3"));
        filter.put("type", types);
        JSONArray cate = new JSONArray();
        for (Object c : store.seed.getJSONArray("channels")) {
            cate.add(pick((JSONObject) c, "cateid", "catename"));
        }
        filter.put("cate", cate);
        d.put("filter", filter);
        JSONArray order = new JSONArray();
        order.add(keyValue("Newest", "new"));
        order.add(keyValue("Most liked", "hot"));
        d.put("order", order);
        JSONArray rec = new JSONArray();
        for (Object k : store.seed.getJSONArray("recommend_keywords")) {
            JSONObject o = new JSONObject();
            o.put("kw", k);
            rec.add(o);
        }
        d.put("recommend_keywords", rec);
        d.put("result", newPage(list, r));
        return d;
    }

    private JSONObject profile(JSONObject u, String roles) {
        JSONObject p = new JSONObject(true);
        p.put("profile", commentUser(u));
        p.put("roles", roles);
        p.put("publish_time", Store.now());
        return p;
    }

    private JSONObject videoDetail(JSONObject m, Req r) {
        if (r.uid != null) {
            store.historyOf(r.uid).remove(m.getString("postid"));
            store.historyOf(r.uid).put(m.getString("postid"), Store.now());
        }
        JSONObject o = pick(m, "postid", "post_type", "title", "intro", "duration", "publish_time");
        o.put("post_type", m.getString("post_type"));
        o.put("image", image(m));
        o.put("is_collect", collected(r, m) ? 1 : 0);
        o.put("is_show_more", 0);
        o.put("count_comment", countComments(m.getString("postid"), "0"));
        o.put("count_like", m.getIntValue("like_num"));
        o.put("count_share", m.getIntValue("share_num"));
        o.put("share_title", m.getString("title"));
        o.put("share_sub_title", m.getString("app_fu_title"));
        o.put("weibo_share_image", image(m));
        o.put("share_link", "{host}/web/" + m.getString("postid"));
        JSONArray cateNames = new JSONArray();
        for (Object c : cates(m)) {
            cateNames.add(((JSONObject) c).getString("catename"));
        }
        o.put("cate", cateNames);
        o.put("author", profile(store.user(m.getString("uid")), "Director"));
        o.put("editor", commentUser(store.user("1")));
        o.put("series", null);
        o.put("banner", null);
        JSONArray videos = new JSONArray();
        JSONObject v = new JSONObject(true);
        v.put("vid", m.getString("postid"));
        v.put("type", "1");
        v.put("title", m.getString("title"));
        v.put("image", image(m));
        v.put("source_link", "{host}/web/" + m.getString("postid"));
        JSONArray qualities = progressive();
        JSONObject hd = new JSONObject(true);
        hd.put("profile", "HD");
        hd.put("url", VIDEO + "?quality=hd");
        hd.put("filesize", new File(filesDir, "video.mp4").length());
        qualities.add(hd);
        v.put("progressive", qualities);
        v.put("progressive_default_play_index", 0);
        videos.add(v);
        o.put("content_video", videos);
        JSONArray format = new JSONArray();
        JSONObject title = new JSONObject(true);
        title.put("type", "title");
        title.put("attr", new JSONObject());
        title.put("content", m.getString("title"));
        format.add(title);
        JSONObject normal = new JSONObject(true);
        normal.put("type", "normal");
        normal.put("attr", new JSONObject());
        normal.put("content", m.getString("intro"));
        format.add(normal);
        JSONObject picture = new JSONObject(true);
        picture.put("type", "image");
        JSONObject src = new JSONObject(true);
        src.put("src", image(m));
        src.put("width", 640);
        src.put("height", 360);
        picture.put("attr", src);
        format.add(picture);
        JSONObject video = new JSONObject(true);
        video.put("type", "video");
        JSONObject index = new JSONObject();
        index.put("index", "0");
        video.put("attr", index);
        format.add(video);
        o.put("format_content", format);
        JSONArray relate = new JSONArray();
        JSONObject group = new JSONObject(true);
        group.put("name", "More");
        group.put("scheme", "");
        JSONArray rl = new JSONArray();
        for (JSONObject x : newestFirst(store.movies)) {
            if (!x.getString("postid").equals(m.getString("postid")) && x.getIntValue("post_type") != 2 && rl.size() < 3) {
                JSONObject it = pick(x, "postid", "title", "duration");
                it.put("image", image(x));
                rl.add(it);
            }
        }
        group.put("list", rl);
        relate.add(group);
        o.put("relate_video", relate);
        List<JSONObject> cl = new ArrayList<>();
        for (JSONObject c : newestFirst(topComments(m.getString("postid"), "0"))) {
            cl.add(comment(c, r));
        }
        JSONObject page = new JSONObject(true);
        page.put("total", countComments(m.getString("postid"), "0"));
        page.put("list", new JSONArray(new ArrayList<Object>(cl)));
        page.put("next_page_url", "");
        o.put("comment", page);
        return o;
    }

    private JSONObject section(String title, int resourceType, List<JSONObject> list) {
        JSONObject s = new JSONObject(true);
        s.put("selection_title", title);
        s.put("scheme", "");
        s.put("resource_type", resourceType);
        s.put("list", new JSONArray(new ArrayList<Object>(list)));
        return s;
    }

    private JSONObject indexPage(Req r) {
        List<JSONObject> all = new ArrayList<>();
        List<JSONObject> hot = new ArrayList<>();
        List<JSONObject> promoted = new ArrayList<>();
        List<JSONObject> albums = new ArrayList<>();
        for (JSONObject m : newestFirst(store.movies)) {
            JSONObject c = movie(m, r);
            all.add(c);
            if ("1".equals(m.getString("recent_hot"))) {
                JSONObject h = (JSONObject) c.clone();
                h.put("showtype", 4);
                h.put("resource_type", 7);
                hot.add(h);
            }
            if ("1".equals(m.getString("is_promote")) && m.getIntValue("post_type") == 1) {
                promoted.add(c);
            }
            if ("1".equals(m.getString("is_album"))) {
                albums.add(c);
            }
        }
        JSONObject d = new JSONObject(true);
        int page = Math.max(1, r.i("page", 1));
        if (page == 1) {
            List<JSONObject> banner = new ArrayList<>();
            for (Object b : banners("0")) {
                JSONObject o = (JSONObject) ((JSONObject) b).clone();
                o.put("showtype", 1);
                banner.add(o);
            }
            d.put("banner", section("", 0, banner));
            d.put("today", section("Today", 0, all.subList(0, 1)));
            d.put("deepv", section("Deep V", 8, promoted));
            d.put("classic", section("Classics", 0, promoted));
            d.put("hot", section("Hot", 7, hot));
            d.put("album", section("Albums", 0, albums));
            List<JSONObject> cate = new ArrayList<>();
            for (Object c : store.seed.getJSONArray("channels")) {
                cate.add((JSONObject) c);
            }
            d.put("cate", section("Channels", 0, cate));
            List<JSONObject> tags = new ArrayList<>();
            for (Object t : store.seed.getJSONArray("tags")) {
                tags.add((JSONObject) t);
            }
            d.put("tag", section("Tags", 0, tags));
        }
        JSONObject posts = newPage(all, r);
        posts.put("selection_title", "Latest");
        posts.put("scheme", "");
        posts.put("resource_type", 0);
        d.put("posts", posts);
        return d;
    }
}

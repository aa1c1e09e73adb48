package dorrono.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * In-memory state of the stub API server, seeded from stubs/server-data.json. Records are fastjson
 * objects as in the file; per-user state (tokens, collections, follows, approvals, history, codes)
 * lives in maps beside them. Callers synchronize on the store.
 */
public class Store {

    public final JSONObject seed;
    public final List<JSONObject> movies = new ArrayList<>();
    public final List<JSONObject> series = new ArrayList<>();
    public final List<JSONObject> users = new ArrayList<>();
    public final List<JSONObject> comments = new ArrayList<>();
    public final List<JSONObject> notices = new ArrayList<>();
    /** Log/log events in arrival order. */
    public final List<JSONObject> events = new ArrayList<>();
    public final Map<String, String> tokens = new HashMap<>();
    /** uid -> postid -> addtime, insertion order. */
    public final Map<String, LinkedHashMap<String, Long>> collects = new HashMap<>();
    public final Map<String, Set<String>> follows = new HashMap<>();
    public final Map<String, Set<String>> approvals = new HashMap<>();
    /** uid -> postid -> watch time; re-watching moves the post to the end. */
    public final Map<String, LinkedHashMap<String, Long>> history = new HashMap<>();
    /** prefix_code + phone -> code sent by SEND_CODE / CHECK_EXIST. */
    public final Map<String, String> codes = new HashMap<>();
    /** "platform:openid" -> uid. */
    public final Map<String, String> thirdIds = new HashMap<>();
    /** Authorization token or Device-Id -> third-party identity awaiting THIRD_BIND_PHONE. */
    public final Map<String, JSONObject> pendingThird = new HashMap<>();
    /** One-time tokens of MOBILE_CHECK_UPDATE -> uid. */
    public final Map<String, String> checkTokens = new HashMap<>();
    /** Uploaded files served under /files/upload/. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    private int nextId = 1000;

    public Store(File dataFile) throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        add(movies, seed.getJSONArray("movies"));
        add(series, seed.getJSONArray("series"));
        add(users, seed.getJSONArray("users"));
        add(comments, seed.getJSONArray("comments"));
        add(notices, seed.getJSONArray("notices"));
    }

    private static void add(List<JSONObject> to, JSONArray from) {
        for (int i = 0; i < from.size(); i++) {
            to.add(from.getJSONObject(i));
        }
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public JSONObject movie(String postid) {
        return find(movies, "postid", postid);
    }

    public JSONObject user(String uid) {
        return find(users, "uid", uid);
    }

    public JSONObject comment(String commentid) {
        return find(comments, "commentid", commentid);
    }

    public JSONObject oneSeries(String seriesid) {
        return find(series, "seriesid", seriesid);
    }

    /** The series holding the episode, or null. */
    public JSONObject seriesOfEpisode(String seriesPostid) {
        for (JSONObject s : series) {
            if (find(episodes(s), "series_postid", seriesPostid) != null) {
                return s;
            }
        }
        return null;
    }

    public List<JSONObject> episodes(JSONObject s) {
        List<JSONObject> list = new ArrayList<>();
        add(list, s.getJSONArray("episodes"));
        return list;
    }

    /** A user whose email, phone or username equals value. */
    public JSONObject userByLogin(String value) {
        for (JSONObject u : users) {
            if (value != null && (value.equals(u.getString("email")) || value.equals(u.getString("phone"))
                    || value.equals(u.getString("username")))) {
                return u;
            }
        }
        return null;
    }

    public static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) {
            if (String.valueOf(o.get(key)).equals(value)) {
                return o;
            }
        }
        return null;
    }

    public JSONObject newUser(String nickname, String phone, String prefix, String password) {
        JSONObject u = new JSONObject(true);
        String uid = newId();
        u.put("uid", uid);
        u.put("username", nickname != null && !nickname.isEmpty() ? nickname : "user" + uid);
        u.put("nickname", u.getString("username"));
        u.put("avatar", "{host}/files/avatar.png");
        u.put("phone", phone == null ? "" : phone);
        u.put("prefix_code", prefix == null ? "+86" : prefix);
        u.put("email", "");
        u.put("password", password == null ? "" : password);
        u.put("author_type", 0);
        u.put("mcard_url", "{host}/web/u" + uid);
        users.add(u);
        return u;
    }

    public String issueToken(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }

    public String sendCode(String prefix, String phone) {
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        codes.put(phoneKey(prefix, phone), code);
        System.out.println("[stub server] code for " + phoneKey(prefix, phone) + ": " + code);
        return code;
    }

    /** True once for the code last sent to this phone. */
    public boolean takeCode(String prefix, String phone, String code) {
        String key = phoneKey(prefix, phone);
        if (code != null && code.equals(codes.get(key))) {
            codes.remove(key);
            return true;
        }
        return false;
    }

    private static String phoneKey(String prefix, String phone) {
        return (prefix == null || prefix.isEmpty() ? "+86" : prefix) + phone;
    }

    public static <K, V> V slot(Map<String, V> map, String uid, V empty) {
        V v = map.get(uid);
        if (v == null) {
            v = empty;
            map.put(uid, v);
        }
        return v;
    }

    public LinkedHashMap<String, Long> collectsOf(String uid) {
        return slot(collects, uid, new LinkedHashMap<String, Long>());
    }

    public Set<String> followsOf(String uid) {
        return slot(follows, uid, new HashSet<String>());
    }

    public Set<String> approvalsOf(String uid) {
        return slot(approvals, uid, new HashSet<String>());
    }

    public LinkedHashMap<String, Long> historyOf(String uid) {
        return slot(history, uid, new LinkedHashMap<String, Long>());
    }
}

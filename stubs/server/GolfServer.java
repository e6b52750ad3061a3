// Stand-in backend server of the app: a small HTTP server on 127.0.0.1 (com.sun.net.httpserver) that answers
// the app's calls from what the app sent and from a JSON seed file. Written from this app's calls.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's backend. Paths map to routes; the three API paths (/wx/api/query, /wx/api/send,
 * /wx/api/common) dispatch on the "action" parameter (query and body merged) to one small method
 * per action, registered in {@link #registerActions()}. An action returns the "data" of the answer
 * {"errno":"0","data":...} (null = no data), may add top-level fields with {@link Call#top}, and
 * throws {@link ApiError} for an error answer. Every route runs under the server's lock, so the
 * in-memory state needs no further locking.
 *
 * Seed file: a JSON object; "version" = {int_version, desc, url} of the newest app; any other
 * top-level key is kept for later endpoints ({@link #seed()}). The text "{base}" in any answer is
 * replaced with {@link #baseUrl()}.
 *
 * For tests: {@link #log(String)} gives the parameters of every request with an action,
 * {@link #list(String)} what the app sent and the server kept (e.g. "instant_log"),
 * {@link #user(String)} a user by uid, {@link #bduss(String, String)} makes a BDUSS value.
 */
public class GolfServer {

    public static final String API_QUERY = "/wx/api/query";
    public static final String API_SEND = "/wx/api/send";
    public static final String API_COMMON = "/wx/api/common";
    static final String JSON_TYPE = "application/json; charset=utf-8";

    /** One API action: returns the answer's data (or null). */
    public interface Action {
        Object run(Call c) throws Exception;
    }

    /** Answers one path. */
    public interface Route {
        Reply serve(Call c) throws Exception;
    }

    /**
     * One operation of the Retrofit side, POST /sherrie/golf?type=&event= with the form field
     * param = {"post_data":{...}}: returns the fields of the answer besides code, msg and
     * request_id (null = none). An ApiError's errno becomes the int code.
     */
    public interface Sherrie {
        JSONObject run(Call c, JSONObject postData) throws Exception;
    }

    /** One H5 page /wx/html?tpl=name: returns its HTML. */
    public interface Page {
        String render(Call c) throws Exception;
    }

    /** An error answer {"errno":errno,"errmsg":message} (HTTP 200). */
    public static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final String errno;

        public ApiError(String errno, String message) {
            super(message);
            this.errno = errno;
        }
    }

    /** A file part of a multipart body. */
    public static class Upload {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        public Upload(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** An HTTP answer. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** One request: method, path, merged query and body fields, uploaded files, the signed-in user. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
        /** The request's body as it came. */
        public byte[] body;
        /** Extra top-level fields of the JSON answer (besides errno and data). */
        public final JSONObject top = new JSONObject(true);
        public String action;
        public String uid;
        public JSONObject user;

        Call(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** The parameter, or null. */
        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null ? def : v;
        }

        /** The signed-in user; not signed in -> errno "4". */
        public JSONObject needUser() {
            if (user == null) {
                throw new ApiError("4", "not login");
            }
            return user;
        }
    }

    private final JSONObject seed;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<String, Action> actions = new HashMap<String, Action>();
    private final Map<String, Sherrie> sherries = new HashMap<String, Sherrie>();
    private final Map<String, Page> pages = new HashMap<String, Page>();
    private long requestId;
    /** uid -> user JSON as UserCommonBean reads it. */
    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    /** Every request: {method, path, action, uid, params}. */
    private final JSONArray requests = new JSONArray();
    /** Named lists of what the app sent. */
    private final Map<String, JSONArray> lists = new HashMap<String, JSONArray>();
    private HttpServer http;
    private ExecutorService pool;
    private String baseUrl;

    private GolfServer(JSONObject seed) {
        this.seed = seed;
        Route api = new Route() {
            @Override
            public Reply serve(Call c) throws Exception {
                return api(c);
            }
        };
        routes.put(API_QUERY, api);
        routes.put(API_SEND, api);
        routes.put(API_COMMON, api);
        routes.put("/sherrie/golf", new Route() {
            @Override
            public Reply serve(Call c) throws Exception {
                return sherrie(c);
            }
        });
        routes.put("/wx/html", new Route() {
            @Override
            public Reply serve(Call c) throws Exception {
                Page page = pages.get(c.param("tpl"));
                return page == null ? notFound()
                        : new Reply(200, "text/html; charset=utf-8", page.render(c).replace("{base}", baseUrl).getBytes("UTF-8"));
            }
        });
        routes.put("/img/", new Route() {
            @Override
            public Reply serve(Call c) throws Exception {
                String name = c.path.substring("/img/".length());
                JSONObject portrait = find(list("portraits"), "image", name);
                return portrait != null ? new Reply(200, portrait.getString("type"), (byte[]) portrait.get("data"))
                        : new Reply(200, "image/png", Png.solid(name));
            }
        });
        registerActions();
    }

    private void registerActions() {
        actions.put("instant_log", new Action() { public Object run(Call c) { return instantLog(c); } });
        actions.put("get_user_info", new Action() { public Object run(Call c) { return getUserInfo(c); } });
        actions.put("version_check", new Action() { public Object run(Call c) { return versionCheck(c); } });
        SkeletonApi.install(this);
        FeedApi.install(this);
        VideoApi.install(this);
        CenterApi.install(this);
        DiscoverApi.install(this);
        ScoreApi.install(this);
    }

    // ---- actions ----

    /** J1: usage-duration log, body log=<json>. Kept in list("instant_log"). */
    private Object instantLog(Call c) {
        JSONObject log;
        try {
            log = JSON.parseObject(c.param("log"));
        } catch (RuntimeException e) {
            throw new ApiError("1", "bad log");
        }
        if (log == null) {
            throw new ApiError("1", "no log");
        }
        list("instant_log").add(log);
        return null;
    }

    /** J5: the signed-in user. */
    private Object getUserInfo(Call c) {
        return c.needUser();
    }

    /** J6: the newest app version from the seed. */
    private Object versionCheck(Call c) {
        JSONObject version = seed.getJSONObject("version");
        if (version == null) {
            throw new ApiError("1", "no version");
        }
        return version;
    }

    // ---- start / stop ----

    public static GolfServer start(int port, File seedFile) throws IOException {
        return start(port, new String(Files.readAllBytes(seedFile.toPath()), "UTF-8"));
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed JSON (null or empty = no seed). */
    public static GolfServer start(int port, String seedJson) throws IOException {
        JSONObject seed = seedJson == null || seedJson.trim().length() == 0
                ? new JSONObject() : JSON.parseObject(seedJson);
        final GolfServer server = new GolfServer(seed);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "golf-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.http.setExecutor(server.pool);
        server.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                server.handle(ex);
            }
        });
        server.http.start();
        server.baseUrl = "http://127.0.0.1:" + server.http.getAddress().getPort();
        return server;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Arguments: port, seed file. Prints the base URL and keeps running. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        GolfServer server = args.length > 1 ? start(port, new File(args[1])) : start(port, (String) null);
        System.out.println(server.baseUrl());
        Object forever = new Object();
        synchronized (forever) {
            forever.wait();
        }
    }

    // ---- accessors for tests and later endpoints ----

    /** Adds the handler of an action (each area of the app adds its own). */
    public void action(String name, Action action) {
        actions.put(name, action);
    }

    /** Adds the Retrofit operation type/event (event "" for a type without event). */
    public void sherrie(String type, String event, Sherrie handler) {
        sherries.put(type + "/" + event, handler);
    }

    /** Adds the H5 page /wx/html?tpl=name. */
    public void page(String tpl, Page page) {
        pages.put(tpl, page);
    }

    /** Adds the handler of a path; a path ending in "/" also answers every path below it. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Every user seen so far (live, use under the lock). */
    public synchronized java.util.Collection<JSONObject> users() {
        return users.values();
    }

    /** The seed object (live). */
    public JSONObject seed() {
        return seed;
    }

    /** Parameters (JSONObject copies) of every request whose action is action; null = every request. */
    public synchronized JSONArray log(String action) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < requests.size(); i++) {
            JSONObject r = requests.getJSONObject(i);
            if (action == null || action.equals(r.getString("action"))) {
                out.add(new JSONObject(new LinkedHashMap<String, Object>(r.getJSONObject("params"))));
            }
        }
        return out;
    }

    /** The named list of kept items (created empty on first use; live, use under the lock). */
    public synchronized JSONArray list(String name) {
        JSONArray l = lists.get(name);
        if (l == null) {
            l = new JSONArray();
            lists.put(name, l);
        }
        return l;
    }

    /** The user with this uid, or null. */
    public synchronized JSONObject user(String uid) {
        return users.get(uid);
    }

    /** A BDUSS value for uid and user name: uid_URLencoded(name)_randomhex. */
    public static String bduss(String uid, String name) {
        byte[] r = new byte[8];
        new SecureRandom().nextBytes(r);
        StringBuilder sb = new StringBuilder();
        for (byte b : r) {
            sb.append(String.format("%02x", b & 0xff));
        }
        try {
            return uid + "_" + URLEncoder.encode(name, "UTF-8") + "_" + sb;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- small helpers of the area classes ----

    /** The text escaped for HTML ("" for null). */
    public static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The array o[key] (empty when o or the key is absent). */
    public static JSONArray array(JSONObject o, String key) {
        JSONArray a = o == null ? null : o.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    /** The first JSON object of the list whose key is value (null if none, or list or value null). */
    public static JSONObject find(List<?> list, String key, String value) {
        for (Object o : list == null ? new JSONArray() : list) {
            if (o instanceof JSONObject && value != null && value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The JSON objects of the list whose key is value. */
    public static List<JSONObject> select(List<?> list, String key, String value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : list) {
            if (value != null && value.equals(((JSONObject) o).getString(key))) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    /** The number s, or def when s is absent or not a number. */
    public static long parseLong(String s, long def) {
        try {
            return s == null ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int parseInt(String s, int def) {
        return (int) parseLong(s, def);
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call c = new Call(ex.getRequestMethod(), ex.getRequestURI().getPath());
            parseForm(ex.getRequestURI().getRawQuery(), c.params);
            byte[] body = readAll(ex.getRequestBody());
            c.body = body;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String boundary = Multipart.boundary(type);
            if (type != null && type.toLowerCase().startsWith("multipart/") && boundary != null) {
                Multipart.parse(body, boundary, c.params, c.files);
            } else if (body.length > 0 && (type == null || type.toLowerCase().contains("x-www-form-urlencoded"))) {
                parseForm(new String(body, "UTF-8"), c.params);
            }
            c.action = c.params.get("action");
            synchronized (this) {
                signIn(c, ex.getRequestHeaders().get("Cookie"));
                JSONObject entry = new JSONObject(true);
                entry.put("method", c.method);
                entry.put("path", c.path);
                entry.put("action", c.action);
                entry.put("uid", c.uid);
                entry.put("params", new JSONObject(new LinkedHashMap<String, Object>(c.params)));
                requests.add(entry);
                Route route = routes.get(c.path);
                for (Map.Entry<String, Route> e : routes.entrySet()) {
                    if (route == null && e.getKey().endsWith("/") && c.path.startsWith(e.getKey())) {
                        route = e.getValue();
                    }
                }
                reply = route == null ? notFound() : route.serve(c);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            JSONObject answer = new JSONObject(true);
            answer.put("errno", "1");
            answer.put("errmsg", "server error: " + t);
            reply = new Reply(500, JSON_TYPE, answer.toJSONString().getBytes("UTF-8"));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
            out.close();
        } finally {
            ex.close();
        }
    }

    /** Runs the action named by the call. */
    private Reply api(Call c) throws Exception {
        JSONObject answer = new JSONObject(true);
        Action action = c.action == null ? null : actions.get(c.action);
        if (action == null) {
            answer.put("errno", "1");
            answer.put("errmsg", "unknown action");
            return json(answer);
        }
        try {
            Object data = action.run(c);
            answer.put("errno", "0");
            if (data != null) {
                answer.put("data", data);
            }
            answer.putAll(c.top);
        } catch (ApiError e) {
            answer.clear();
            answer.put("errno", e.errno);
            answer.put("errmsg", e.getMessage());
        }
        return json(answer);
    }

    private static Reply notFound() throws UnsupportedEncodingException {
        return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
    }

    /** Runs the Retrofit operation named by type and event; the user is the post_data's BDUSS. */
    private Reply sherrie(Call c) throws Exception {
        Sherrie handler = sherries.get(c.param("type") + "/" + c.param("event", ""));
        JSONObject param = c.param("param") == null ? new JSONObject() : JSON.parseObject(c.param("param"));
        JSONObject postData = param.getJSONObject("post_data");
        if (postData == null) {
            postData = new JSONObject();
        }
        if (c.user == null) {
            signInWith(c, postData.getString("BDUSS") != null ? postData.getString("BDUSS") : postData.getString("bduss"));
        }
        JSONObject answer = new JSONObject(true);
        answer.put("code", 0);
        answer.put("msg", "ok");
        answer.put("request_id", ++requestId);
        try {
            if (handler == null) {
                throw new ApiError("404", "unknown operation");
            }
            JSONObject fields = handler.run(c, postData);
            if (fields != null) {
                answer.putAll(fields);
            }
        } catch (ApiError e) {
            answer.put("code", Integer.parseInt(e.errno));
            answer.put("msg", e.getMessage());
        }
        return json(answer);
    }

    /** A JSON answer (HTTP 200) with "{base}" replaced by the base URL. */
    public Reply json(Object answer) throws UnsupportedEncodingException {
        String text = JSON.toJSONString(answer).replace("{base}", baseUrl);
        return new Reply(200, JSON_TYPE, text.getBytes("UTF-8"));
    }

    /** Sets c.uid and c.user from the BDUSS cookie or field; makes the user on first sight. */
    private void signIn(Call c, List<String> cookies) {
        String bduss = null;
        if (cookies != null) {
            for (String header : cookies) {
                for (String part : header.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0 && part.substring(0, eq).trim().equals("BDUSS")) {
                        bduss = part.substring(eq + 1).trim();
                    }
                }
            }
        }
        if (bduss == null || bduss.length() == 0) {
            bduss = c.param("bduss", c.param("BDUSS"));
        }
        signInWith(c, bduss);
    }

    /** Sets c.uid and c.user from a BDUSS value (uid_name_random); makes the user on first sight. */
    private void signInWith(Call c, String bduss) {
        if (bduss == null) {
            return;
        }
        int first = bduss.indexOf('_');
        int last = bduss.lastIndexOf('_');
        if (first <= 0 || last == first || last == bduss.length() - 1) {
            return;
        }
        String uid = bduss.substring(0, first);
        String name;
        try {
            name = URLDecoder.decode(bduss.substring(first + 1, last), "UTF-8");
        } catch (Exception e) {
            return;
        }
        JSONObject user = users.get(uid);
        if (user == null) {
            user = new JSONObject(true);
            user.put("uid", uid);
            user.put("name", name);
            user.put("real_name", "");
            user.put("gender", "0");
            user.put("sign", "");
            user.put("birth", "");
            user.put("type", "0");
            user.put("image", "");
            user.put("follow_status", "0");
            JSONObject count = new JSONObject(true);
            count.put("share", "0");
            count.put("follow", "0");
            count.put("fans", "0");
            count.put("support", "0");
            user.put("count", count);
            user.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            users.put(uid, user);
        }
        c.uid = uid;
        c.user = user;
    }

    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.length() == 0) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}

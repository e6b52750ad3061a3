// Stand-in backend server: the endpoints of the app's video screens. Written from this app's calls.
package server;

import static server.GolfServer.array;
import static server.GolfServer.esc;
import static server.GolfServer.find;
import static server.GolfServer.parseLong;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Actions and routes of the video area, kept in the server's memory and answered from the seed.
 *
 * Seed: "video" = {top: [TopInfo], class_type: [{class_id, name, list: [VideoInfo]}], news: [NewsInfo]};
 * "place_suggestion" = [{uid, name, city, cityid, district, business}].
 * Pages: video_detail (vid) and video_news (nid), the body_url of a video and of a news.
 * Kept: uploaded files (served back at their URL under /upload/), published posts in list("shares")
 * with the ShareInfoBean fields, the poster in "user" (FeedApi answers them in the feeds, its
 * "share" page shows them).
 */
final class VideoApi {

    /** Rows of a category on the index (the play list then asks for all). */
    private static final int INDEX_ROW = 3;

    /** The entries of the app's R.array.swing_kind and R.array.swing_way (res/values/video_strings.xml). */
    private static final String[] CLUB_CLASS = {"一号木", "球道木", "铁木杆", "铁杆", "挖起杆", "推杆"};
    private static final String[] SWING = {"全挥杆", "四分之三挥杆", "半挥杆", "切杆", "推杆"};

    private VideoApi() {
    }

    static void install(final GolfServer server) {
        final Map<String, GolfServer.Upload> files = new HashMap<String, GolfServer.Upload>();
        server.action("get_video_index", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return videoIndex(server); }
        });
        server.action("get_video_list", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return videoList(server, c); }
        });
        server.action("get_news_list", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return newsList(server, c); }
        });
        server.action("upload_video", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return uploadVideo(c, files); }
        });
        server.action("pub_video", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return pubVideo(server, c, files); }
        });
        server.route("/upload/", new GolfServer.Route() {
            public GolfServer.Reply serve(GolfServer.Call c) {
                GolfServer.Upload file = files.get(c.path);
                String type = file == null || file.contentType == null ? "application/octet-stream" : file.contentType;
                return file == null ? new GolfServer.Reply(404, "text/plain", new byte[0]) : new GolfServer.Reply(200, type, file.data);
            }
        });
        server.route("/place/v2/suggestion", new GolfServer.Route() {
            public GolfServer.Reply serve(GolfServer.Call c) throws Exception {
                return server.json(suggestion(server, c));
            }
        });
        server.page("video_detail", new GolfServer.Page() {
            public String render(GolfServer.Call c) {
                JSONObject v = find(allVideos(server), "vid", c.param("vid"));
                return v == null ? page("视频不存在", "", "") : page(v.getString("title"), v.getString("desc"), v.getString("url"));
            }
        });
        server.page("video_news", new GolfServer.Page() {
            public String render(GolfServer.Call c) {
                JSONObject n = find(video(server).getJSONArray("news"), "nid", c.param("nid"));
                return n == null ? page("资讯不存在", "", "") : page(n.getString("title"), n.getString("text"), null);
            }
        });
    }

    private static JSONObject video(GolfServer server) {
        JSONObject video = server.seed().getJSONObject("video");
        return video == null ? new JSONObject() : video;
    }

    private static JSONArray allVideos(GolfServer server) {
        JSONArray all = new JSONArray();
        for (Object type : array(video(server), "class_type")) {
            all.addAll(array((JSONObject) type, "list"));
        }
        return all;
    }

    /** J13: the top tiles and each category with its first videos. */
    private static Object videoIndex(GolfServer server) {
        JSONArray classes = new JSONArray();
        for (Object o : array(video(server), "class_type")) {
            JSONObject type = (JSONObject) o;
            JSONArray list = array(type, "list");
            JSONObject row = new JSONObject(true);
            row.put("class_id", type.getString("class_id"));
            row.put("name", type.getString("name"));
            row.put("list", new JSONArray(list.subList(0, Math.min(INDEX_ROW, list.size()))));
            classes.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("top", array(video(server), "top"));
        data.put("class_type", classes);
        return data;
    }

    /** J13: all videos of class_id (one page: the list is short). */
    private static Object videoList(GolfServer server, GolfServer.Call c) {
        JSONObject type = find(array(video(server), "class_type"), "class_id", c.param("class_id"));
        if (type == null) {
            throw new GolfServer.ApiError("1", "no such class");
        }
        return listPage(array(type, "list"), array(type, "list").size());
    }

    /** J14: the news of class_id, num at most. */
    private static Object newsList(GolfServer server, GolfServer.Call c) {
        JSONArray news = new JSONArray();
        for (Object o : array(video(server), "news")) {
            if (((JSONObject) o).getString("class_id").equals(c.param("class_id"))) {
                news.add(o);
            }
        }
        return listPage(news, Integer.parseInt(c.param("num", "20")));
    }

    /** {hasmore, time (of the last item), list}. */
    private static JSONObject listPage(JSONArray items, int num) {
        JSONArray list = new JSONArray(items.subList(0, Math.min(num, items.size())));
        JSONObject data = new JSONObject(true);
        data.put("hasmore", list.size() < items.size());
        data.put("time", list.isEmpty() ? "0" : list.getJSONObject(list.size() - 1).getString("time"));
        data.put("list", list);
        return data;
    }

    /** J15: keeps the file part "video" of a signed-in user; answers {url}. */
    private static Object uploadVideo(GolfServer.Call c, Map<String, GolfServer.Upload> files) {
        c.needUser();
        GolfServer.Upload video = c.files.get("video");
        if (video == null || video.data.length == 0) {
            throw new GolfServer.ApiError("1", "no video");
        }
        JSONObject data = new JSONObject(true);
        data.put("url", "{base}" + keep(files, "video", ".mp4", video));
        return data;
    }

    private static String keep(Map<String, GolfServer.Upload> files, String kind, String ext, GolfServer.Upload file) {
        String path = "/upload/" + kind + "/" + (files.size() + 1) + ext;
        files.put(path, file);
        return path;
    }

    /**
     * J15: publishes an uploaded video of the signed-in user with its thumbnail and form fields;
     * the post goes to list("shares"), newest last. The form sends club_class and swing as the 1-based
     * position in the app's list and yards as a number, "0" when nothing is chosen; the post keeps the
     * names (the feeds show them as they come), "" for "0". Answers {share_id, share_url}.
     */
    private static Object pubVideo(GolfServer server, GolfServer.Call c, Map<String, GolfServer.Upload> files) {
        JSONObject user = c.needUser();
        String videoPath = c.param("videoUrl", "").replaceFirst("^https?://[^/]+", "");
        if (!files.containsKey(videoPath)) {
            throw new GolfServer.ApiError("1", "video not uploaded");
        }
        JSONArray shares = server.list("shares");
        int id = 0;
        for (Object o : shares) {
            String sid = ((JSONObject) o).getString("share_id");
            id = sid != null && sid.matches("\\d+") ? Math.max(id, Integer.parseInt(sid)) : id;
        }
        String shareId = String.valueOf(id + 1);
        GolfServer.Upload thumb = c.files.get("thumbnail");
        JSONObject poster = new JSONObject(true);
        for (String key : new String[] {"uid", "name", "real_name", "gender", "image", "type"}) {
            poster.put(key, user.getString(key));
        }
        poster.put("follow_status", "0");
        JSONObject post = new JSONObject(true);
        post.put("share_id", shareId);
        post.put("content", c.param("text", ""));
        post.put("video_url", "{base}" + videoPath);
        post.put("pic_url", thumb == null ? "" : "{base}" + keep(files, "image", ".png", thumb));
        post.put("add_time", String.valueOf(System.currentTimeMillis()));
        post.put("share_url", "{base}/wx/html?tpl=share&share_id=" + shareId);
        post.put("pub_loc", c.param("pub_loc_name", ""));
        post.put("club_class", name(CLUB_CLASS, c.param("club_class", "0")));
        post.put("swing", name(SWING, c.param("swing", "0")));
        post.put("yards", c.param("yards", "0").replaceFirst("^0$", ""));
        post.put("support_status", "0");
        post.put("like_num", "0");
        post.put("comment_num", "0");
        post.put("like_list", new JSONArray());
        post.put("comment_list", new JSONArray());
        post.put("user", poster);
        shares.add(post);
        JSONObject data = new JSONObject(true);
        data.put("share_id", shareId);
        data.put("share_url", post.getString("share_url"));
        return data;
    }

    /** The entry at the 1-based code of names; "" for "0" or an unknown code. */
    private static String name(String[] names, String code) {
        long i = parseLong(code, 0);
        return i > 0 && i <= names.length ? names[(int) i - 1] : "";
    }

    /** J16: places of the seed whose name, city, district or business area holds the query. */
    private static JSONObject suggestion(GolfServer server, GolfServer.Call c) {
        JSONObject answer = new JSONObject(true);
        String query = c.param("query", "").trim();
        if (query.length() == 0) {
            answer.put("status", 2);
            answer.put("message", "参数错误：query 不能为空");
            return answer;
        }
        JSONArray result = new JSONArray();
        JSONArray places = server.seed().getJSONArray("place_suggestion");
        for (Object o : places == null ? new JSONArray() : places) {
            JSONObject p = (JSONObject) o;
            String text = p.getString("name") + p.getString("city") + p.getString("district") + p.getString("business");
            if (text.contains(query)) {
                result.add(p);
            }
        }
        answer.put("status", 0);
        answer.put("message", "ok");
        answer.put("result", result);
        return answer;
    }

    private static String page(String title, String text, String videoUrl) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + "<h1>" + esc(title) + "</h1>"
                + (videoUrl == null || videoUrl.length() == 0 ? "" : "<video controls src=\"" + esc(videoUrl) + "\"></video>")
                + "<p>" + esc(text) + "</p></body></html>";
    }
}

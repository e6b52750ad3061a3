// Stand-in backend server: the endpoints of the app's skeleton screens. Written from this app's calls.
package server;

import static server.GolfServer.esc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;

/**
 * Actions and routes of the skeleton area, kept in the server's memory and answered from the seed.
 * <ul>
 * <li>Retrofit report/send: the stats batches of SimpleStatService ({head, data[]}) and the app-start
 * report of the home tab ({deviceid, ua, event, BDUSS, ext}); each post_data is kept in list("report").</li>
 * <li>H5 page tpl=carousel&amp;id=N: a promotion page of the in-app browser from seed "carousel"
 * [{id, title, intro, image, courses:[{id, name}]}], each course a bdapi carouselh5 link.</li>
 * <li>get_cover: the splash's cover ad, seed "cover" (a CoverInfo with its version).</li>
 * </ul>
 */
final class SkeletonApi {

    private SkeletonApi() {
    }

    static void install(final GolfServer server) {
        server.sherrie("report", "send", new GolfServer.Sherrie() {
            public JSONObject run(GolfServer.Call c, JSONObject postData) {
                return report(server, postData);
            }
        });
        server.action("get_cover", new GolfServer.Action() {
            public Object run(GolfServer.Call c) {
                return cover(server, c);
            }
        });
        server.page("carousel", new GolfServer.Page() {
            public String render(GolfServer.Call c) throws Exception {
                return carousel(server, c);
            }
        });
    }

    /** Keeps what the app reports; an empty report is refused. */
    static JSONObject report(GolfServer server, JSONObject postData) {
        if (postData.isEmpty()) {
            throw new GolfServer.ApiError("1", "empty report");
        }
        server.list("report").add(postData);
        return null;
    }

    /** J32: {version, cover}; an app that already has this version gets no cover. */
    static JSONObject cover(GolfServer server, GolfServer.Call c) {
        JSONObject cover = server.seed().getJSONObject("cover");
        if (cover == null) {
            throw new GolfServer.ApiError("1", "no cover");
        }
        JSONObject answer = new JSONObject(true);
        answer.put("version", cover.getString("version"));
        if (!cover.getString("version").equals(c.param("version"))) {
            answer.put("cover", cover);
        }
        return answer;
    }

    /** The carousel page with the given id (default: the first one). */
    static String carousel(GolfServer server, GolfServer.Call c) throws Exception {
        JSONArray pages = server.seed().getJSONArray("carousel");
        JSONObject page = null;
        for (int i = 0; pages != null && i < pages.size(); i++) {
            JSONObject p = pages.getJSONObject(i);
            if (page == null && (c.param("id") == null || c.param("id").equals(p.getString("id")))) {
                page = p;
            }
        }
        if (page == null) {
            return "<html><head><title>活动</title></head><body><p>活动已结束</p></body></html>";
        }
        StringBuilder html = new StringBuilder();
        html.append("<html><head><meta charset=\"utf-8\"><title>").append(esc(page.getString("title")))
                .append("</title></head><body><h2>").append(esc(page.getString("title"))).append("</h2>");
        if (page.getString("image") != null) {
            html.append("<img src=\"").append(esc(page.getString("image"))).append("\" width=\"100%\">");
        }
        html.append("<p>").append(esc(page.getString("intro"))).append("</p><ul>");
        JSONArray courses = page.getJSONArray("courses");
        for (int i = 0; courses != null && i < courses.size(); i++) {
            JSONObject course = courses.getJSONObject(i);
            JSONObject args = new JSONObject(true);
            args.put("id", course.getString("id"));
            JSONObject info = new JSONObject(true);
            info.put("action", "carouselh5");
            info.put("args", args);
            html.append("<li><a href=\"bdapi://hybrid?info=").append(URLEncoder.encode(info.toJSONString(), "UTF-8"))
                    .append("\">").append(esc(course.getString("name"))).append("</a></li>");
        }
        return html.append("</ul></body></html>").toString();
    }
}

// Stand-in backend server: the endpoints of the app's feed screens. Written from this app's calls.
package server;

import static server.GolfServer.array;
import static server.GolfServer.esc;
import static server.GolfServer.find;
import static server.GolfServer.parseInt;
import static server.GolfServer.parseLong;
import static server.GolfServer.select;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Actions and routes of the feed area, kept in the server's memory and answered from the seed.
 *
 * Seed keys: "discover" {cities[{id,name}], banners[{city,...}], courses[{city,...}]} for
 * get_local_list and get_course_class, which the home and the discover tab both call;
 * "appindex" {cityId:{meta,index[]}} (Retrofit type=appindex); "users" [UserCommonBean fields]
 * (people who did not sign up through the app: post authors, likers, commenters); "shares"
 * [post + "likes":[uid] + "comments":[{comment_id, uid, content, reply_to, minutes_ago}]].
 * "minutes_ago" in the seed gives add_time/time relative to the server's start.
 *
 * Kept lists (server.list(name)), shared with the other areas that show posts and follows:
 * "shares" every post {share_id, uid, content, video_url, pic_url, add_time (ms), share_url,
 * pub_loc, club_class, swing, yards} (pub_video appends here; its posts name their
 * author in "user" instead of "uid", see {@link #authorUid});
 * "share_supports" {share_id, uid, time}; "share_comments" {comment_id, share_id, uid, content,
 * is_reply, reply_uid, reply_id, time}; "follows" {uid, follow_uid, time}; "collections"
 * {uid, share_id, time}. {@link #shareInfo} turns a post into the ShareInfoBean the app reads.
 */
final class FeedApi {

    /** A post with at least this many likes is in the hot feed. */
    static final int HOT_LIKES = 2;
    /** Comments shown under a post in the feeds. */
    static final int FEED_COMMENTS = 3;
    /** errno of add_collection when the post is collected already. */
    static final String ERR_COLLECTED = "11100";

    private static long sLastId;

    private FeedApi() {
    }

    static void install(final GolfServer server) {
        loadSeed(server);
        server.action("get_local_list", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return discoverSeed(server, "cities", null); }
        });
        server.action("get_course_class", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return courseClass(server, c); }
        });
        server.sherrie("appindex", "", new GolfServer.Sherrie() {
            public JSONObject run(GolfServer.Call c, JSONObject postData) { return appIndex(server, postData); }
        });
        server.action("get_latest_feed", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return feed(server, c, "latest"); }
        });
        server.action("get_pop_feed", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return feed(server, c, "hot"); }
        });
        server.action("get_follow_feed", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return feed(server, c, "follow"); }
        });
        server.action("share_detail", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return shareInfo(server, needShare(server, c), c.uid, -1); }
        });
        server.action("follow", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return follow(server, c); }
        });
        server.action("share_support", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return support(server, c); }
        });
        server.action("comment", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return comment(server, c); }
        });
        server.action("add_collection", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return collect(server, c); }
        });
        server.action("delete_video", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return deleteShare(server, c); }
        });
        server.action("get_share_comments", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return shareComments(server, c); }
        });
        server.action("get_share_support", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return shareSupports(server, c); }
        });
        server.action("search_user", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return searchUser(server, c); }
        });
        server.page("share", new GolfServer.Page() {
            public String render(GolfServer.Call c) { return sharePage(server, c); }
        });
        server.page("topic", new GolfServer.Page() {
            public String render(GolfServer.Call c) { return topicPage(server, c); }
        });
    }

    // ---- seed ----

    /** Copies the seed posts, their likes and comments into the kept lists. */
    private static void loadSeed(GolfServer server) {
        long now = System.currentTimeMillis();
        JSONArray seeded = seedArray(server, "shares");
        for (int i = 0; i < seeded.size(); i++) {
            JSONObject s = seeded.getJSONObject(i);
            JSONObject post = new JSONObject(true);
            for (String key : new String[] {"share_id", "uid", "content", "video_url", "pic_url", "pub_loc",
                    "club_class", "swing", "yards"}) {
                post.put(key, s.getString(key) == null ? "" : s.getString(key));
            }
            post.put("add_time", String.valueOf(now - s.getLongValue("minutes_ago") * 60000L));
            post.put("share_url", "{base}/wx/html?tpl=share&share_id=" + post.getString("share_id"));
            server.list("shares").add(post);
            JSONArray likes = s.getJSONArray("likes");
            for (int j = 0; likes != null && j < likes.size(); j++) {
                server.list("share_supports").add(support(post.getString("share_id"), likes.getString(j),
                        now - (j + 1) * 60000L));
            }
            JSONArray comments = s.getJSONArray("comments");
            for (int j = 0; comments != null && j < comments.size(); j++) {
                JSONObject sc = comments.getJSONObject(j);
                JSONObject target = sc.getString("reply_to") == null ? null
                        : find(server.list("share_comments"), "comment_id", sc.getString("reply_to"));
                server.list("share_comments").add(newComment(sc.getString("comment_id"), post.getString("share_id"),
                        sc.getString("uid"), sc.getString("content"), target,
                        now - sc.getLongValue("minutes_ago") * 60000L));
            }
        }
    }

    static JSONArray seedArray(GolfServer server, String key) {
        return array(server.seed(), key);
    }

    /** A new comment id, unique and growing. */
    static synchronized String newId() {
        sLastId = Math.max(sLastId + 1, System.currentTimeMillis());
        return String.valueOf(sLastId);
    }

    // ---- users and follows ----

    /** A user by uid: signed up through the app, else from the seed; null if unknown. */
    static JSONObject findUser(GolfServer server, String uid) {
        JSONObject user = uid == null ? null : server.user(uid);
        return user != null ? user : find(seedArray(server, "users"), "uid", uid);
    }

    /** The user as UserCommonBean, with follow_status as seen by viewer ("0", "1" follows, "2" each other). */
    static JSONObject userBean(GolfServer server, String uid, String viewer) {
        JSONObject base = findUser(server, uid);
        JSONObject bean = new JSONObject(true);
        if (base != null) {
            bean.putAll(base);
        }
        bean.put("uid", uid);
        for (String key : new String[] {"name", "real_name", "gender", "sign", "type", "image"}) {
            if (bean.getString(key) == null) {
                bean.put(key, key.equals("gender") || key.equals("type") ? "0" : "");
            }
        }
        bean.put("follow_status", followStatus(server, viewer, uid));
        return bean;
    }

    static boolean follows(GolfServer server, String uid, String followUid) {
        for (Object o : server.list("follows")) {
            JSONObject f = (JSONObject) o;
            if (f.getString("uid").equals(uid) && f.getString("follow_uid").equals(followUid)) {
                return true;
            }
        }
        return false;
    }

    static String followStatus(GolfServer server, String viewer, String uid) {
        if (viewer == null || !follows(server, viewer, uid)) {
            return "0";
        }
        return follows(server, uid, viewer) ? "2" : "1";
    }

    /** uid, type "1" follow / "2" unfollow -> {follow_status}. */
    private static Object follow(GolfServer server, GolfServer.Call c) {
        c.needUser();
        String uid = c.param("uid");
        String type = c.param("type");
        if (findUser(server, uid) == null) {
            throw new GolfServer.ApiError("1", "no such user");
        }
        if (uid.equals(c.uid)) {
            throw new GolfServer.ApiError("1", "cannot follow oneself");
        }
        if ("1".equals(type)) {
            if (!follows(server, c.uid, uid)) {
                JSONObject f = new JSONObject(true);
                f.put("uid", c.uid);
                f.put("follow_uid", uid);
                f.put("time", String.valueOf(System.currentTimeMillis()));
                server.list("follows").add(f);
            }
        } else if ("2".equals(type)) {
            JSONObject f = null;
            for (Object o : server.list("follows")) {
                JSONObject e = (JSONObject) o;
                if (e.getString("uid").equals(c.uid) && e.getString("follow_uid").equals(uid)) {
                    f = e;
                }
            }
            server.list("follows").remove(f);
        } else {
            throw new GolfServer.ApiError("1", "bad type");
        }
        JSONObject data = new JSONObject(true);
        data.put("follow_status", followStatus(server, c.uid, uid));
        return data;
    }

    /** keyword (in name or real_name), start (offset), num -> {hasmore, list}; oneself is left out. */
    private static Object searchUser(GolfServer server, GolfServer.Call c) {
        String keyword = c.param("keyword", "").trim().toLowerCase();
        if (keyword.length() == 0) {
            throw new GolfServer.ApiError("1", "no keyword");
        }
        List<String> uids = new ArrayList<String>();
        for (JSONObject u : server.users()) {
            uids.add(u.getString("uid"));
        }
        for (Object o : seedArray(server, "users")) {
            String uid = ((JSONObject) o).getString("uid");
            if (!uids.contains(uid)) {
                uids.add(uid);
            }
        }
        JSONArray found = new JSONArray();
        for (String uid : uids) {
            JSONObject u = findUser(server, uid);
            String names = (u.getString("name") + " " + u.getString("real_name")).toLowerCase();
            if (!uid.equals(c.uid) && names.contains(keyword)) {
                found.add(userBean(server, uid, c.uid));
            }
        }
        return page(found, parseInt(c.param("start"), 0), parseInt(c.param("num"), 20));
    }

    // ---- home tab ----

    /** local_id -> {top_pic: the city's banners, list: the city's courses}. */
    private static Object courseClass(GolfServer server, GolfServer.Call c) {
        JSONObject data = new JSONObject(true);
        data.put("top_pic", discoverSeed(server, "banners", c.param("local_id", "")));
        data.put("list", discoverSeed(server, "courses", c.param("local_id", "")));
        return data;
    }

    /** The items of seed "discover"."key" (those of the city, when city is not null). */
    private static JSONArray discoverSeed(GolfServer server, String key, String city) {
        JSONObject discover = server.seed().getJSONObject("discover");
        JSONArray all = discover == null || discover.getJSONArray(key) == null ? new JSONArray() : discover.getJSONArray(key);
        JSONArray out = new JSONArray();
        for (Object o : all) {
            if (city == null || city.equals(((JSONObject) o).getString("city"))) {
                out.add(o);
            }
        }
        return out;
    }

    /** city_id -> {data:{meta, index}}; a city without seed data has no sections. */
    private static JSONObject appIndex(GolfServer server, JSONObject postData) {
        JSONObject all = server.seed().getJSONObject("appindex");
        JSONObject city = all == null ? null : all.getJSONObject(postData.getString("city_id"));
        JSONObject data = new JSONObject(true);
        if (city == null) {
            JSONObject meta = new JSONObject(true);
            meta.put("has_next", 0);
            data.put("meta", meta);
            data.put("index", new JSONArray());
        } else {
            data.putAll(city);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("data", data);
        return answer;
    }

    // ---- posts ----

    /**
     * start "0" or the add_time of the last post shown, size -> data [ShareInfoBean] newest first,
     * with top-level hasMore. The follow feed holds the posts of the people one follows and one's own.
     */
    private static Object feed(GolfServer server, GolfServer.Call c, String kind) {
        if (kind.equals("follow")) {
            c.needUser();
        }
        long start = parseLong(c.param("start"), 0);
        int size = parseInt(c.param("size"), 20);
        List<JSONObject> posts = new ArrayList<JSONObject>();
        for (Object o : server.list("shares")) {
            JSONObject p = (JSONObject) o;
            long time = parseLong(p.getString("add_time"), 0);
            if (start > 0 && time >= start) {
                continue;
            }
            if (kind.equals("hot") && supports(server, p.getString("share_id")).size() < HOT_LIKES) {
                continue;
            }
            String author = authorUid(p);
            if (kind.equals("follow") && !c.uid.equals(author) && !follows(server, c.uid, author)) {
                continue;
            }
            posts.add(p);
        }
        sortNewestFirst(posts, "add_time");
        JSONArray data = new JSONArray();
        for (int i = 0; i < posts.size() && i < size; i++) {
            data.add(shareInfo(server, posts.get(i), c.uid, FEED_COMMENTS));
        }
        c.top.put("hasMore", posts.size() > size);
        return data;
    }

    /**
     * The post as ShareInfoBean seen by viewer: author, likers (newest first), comments (newest
     * first, at most maxComments; -1 = all), counts and the viewer's like.
     */
    static JSONObject shareInfo(GolfServer server, JSONObject post, String viewer, int maxComments) {
        String shareId = post.getString("share_id");
        JSONObject bean = new JSONObject(true);
        bean.putAll(post);
        bean.remove("uid");
        JSONObject author = userBean(server, authorUid(post), viewer);
        bean.put("user", author);
        bean.put("user_name", author.getString("real_name"));
        bean.put("user_type", author.getString("type"));
        bean.put("gender", author.getString("gender"));
        bean.put("follow_status", author.getString("follow_status"));
        List<JSONObject> likes = supports(server, shareId);
        JSONArray likeList = new JSONArray();
        boolean liked = false;
        for (JSONObject like : likes) {
            likeList.add(userBean(server, like.getString("uid"), viewer));
            liked |= like.getString("uid").equals(viewer);
        }
        bean.put("like_list", likeList);
        bean.put("like_num", String.valueOf(likes.size()));
        bean.put("support_status", liked ? "1" : "0");
        List<JSONObject> comments = comments(server, shareId);
        JSONArray commentList = new JSONArray();
        for (int i = 0; i < comments.size() && (maxComments < 0 || i < maxComments); i++) {
            commentList.add(commentInfo(server, comments.get(i), viewer));
        }
        bean.put("comment_list", commentList);
        bean.put("comment_num", String.valueOf(comments.size()));
        return bean;
    }

    /** The uid of the post's author: "uid", or "user.uid" in the posts of pub_video. */
    static String authorUid(JSONObject post) {
        JSONObject user = post.getJSONObject("user");
        return post.getString("uid") != null ? post.getString("uid") : user == null ? null : user.getString("uid");
    }

    private static JSONObject needShare(GolfServer server, GolfServer.Call c) {
        JSONObject post = find(server.list("shares"), "share_id", c.param("share_id"));
        if (post == null) {
            throw new GolfServer.ApiError("1", "no such share");
        }
        return post;
    }

    /** share_id -> deleted with its likes, comments and collections; only the author may. */
    private static Object deleteShare(GolfServer server, GolfServer.Call c) {
        c.needUser();
        JSONObject post = needShare(server, c);
        if (!c.uid.equals(authorUid(post))) {
            throw new GolfServer.ApiError("1", "not your share");
        }
        server.list("shares").remove(post);
        for (String list : new String[] {"share_supports", "share_comments", "collections"}) {
            removeAll(server.list(list), "share_id", post.getString("share_id"));
        }
        return null;
    }

    /** share_id -> kept in "collections"; a second time errno 11100. */
    private static Object collect(GolfServer server, GolfServer.Call c) {
        c.needUser();
        JSONObject post = needShare(server, c);
        for (Object o : server.list("collections")) {
            JSONObject e = (JSONObject) o;
            if (e.getString("uid").equals(c.uid) && e.getString("share_id").equals(post.getString("share_id"))) {
                throw new GolfServer.ApiError(ERR_COLLECTED, "collected already");
            }
        }
        JSONObject e = new JSONObject(true);
        e.put("uid", c.uid);
        e.put("share_id", post.getString("share_id"));
        e.put("time", String.valueOf(System.currentTimeMillis()));
        server.list("collections").add(e);
        return null;
    }

    // ---- likes ----

    private static JSONObject support(String shareId, String uid, long time) {
        JSONObject like = new JSONObject(true);
        like.put("share_id", shareId);
        like.put("uid", uid);
        like.put("time", String.valueOf(time));
        return like;
    }

    /** The likes of a post, newest first. */
    static List<JSONObject> supports(GolfServer server, String shareId) {
        List<JSONObject> likes = select(server.list("share_supports"), "share_id", shareId);
        sortNewestFirst(likes, "time");
        return likes;
    }

    /** share_id, type "1" like / "2" unlike. */
    private static Object support(GolfServer server, GolfServer.Call c) {
        c.needUser();
        JSONObject post = needShare(server, c);
        String shareId = post.getString("share_id");
        JSONObject mine = null;
        for (JSONObject like : supports(server, shareId)) {
            if (like.getString("uid").equals(c.uid)) {
                mine = like;
            }
        }
        if ("1".equals(c.param("type"))) {
            if (mine == null) {
                server.list("share_supports").add(support(shareId, c.uid, System.currentTimeMillis()));
            }
        } else if ("2".equals(c.param("type"))) {
            server.list("share_supports").remove(mine);
        } else {
            throw new GolfServer.ApiError("1", "bad type");
        }
        return null;
    }

    /** share_id, time "0" or the time of the last liker shown, num -> {hasmore, list [user + time]}. */
    private static Object shareSupports(GolfServer server, GolfServer.Call c) {
        JSONObject post = needShare(server, c);
        long before = parseLong(c.param("time"), 0);
        JSONArray users = new JSONArray();
        for (JSONObject like : supports(server, post.getString("share_id"))) {
            if (before <= 0 || parseLong(like.getString("time"), 0) < before) {
                JSONObject user = userBean(server, like.getString("uid"), c.uid);
                user.put("time", like.getString("time"));
                users.add(user);
            }
        }
        return page(users, 0, parseInt(c.param("num"), 20));
    }

    // ---- comments ----

    private static JSONObject newComment(String id, String shareId, String uid, String content, JSONObject target,
            long time) {
        JSONObject comment = new JSONObject(true);
        comment.put("comment_id", id);
        comment.put("share_id", shareId);
        comment.put("uid", uid);
        comment.put("content", content);
        comment.put("is_reply", target == null ? "0" : "1");
        comment.put("reply_uid", target == null ? "" : target.getString("uid"));
        comment.put("reply_id", target == null ? "" : target.getString("comment_id"));
        comment.put("time", String.valueOf(time));
        return comment;
    }

    /** The comments of a post, newest first. */
    static List<JSONObject> comments(GolfServer server, String shareId) {
        List<JSONObject> comments = select(server.list("share_comments"), "share_id", shareId);
        sortNewestFirst(comments, "time");
        return comments;
    }

    /** The comment as CommentInfo: with user and, for a reply, reply_user. */
    static JSONObject commentInfo(GolfServer server, JSONObject comment, String viewer) {
        JSONObject info = new JSONObject(true);
        info.putAll(comment);
        info.put("user", userBean(server, comment.getString("uid"), viewer));
        if ("1".equals(comment.getString("is_reply"))) {
            info.put("reply_user", userBean(server, comment.getString("reply_uid"), viewer));
        }
        return info;
    }

    /**
     * share_id, content, comment_id, type: "1" adds (a reply when comment_id names a comment of
     * the post) and answers the new comment's id; "2" deletes one's own comment comment_id.
     */
    private static Object comment(GolfServer server, GolfServer.Call c) {
        c.needUser();
        JSONObject post = needShare(server, c);
        String shareId = post.getString("share_id");
        String commentId = c.param("comment_id", "").trim();
        JSONObject target = commentId.length() == 0 ? null : find(select(server.list("share_comments"),
                "share_id", shareId), "comment_id", commentId);
        if ("1".equals(c.param("type"))) {
            String content = c.param("content", "").trim();
            if (content.length() == 0) {
                throw new GolfServer.ApiError("1", "empty comment");
            }
            if (commentId.length() > 0 && target == null) {
                throw new GolfServer.ApiError("1", "no such comment");
            }
            String id = newId();
            server.list("share_comments").add(newComment(id, shareId, c.uid, content, target,
                    System.currentTimeMillis()));
            return id;
        } else if ("2".equals(c.param("type"))) {
            if (target == null || !target.getString("uid").equals(c.uid)) {
                throw new GolfServer.ApiError("1", "not your comment");
            }
            server.list("share_comments").remove(target);
            return null;
        }
        throw new GolfServer.ApiError("1", "bad type");
    }

    /** share_id, time "0" or the time of the last comment shown, num -> {hasmore, list [CommentInfo]}. */
    private static Object shareComments(GolfServer server, GolfServer.Call c) {
        JSONObject post = needShare(server, c);
        long before = parseLong(c.param("time"), 0);
        JSONArray list = new JSONArray();
        for (JSONObject comment : comments(server, post.getString("share_id"))) {
            if (before <= 0 || parseLong(comment.getString("time"), 0) < before) {
                list.add(commentInfo(server, comment, c.uid));
            }
        }
        return page(list, 0, parseInt(c.param("num"), 20));
    }

    // ---- pages ----

    /** The post's share link: its author, text, place and cover. */
    private static String sharePage(GolfServer server, GolfServer.Call c) {
        JSONObject post = find(server.list("shares"), "share_id", c.param("share_id"));
        if (post == null) {
            return html("视频不存在", "<p>这条视频已删除。</p>");
        }
        JSONObject author = userBean(server, authorUid(post), null);
        return html(author.getString("real_name") + "的挥杆视频",
                "<img src=\"" + esc(post.getString("pic_url")) + "\" width=\"100%\">"
                + "<p>" + esc(post.getString("content")) + "</p>"
                + "<p>" + esc(post.getString("pub_loc")) + "</p>"
                + "<p><a href=\"" + esc(post.getString("video_url")) + "\">播放视频</a></p>");
    }

    /** A row of the home tab (seed "appindex"), by the id in its link. */
    private static String topicPage(GolfServer server, GolfServer.Call c) {
        String needle = "id=" + c.param("id", "");
        JSONObject item = findLink(server.seed().getJSONObject("appindex"), needle);
        if (item == null) {
            return html("活动", "<p>活动已结束。</p>");
        }
        return html(item.getString("title"), "<img src=\"" + esc(item.getString("imageurls")) + "\" width=\"100%\">"
                + "<p>" + esc(item.getString("desc")) + "</p>");
    }

    /** The object below node whose url, content_url or detail_url ends with needle. */
    private static JSONObject findLink(Object node, String needle) {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (String key : new String[] {"url", "content_url", "detail_url"}) {
                String link = o.getString(key);
                if (link != null && link.endsWith(needle)) {
                    return o;
                }
            }
            for (Object v : o.values()) {
                JSONObject found = findLink(v, needle);
                if (found != null) {
                    return found;
                }
            }
        } else if (node instanceof JSONArray) {
            for (Object v : (JSONArray) node) {
                JSONObject found = findLink(v, needle);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    // ---- helpers ----

    /** {hasmore, list}: num items of all from offset start. */
    private static JSONObject page(JSONArray all, int start, int num) {
        JSONArray list = new JSONArray();
        for (int i = Math.max(start, 0); i < all.size() && list.size() < num; i++) {
            list.add(all.get(i));
        }
        JSONObject data = new JSONObject(true);
        data.put("hasmore", Math.max(start, 0) + list.size() < all.size());
        data.put("list", list);
        return data;
    }

    private static void removeAll(List<Object> list, String key, String value) {
        list.removeAll(select(list, key, value));
    }

    /** By time, newest first; of equal times the one kept later comes first. */
    private static void sortNewestFirst(List<JSONObject> list, final String timeKey) {
        Collections.reverse(list);
        Collections.sort(list, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                long ta = parseLong(a.getString(timeKey), 0);
                long tb = parseLong(b.getString(timeKey), 0);
                return ta < tb ? 1 : ta > tb ? -1 : 0;
            }
        });
    }
}

// Stand-in backend server: the endpoints of the app's center screens. Written from this app's calls.
package server;

import static server.GolfServer.esc;
import static server.GolfServer.find;
import static server.GolfServer.parseInt;
import static server.GolfServer.parseLong;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Actions and routes of the center area ("Me" tab, user pages, account, members, messages, points,
 * orders and coupons, web pages), kept in the server's memory and answered from the seed key
 * "center" {notices[], discounts[], welcome_points[], coupons[], offers[], point_rules[]}.
 * <p>
 * Kept lists: "members" MemberInfo + uid; "coach_apply" {uid, name, mobile, years, time}; "portraits" (route /passport/portrait). Read from the other areas: FeedApi's users, "shares", "share_supports",
 * "share_comments", "follows" and "collections" (through its helpers), and the course orders
 * (CourseOrderInfo fields) of the pay screen.
 */
final class CenterApi {

    private CenterApi() {
    }

    /**
     * Registers every handler of this area with the server: one raw route, eleven actions, two
     * sherrie handlers and seven page templates. Each anonymous wrapper captures server so the
     * static handlers can reach its kept lists and seed. get_follow_list and get_fans_list share
     * followList and differ only in the fans flag. add_member and edit_member share saveMember,
     * which gets a null id for adding and the request's id parameter for editing.
     */
    static void install(final GolfServer server) {
        server.route("/passport/portrait", new GolfServer.Route() {
            public GolfServer.Reply serve(GolfServer.Call c) throws Exception { return portrait(server, c); }
        });
        server.action("get_user_info", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return userInfo(server, c); }
        });
        server.action("get_user_data", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return userData(server, c); }
        });
        server.action("update_user_info", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return updateUser(c); }
        });
        server.action("get_other_shares", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return otherShares(server, c); }
        });
        server.action("get_follow_list", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return followList(server, c, false); }
        });
        server.action("get_fans_list", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return followList(server, c, true); }
        });
        server.action("get_member", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return members(server, c); }
        });
        server.action("add_member", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return saveMember(server, c, null); }
        });
        server.action("edit_member", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return saveMember(server, c, c.param("id")); }
        });
        server.action("get_message_list", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return messages(server, c); }
        });
        server.action("score_list", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return scoreList(server, c); }
        });
        server.sherrie("order", "search", new GolfServer.Sherrie() {
            public JSONObject run(GolfServer.Call c, JSONObject postData) { return orderSearch(server, c, postData); }
        });
        server.sherrie("coupon", "search", new GolfServer.Sherrie() {
            public JSONObject run(GolfServer.Call c, JSONObject postData) { return couponSearch(server, c, postData); }
        });
        server.page("collection", new GolfServer.Page() {
            public String render(GolfServer.Call c) throws Exception { return collectionPage(server, c); }
        });
        server.page("coachapply", new GolfServer.Page() {
            public String render(GolfServer.Call c) throws Exception { return coachPage(server, c); }
        });
        server.page("preferential", new GolfServer.Page() {
            public String render(GolfServer.Call c) throws Exception { return offersPage(server, c); }
        });
        server.page("pointrule", new GolfServer.Page() {
            public String render(GolfServer.Call c) { return rulesPage(server); }
        });
        server.page("heroprofile", new GolfServer.Page() {
            public String render(GolfServer.Call c) { return heroPage(server, c); }
        });
        server.page("orderdetail", new GolfServer.Page() {
            public String render(GolfServer.Call c) { return orderPage(server, c); }
        });
        server.page("heroupdate", new GolfServer.Page() {
            public String render(GolfServer.Call c) { return heroUpdatePage(server, c); }
        });
    }

    // ---- users and follows ----

    /** The signed-in user with live counts (real_name as the user set it). */
    static Object userInfo(GolfServer server, GolfServer.Call c) {
        // The count goes onto the object needUser returns before that object is copied, so the
        // reply carries it. The image is then set on the copy only, so a missing image is filled
        // in for the reply without being written back.
        JSONObject user = c.needUser();
        user.put("count", counts(server, c.uid));
        JSONObject out = new JSONObject(true);
        out.putAll(user);
        out.put("image", image(user));
        return out;
    }

    /** data = {uid: the user as the viewer sees it}. */
    static Object userData(GolfServer server, GolfServer.Call c) {
        String uid = c.param("uid");
        if (FeedApi.findUser(server, uid) == null) {
            throw new GolfServer.ApiError("2", "no such user");
        }
        JSONObject data = new JSONObject(true);
        // data is keyed by the requested uid itself, so the client looks the user up under the
        // same uid it asked for.
        data.put(uid, view(server, uid, c.uid));
        return data;
    }

    /** A user as one viewer sees it (FeedApi.userBean): with counts, a shown name and an avatar. */
    static JSONObject view(GolfServer server, String uid, String viewer) {
        JSONObject out = FeedApi.userBean(server, uid, viewer);
        // An empty or missing real_name falls back to the account name, so every caller of view
        // (lists, pages, messages) always has a name to show.
        if (isEmpty(out.getString("real_name"))) {
            out.put("real_name", out.getString("name"));
        }
        out.put("image", image(out));
        out.put("count", counts(server, uid));
        return out;
    }

    /**
     * The sign-in service's new portrait of the signed-in user (the body's bytes, kept in
     * "portraits" {image, type, data}): served by the /img/ route at the user's image URL from now on.
     */
    private static GolfServer.Reply portrait(GolfServer server, GolfServer.Call c) throws Exception {
        JSONObject user = c.needUser();
        // The file name depends only on the uid, so a user's new upload reuses the name. The
        // earlier entry under that name is removed first, so the new one replaces it rather than
        // adding a second entry.
        String name = "avatar-" + c.uid + ".png";
        JSONArray portraits = server.list("portraits");
        portraits.remove(find(portraits, "image", name));
        JSONObject kept = new JSONObject(true);
        kept.put("image", name);
        // The content type is sniffed from the body's leading bytes, and URLConnection gives null
        // when it cannot tell the format.
        kept.put("type", URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(c.body)));
        kept.put("data", c.body);
        portraits.add(kept);
        // From now on the user's image points at the stored portrait. The literal {base} prefix is
        // kept, like every other URL built in this class.
        user.put("image", "{base}/img/" + name);
        return server.json(Collections.singletonMap("errno", "0"));
    }

    private static String image(JSONObject user) {
        // A user with no image gets the same avatar path that portrait stores under, whether or
        // not a portrait was ever uploaded. For example, uid 7 gives {base}/img/avatar-7.png.
        return isEmpty(user.getString("image")) ? "{base}/img/avatar-" + user.getString("uid") + ".png" : user.getString("image");
    }

    /** share: the user's posts; support: the likes they got; follow and fans. */
    static JSONObject counts(GolfServer server, String uid) {
        int shares = 0;
        int likes = 0;
        for (JSONObject share : items(server, "shares")) {
            if (uid.equals(FeedApi.authorUid(share))) {
                shares++;
                likes += FeedApi.supports(server, share.getString("share_id")).size();
            }
        }
        int follow = 0;
        int fans = 0;
        for (JSONObject f : items(server, "follows")) {
            follow += uid.equals(f.getString("uid")) ? 1 : 0;
            fans += uid.equals(f.getString("follow_uid")) ? 1 : 0;
        }
        JSONObject count = new JSONObject(true);
        count.put("share", String.valueOf(shares));
        count.put("follow", String.valueOf(follow));
        count.put("fans", String.valueOf(fans));
        count.put("support", String.valueOf(likes));
        return count;
    }

    /** Whom uid follows (or uid's fans), newest first, before cursor "time"; data{hasmore, list}. */
    static Object followList(GolfServer server, GolfServer.Call c, boolean fans) {
        String uid = c.param("uid");
        if (FeedApi.findUser(server, uid) == null) {
            throw new GolfServer.ApiError("2", "no such user");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject f : items(server, "follows")) {
            // For fans the row is matched on follow_uid and shows the follower (uid). Otherwise it
            // is matched on uid and shows the followed user.
            if (uid.equals(f.getString(fans ? "follow_uid" : "uid"))) {
                JSONObject row = view(server, f.getString(fans ? "uid" : "follow_uid"), c.uid);
                // Each row takes the follow's own time, so paging runs on when the follow was
                // made, not on any field of the user.
                row.put("time", f.getString("time"));
                rows.add(row);
            }
        }
        // num defaults to 20. A value that does not parse becomes 0, and page then treats it as a
        // page of 1.
        return page(rows, "time", c.param("time"), parseInt(c.param("num", "20"), 0), "hasmore");
    }

    /** The user's own fields from update_user_info: real_name, sign, gender, birth (Y-M-D, kept in seconds). */
    static Object updateUser(GolfServer.Call c) {
        JSONObject user = c.needUser();
        String name = c.param("real_name");
        // A null parameter means the field is left unchanged. A name that is blank after trimming
        // or longer than 20 characters is rejected with code "1".
        if (name != null && (name.trim().length() == 0 || name.length() > 20)) {
            throw new GolfServer.ApiError("1", "bad name");
        }
        String gender = c.param("gender");
        if (gender != null && !gender.matches("[012]")) {
            throw new GolfServer.ApiError("1", "bad gender");
        }
        String birth = c.param("birth");
        // A birth made only of digits is taken as seconds and kept as it is. Anything else must be
        // a real year-month-day date; strict parsing rejects, for example, 1990-2-30.
        if (birth != null && !birth.matches("\\d+")) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
                format.setLenient(false);
                // The parsed date is local midnight in the JVM's default time zone, turned from
                // milliseconds into seconds.
                birth = String.valueOf(format.parse(birth).getTime() / 1000);
            } catch (ParseException e) {
                throw new GolfServer.ApiError("1", "bad birth");
            }
        }
        String[] keys = {"real_name", "sign", "gender", "birth"};
        String[] values = {name, c.param("sign"), gender, birth};
        // Only the parameters that were sent are written, so an update that sends only sign leaves
        // real_name, gender and birth as they were. sign is stored without any check.
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null) {
                user.put(keys[i], values[i]);
            }
        }
        return null;
    }

    // ---- posts ----

    /** uid's posts (FeedApi.shareInfo) newest first, before add_time "start"; top-level hasMore, data.list. */
    static Object otherShares(GolfServer server, GolfServer.Call c) {
        String uid = c.param("uid");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject share : items(server, "shares")) {
            // A request without uid matches no post and gets an empty list.
            if (uid != null && uid.equals(FeedApi.authorUid(share))) {
                rows.add(FeedApi.shareInfo(server, share, c.uid, FeedApi.FEED_COMMENTS));
            }
        }
        JSONObject data = page(rows, "add_time", c.param("start"), parseInt(c.param("size", "20"), 0), "hasMore");
        // hasMore is taken out of data and placed at the top level of the reply, so the client
        // finds it there and not inside data.
        c.top.put("hasMore", data.remove("hasMore"));
        return data;
    }

    // ---- messages ----

    /**
     * type 1 notices and no type the discounts (both from the seed, time in seconds), 3 the likes
     * and 4 the comments that others made on the user's posts (time in ms); data{hasmore, list}.
     */
    static Object messages(GolfServer server, GolfServer.Call c) {
        c.needUser();
        String type = c.param("type");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        if (type == null || "1".equals(type)) {
            // With no type, the seed's discounts are listed and each row is marked type "2". An
            // explicit type "2" is not accepted; it falls to the bad-type error below.
            JSONArray seed = center(server).getJSONArray("1".equals(type) ? "notices" : "discounts");
            for (int i = 0; seed != null && i < seed.size(); i++) {
                JSONObject row = new JSONObject(true);
                row.put("type", type == null ? "2" : type);
                // type is put before the seed entry is copied in, so a type field in the seed
                // entry overrides it.
                row.putAll(seed.getJSONObject(i));
                rows.add(row);
            }
        } else if ("3".equals(type) || "4".equals(type)) {
            for (JSONObject item : items(server, "3".equals(type) ? "share_supports" : "share_comments")) {
                JSONObject share = find(server.list("shares"), "share_id", item.getString("share_id"));
                String from = item.getString("uid");
                // A like or comment is skipped when its post is gone, when the post belongs to
                // someone else, or when the user acted on their own post.
                if (share == null || !c.uid.equals(FeedApi.authorUid(share)) || c.uid.equals(from)) {
                    continue;
                }
                JSONObject row = new JSONObject(true);
                row.put("type", type);
                row.put("share_id", share.getString("share_id"));
                row.put("action_uid", from);
                row.put("content", "3".equals(type) ? "赞了你" : "评论了你：");
                row.put("time", item.getString("time"));
                row.put("user", view(server, from, c.uid));
                row.put("share_info", FeedApi.shareInfo(server, share, c.uid, 0));
                if ("4".equals(type)) {
                    row.put("comment", FeedApi.commentInfo(server, item, c.uid));
                }
                rows.add(row);
            }
        } else {
            throw new GolfServer.ApiError("1", "bad type");
        }
        // The seed rows and the like or comment rows use different time units. The time cursor
        // must therefore come from the same type of list it pages through.
        return page(rows, "time", c.param("time"), parseInt(c.param("num", "20"), 0), "hasmore");
    }

    // ---- members ----

    /** data = {is_first ("1" before the first member), list: the default member first}. */
    static Object members(GolfServer server, GolfServer.Call c) {
        c.needUser();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject m : items(server, "members")) {
            if (c.uid.equals(m.getString("uid"))) {
                JSONObject row = memberOut(m);
                // The default member is inserted at index 0 and the others are appended in kept
                // order. If there were two defaults, the one met later would end up first.
                list.add("1".equals(m.getString("is_default")) ? 0 : list.size(), row);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("is_first", list.isEmpty() ? "1" : "0");
        data.put("list", list);
        return data;
    }

    /** add_member (id null) or edit_member: name, mobile, is_default; the first member is the default one. */
    static Object saveMember(GolfServer server, GolfServer.Call c, String id) {
        c.needUser();
        String name = c.param("name");
        String mobile = c.param("mobile");
        // mobile must be 11 digits starting with 1. name must be present and not empty.
        if (isEmpty(name) || mobile == null || !mobile.matches("1\\d{10}")) {
            throw new GolfServer.ApiError("1", "bad member");
        }
        JSONObject member = null;
        boolean hasAny = false;
        int maxId = 0;
        for (JSONObject m : items(server, "members")) {
            // maxId is taken over the members of every user, so a new id is unique across the
            // whole list. For example, kept ids 3 and 5 give a new id of 6.
            maxId = Math.max(maxId, parseInt(m.getString("id"), 0));
            if (c.uid.equals(m.getString("uid"))) {
                hasAny = true;
                // Only the caller's own members are matched, so an edit_member id that belongs to
                // another user fails with "no such member".
                member = m.getString("id").equals(id) ? m : member;
            }
        }
        if (id != null && member == null) {
            throw new GolfServer.ApiError("2", "no such member");
        }
        if (member == null) {
            member = new JSONObject(true);
            member.put("id", String.valueOf(maxId + 1));
            member.put("uid", c.uid);
            // The first member a user adds becomes the default, whatever is_default says.
            member.put("is_default", hasAny ? "0" : "1");
            server.list("members").add(member);
        }
        member.put("name", name);
        member.put("mobile", mobile);
        // is_default "1" makes this member the only default among the user's members. Sending "0"
        // does not clear an existing default, so the user never ends up without one that way.
        if ("1".equals(c.param("is_default"))) {
            for (JSONObject m : items(server, "members")) {
                if (c.uid.equals(m.getString("uid"))) {
                    m.put("is_default", m == member ? "1" : "0");
                }
            }
        }
        return memberOut(member);
    }

    private static JSONObject memberOut(JSONObject m) {
        JSONObject out = new JSONObject(true);
        // Only these four fields are copied into the reply, so the owner's uid stays out of it.
        for (String key : new String[] {"id", "name", "mobile", "is_default"}) {
            out.put(key, m.getString(key));
        }
        return out;
    }

    // ---- points ----

    /**
     * Points: the seed's welcome records (from the sign-up time on, a second apart) and those of the
     * user's course orders as DiscoverApi counts them (m_score spent by an open or paid order,
     * m_received_score earned by a paid one). Top-level score (the total), hasMore and list (newest
     * first, before "page_time" in seconds).
     */
    static Object scoreList(GolfServer server, GolfServer.Call c) {
        c.needUser();
        List<JSONObject> rows = pointRecords(server, c.uid);
        JSONObject page = page(rows, "time", c.param("page_time"), parseInt(c.param("page_size", "20"), 0), "hasMore");
        // The total covers all of the user's records, not just the returned page. The reply is
        // built on c.top, which is why the method returns null.
        c.top.put("score", total(rows));
        c.top.put("hasMore", page.get("hasMore"));
        c.top.put("list", page.get("list"));
        return null;
    }

    private static int total(List<JSONObject> rows) {
        int score = 0;
        for (JSONObject row : rows) {
            // A leading + is stripped so that "+100" adds 100, and "-30" subtracts 30. A score
            // that does not parse adds 0.
            score += parseInt(row.getString("m_score").replace("+", ""), 0);
        }
        return score;
    }

    static List<JSONObject> pointRecords(GolfServer server, String uid) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray welcome = center(server).getJSONArray("welcome_points");
        JSONObject user = server.user(uid);
        // The welcome records are dated from the user's sign-up time, or from 0 when the user
        // record is missing.
        long since = user == null ? 0 : parseLong(user.getString("time"), 0);
        for (int i = 0; welcome != null && i < welcome.size(); i++) {
            JSONObject w = welcome.getJSONObject(i);
            // Welcome records get the ids w0, w1 and so on, and times one second apart. Because
            // lists are shown newest first, the last seed entry comes first.
            rows.add(grade(uid, "w" + i, w.getString("m_action_id"), w.getString("m_desc"), w.getString("m_score"), since + i));
        }
        for (JSONObject order : items(server, DiscoverApi.ORDERS)) {
            JSONObject o = DiscoverApi.view(order);
            String status = o.getString("m_status");
            // add_time is in milliseconds and is turned into seconds here to match the welcome
            // records.
            long t = parseLong(o.getString("add_time"), 0) / 1000;
            if (!uid.equals(o.getString("m_user_id")) || !("1".equals(status) || "2".equals(status))) {
                continue;
            }
            if (parseInt(o.getString("m_score"), 0) > 0) {
                rows.add(grade(uid, o.getString("m_order_id"), "3", "预约抵扣：" + o.getString("name"), "-" + o.getString("m_score"), t));
            }
            // refund_status is read from the stored order, while status and the amounts are read
            // from DiscoverApi's view of it. The earned record is dated one second after the spent
            // one, so it shows above it. For example, a paid order with m_score 30 and
            // m_received_score 10 gives "-30" at t and "10" at t+1, which adds -20 to the total.
            if ("2".equals(status) && "1".equals(order.getString("refund_status")) && parseInt(o.getString("m_received_score"), 0) > 0) {
                rows.add(grade(uid, o.getString("m_order_id"), "4", "预约课程：" + o.getString("name"), o.getString("m_received_score"), t + 1));
            }
        }
        return rows;
    }

    private static JSONObject grade(String uid, String extId, String actionId, String desc, String score, long time) {
        JSONObject row = new JSONObject(true);
        row.put("m_ext_id", extId);
        row.put("m_desc", desc);
        // The same value goes into time, which page sorts and pages on, and into m_time, which is
        // sent to the client.
        row.put("time", String.valueOf(time));
        row.put("m_time", String.valueOf(time));
        row.put("m_score", score);
        row.put("m_user_id", uid);
        row.put("m_action_id", actionId);
        return row;
    }

    // ---- orders and coupons (Retrofit) ----

    /** post_data {BDUSS, last_id, page_size}: the user's course orders (DiscoverApi), newest first, ids below last_id. */
    static JSONObject orderSearch(GolfServer server, GolfServer.Call c, JSONObject postData) {
        c.needUser();
        // last_id is the cursor: only ids below it are returned. A missing or zero last_id starts
        // from the newest order, and page_size is at least 1.
        int lastId = postData.getIntValue("last_id");
        int size = Math.max(1, postData.getIntValue("page_size"));
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject order : items(server, DiscoverApi.ORDERS)) {
            int id = parseInt(order.getString("m_order_id"), 0);
            if (c.uid.equals(order.getString("m_user_id")) && (lastId <= 0 || id < lastId)) {
                mine.add(DiscoverApi.view(order));
            }
        }
        Collections.sort(mine, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                // Orders are sorted by numeric id, newest first. For example, ids 3, 7 and 9 with
                // size 2 give 9 and 7, has_next 1 and last_id 7; the next call with 7 returns 3.
                return parseInt(b.getString("m_order_id"), 0) - parseInt(a.getString("m_order_id"), 0);
            }
        });
        JSONArray orders = new JSONArray();
        for (int i = 0; i < mine.size() && i < size; i++) {
            JSONObject o = mine.get(i);
            String detail = "{base}/wx/html?tpl=orderdetail&order_id=" + o.getString("m_order_id");
            JSONObject row = new JSONObject(true);
            row.put("id", o.getString("m_order_id"));
            row.put("content_url", detail);
            row.put("platform", "1");
            row.put("status", orderStatus(o));
            row.put("confirm_status", "2");
            row.put("title", o.getString("name"));
            // The stored amount is scaled by 100, so 25 is sent as "2500". A value that does not
            // parse as a whole number gives 0.
            row.put("total_amount", String.valueOf(parseLong(o.getString("m_total_amuont"), 0) * 100));
            row.put("date_text", o.getString("begin_time"));
            row.put("date_label", o.getString("m_add_time"));
            row.put("appoint_time", o.getString("begin_time"));
            row.put("pay_url", detail);
            orders.add(row);
        }
        JSONObject meta = new JSONObject(true);
        meta.put("has_next", mine.size() > size ? 1 : 0);
        // last_id is the id of the last row returned, which the client sends back to get the next
        // page; it is 0 when the page is empty.
        meta.put("last_id", orders.isEmpty() ? 0 : parseInt(orders.getJSONObject(orders.size() - 1).getString("id"), 0));
        return wrap("orders", orders, meta);
    }

    /**
     * The app's order status of a course order (DiscoverApi.view): unpaid 0 paying; paid 1, or 5
     * refunding once a refund is asked (refund_status 3); cancelled or expired 4 closed.
     */
    static String orderStatus(JSONObject o) {
        // The returned codes "0" to "5" are also the indexes into the state labels in orderPage.
        // Any m_status other than 1 or 2 gives "4".
        String status = o.getString("m_status");
        if ("1".equals(status)) {
            return "0";
        } else if ("2".equals(status)) {
            return "3".equals(o.getString("refund_status")) ? "5" : "1";
        }
        return "4";
    }

    /** The order detail page of the order list (tpl=orderdetail&order_id=). */
    static String orderPage(GolfServer server, GolfServer.Call c) {
        StringBuilder html = head("订单详情");
        // When no one is signed in, order stays null and the method returns early, so c.uid is
        // never read for a signed-out call. An order that belongs to another user gets the same
        // not-found page.
        JSONObject order = c.user == null ? null : find(server.list(DiscoverApi.ORDERS), "m_order_id", c.param("order_id"));
        if (order == null || !c.uid.equals(order.getString("m_user_id"))) {
            return html.append("<p>订单不存在</p>").append(TAIL).toString();
        }
        JSONObject o = DiscoverApi.view(order);
        String[] labels = {"课程", "上课时间", "地点", "学员", "手机", "数量", "总价（元）", "实付（元）", "下单时间"};
        String[] keys = {"name", "begin_time", "location_name", "member_name", "member_mobile", "m_buy_num",
                "m_total_amuont", "m_pay_amount", "m_add_time"};
        html.append("<table>");
        for (int i = 0; i < keys.length; i++) {
            // Each stored value is passed through esc before it goes into the table; the labels
            // are fixed text.
            html.append("<tr><td>").append(labels[i]).append("</td><td>").append(esc(o.getString(keys[i]))).append("</td></tr>");
        }
        String[] states = {"待支付", "已支付", "已退款", "退款失败", "已关闭", "退款中"};
        return html.append("</table><p>").append(states[parseInt(orderStatus(o), 0)]).append("</p>").append(TAIL).toString();
    }

    /** post_data {BDUSS, page_idx from 1, page_size, status 0 usable / 1 used or expired}. */
    static JSONObject couponSearch(GolfServer server, GolfServer.Call c, JSONObject postData) {
        c.needUser();
        // Any status other than 0 asks for the used or expired coupons.
        boolean usable = postData.getIntValue("status") == 0;
        int pageIdx = Math.max(1, postData.getIntValue("page_idx"));
        int size = Math.max(1, postData.getIntValue("page_size"));
        List<JSONObject> all = new ArrayList<JSONObject>();
        JSONArray seed = center(server).getJSONArray("coupons");
        // The seed's coupons are shown to every user, followed by the kept coupons whose uid is
        // the caller's.
        for (int i = 0; seed != null && i < seed.size(); i++) {
            all.add(seed.getJSONObject(i));
        }
        for (JSONObject coupon : items(server, "coupons")) {
            if (c.uid.equals(coupon.getString("uid"))) {
                all.add(coupon);
            }
        }
        long now = System.currentTimeMillis() / 1000;
        List<JSONObject> shown = new ArrayList<JSONObject>();
        boolean hasInvalid = false;
        for (JSONObject coupon : all) {
            JSONObject row = new JSONObject(true);
            row.putAll(coupon);
            row.remove("uid");
            // A coupon that is not used (status 3) and whose expire_time in seconds has passed is
            // shown as expired (status 4). A missing expire_time parses to 0, so such a coupon
            // counts as expired. The change is made on a copy, so stored coupons keep their
            // status.
            if (!"3".equals(row.getString("status")) && parseLong(row.getString("expire_time"), 0) < now) {
                row.put("status", "4");
            }
            boolean valid = !"3".equals(row.getString("status")) && !"4".equals(row.getString("status"));
            // has_invalid_coupon looks at all of the user's coupons, whichever tab was asked for.
            hasInvalid |= !valid;
            if (valid == usable) {
                shown.add(row);
            }
        }
        JSONArray coupons = new JSONArray();
        // Pages count from 1. For example, page 2 of size 10 takes indexes 10 to 19, and has_next
        // is 1 only when more than 20 coupons match.
        for (int i = (pageIdx - 1) * size; i < shown.size() && i < pageIdx * size; i++) {
            coupons.add(shown.get(i));
        }
        JSONObject meta = new JSONObject(true);
        meta.put("has_next", shown.size() > pageIdx * size ? 1 : 0);
        meta.put("has_invalid_coupon", hasInvalid ? 1 : 0);
        return wrap("coupons", coupons, meta);
    }

    /**
     * Builds {data: {meta, key: rows}}. Sherrie handlers return this object as their whole answer.
     */
    private static JSONObject wrap(String key, JSONArray rows, JSONObject meta) {
        JSONObject data = new JSONObject(true);
        data.put("meta", meta);
        data.put(key, rows);
        JSONObject out = new JSONObject(true);
        out.put("data", data);
        return out;
    }

    // ---- H5 pages ----

    /** The user's collected posts, each a go_video_detail and a go_user_page link. */
    static String collectionPage(GolfServer server, GolfServer.Call c) throws Exception {
        StringBuilder html = head("我的收藏");
        if (c.user == null) {
            return html.append(link("need_login", null, null, "登录后查看收藏")).append(TAIL).toString();
        }
        int n = 0;
        JSONArray collections = server.list("collections");
        // Goes from the end of the kept list backwards, so the most recently added collections are
        // listed first. Entries that belong to other users, or whose post is gone, are skipped.
        for (int i = collections.size() - 1; i >= 0; i--) {
            JSONObject item = collections.getJSONObject(i);
            JSONObject share = find(server.list("shares"), "share_id", item.getString("share_id"));
            if (share == null || !c.uid.equals(item.getString("uid"))) {
                continue;
            }
            String author = FeedApi.authorUid(share);
            html.append("<div class=\"item\">");
            if (!isEmpty(share.getString("pic_url"))) {
                html.append("<img src=\"").append(esc(share.getString("pic_url"))).append("\" width=\"120\">");
            }
            html.append(link("go_video_detail", "share_id", share.getString("share_id"), share.getString("content")));
            // The author's link text comes from view, so an author with no real_name shows the
            // account name.
            html.append(link("go_user_page", "uid", author, view(server, author, c.uid).getString("real_name")));
            html.append("</div>");
            n++;
        }
        if (n == 0) {
            html.append("<p>还没有收藏，去首页看看吧</p>");
        }
        return html.append(TAIL).toString();
    }

    /** The coach application form; a posted form (name, mobile, years) is kept and ends with apply_finish. */
    static String coachPage(GolfServer server, GolfServer.Call c) throws Exception {
        StringBuilder html = head("申请成为教练");
        if (c.user == null) {
            return html.append("<p>请先登录</p>").append(TAIL).toString();
        }
        // Every posted form that has a name and a mobile stores a new application; years defaults
        // to an empty string, and mobile is not checked.
        if ("POST".equals(c.method) && !isEmpty(c.param("name")) && !isEmpty(c.param("mobile"))) {
            JSONObject apply = new JSONObject(true);
            apply.put("uid", c.uid);
            apply.put("name", c.param("name"));
            apply.put("mobile", c.param("mobile"));
            apply.put("years", c.param("years", ""));
            apply.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            server.list("coach_apply").add(apply);
        }
        // Once any application exists for the user, the page shows the confirmation instead of the
        // form. The name shown is taken from the user's first stored application, even after a
        // later post.
        for (JSONObject apply : items(server, "coach_apply")) {
            if (c.uid.equals(apply.getString("uid"))) {
                return html.append("<p>").append(esc(apply.getString("name")))
                        .append("，你的申请已提交，我们会在3个工作日内联系你。</p>")
                        .append(link("apply_finish", null, null, "完成")).append(TAIL).toString();
            }
        }
        return html.append("<form method=\"post\" action=\"{base}/wx/html?tpl=coachapply\">")
                .append("<p>姓名 <input name=\"name\"></p><p>手机 <input name=\"mobile\"></p>")
                .append("<p>教龄 <input name=\"years\"></p><p><input type=\"submit\" value=\"提交申请\"></p></form>")
                .append(TAIL).toString();
    }

    /** The offers of the seed, each with a shareCoupon link; signed out, a need_login link. */
    static String offersPage(GolfServer server, GolfServer.Call c) throws Exception {
        StringBuilder html = head("优惠活动");
        JSONArray offers = center(server).getJSONArray("offers");
        for (int i = 0; offers != null && i < offers.size(); i++) {
            JSONObject offer = offers.getJSONObject(i);
            html.append("<div class=\"item\"><h3>").append(esc(offer.getString("title"))).append("</h3><p>")
                    .append(esc(offer.getString("desc"))).append("</p>")
                    .append(c.user == null ? link("need_login", null, null, "登录领取")
                            : link("shareCoupon", "coupon", offer.getString("coupon"), "分享给好友"))
                    .append("</div>");
        }
        return html.append(TAIL).toString();
    }

    /**
     * Needs no sign-in. A missing point_rules list gives an empty list on the page.
     */
    static String rulesPage(GolfServer server) {
        StringBuilder html = head("积分规则");
        JSONArray rules = center(server).getJSONArray("point_rules");
        html.append("<ul>");
        for (int i = 0; rules != null && i < rules.size(); i++) {
            html.append("<li><b>").append(esc(rules.getJSONObject(i).getString("title"))).append("</b> ")
                    .append(esc(rules.getJSONObject(i).getString("desc"))).append("</li>");
        }
        return html.append("</ul>").append(TAIL).toString();
    }

    /** The signed-in user's golfer profile. */
    static String heroPage(GolfServer server, GolfServer.Call c) {
        StringBuilder html = head("我的球员档案");
        if (c.user == null) {
            return html.append("<p>请先登录</p>").append(TAIL).toString();
        }
        // The user is viewed as themselves, so the counts and the name fallback match what others
        // see in lists.
        JSONObject me = view(server, c.uid, c.uid);
        JSONObject count = me.getJSONObject("count");
        return html.append("<img src=\"").append(esc(me.getString("image"))).append("\" width=\"80\"><h3>")
                .append(esc(me.getString("real_name"))).append("</h3><p>").append(esc(me.getString("sign")))
                .append("</p><p>视频 ").append(count.getString("share")).append(" · 关注 ").append(count.getString("follow"))
                .append(" · 粉丝 ").append(count.getString("fans")).append("</p>").append(TAIL).toString();
    }

    /** The profile form of the hero page; a posted form updates the name and sign. */
    static String heroUpdatePage(GolfServer server, GolfServer.Call c) {
        // A post from a signed-in user runs updateUser and then renders the profile page. A bad
        // name or gender in the form makes updateUser throw its ApiError instead of returning a
        // page.
        if (c.user != null && "POST".equals(c.method)) {
            updateUser(c);
            return heroPage(server, c);
        }
        StringBuilder html = head("编辑球员档案");
        if (c.user == null) {
            return html.append("<p>请先登录</p>").append(TAIL).toString();
        }
        // The name field is filled from view, so it shows the account name when no real_name is
        // set. The sign field is filled from the raw user record.
        return html.append("<form method=\"post\" action=\"{base}/wx/html?tpl=heroupdate\"><p>昵称 <input name=\"real_name\" value=\"")
                .append(esc(view(server, c.uid, c.uid).getString("real_name"))).append("\"></p><p>签名 <input name=\"sign\" value=\"")
                .append(esc(c.user.getString("sign"))).append("\"></p><p><input type=\"submit\" value=\"保存\"></p></form>")
                .append(TAIL).toString();
    }

    private static final String TAIL = "</body></html>";

    private static StringBuilder head(String title) {
        // The title appears both in the document title and in the page heading.
        return new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h2>").append(title).append("</h2>");
    }

    /** An <a> to bdapi://hybrid?info={"action":action[,key:value]}. */
    private static String link(String action, String key, String value, String text) throws Exception {
        JSONObject info = new JSONObject(true);
        info.put("action", action);
        if (key != null) {
            info.put(key, value);
        }
        // The info JSON is URL-encoded as UTF-8 into the bdapi link. For example,
        // link("go_user_page", "uid", "7", text) carries info {"action":"go_user_page","uid":"7"}.
        // With a null key, only the action is sent. The link text is escaped, and each link sits
        // in its own paragraph.
        return "<p><a href=\"bdapi://hybrid?info=" + URLEncoder.encode(info.toJSONString(), "UTF-8") + "\">" + esc(text) + "</a></p>";
    }

    // ---- helpers ----

    /**
     * rows newest first by the numeric field key, those before cursor ("0" or absent = from the
     * newest), at most size: {flag: more rows remain, list}.
     */
    static JSONObject page(List<JSONObject> rows, final String key, String cursor, int size, String flag) {
        // Sorts the caller's list in place, newest first. A missing or non-numeric key counts as
        // 0, so such rows sink to the end. The difference is computed as a long and turned into
        // its sign, which avoids the overflow an int cast could cause.
        Collections.sort(rows, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                long d = parseLong(b.getString(key), 0) - parseLong(a.getString(key), 0);
                return d > 0 ? 1 : d < 0 ? -1 : 0;
            }
        });
        // With no cursor, or "0", every row qualifies. Otherwise only rows whose key is strictly
        // below the cursor qualify.
        long before = isEmpty(cursor) || "0".equals(cursor) ? Long.MAX_VALUE : parseLong(cursor, 0);
        JSONArray list = new JSONArray();
        int left = 0;
        for (JSONObject row : rows) {
            if (parseLong(row.getString(key), 0) < before) {
                // At least one row is taken even when size is 0 or negative. For example, times
                // 50, 40, 30 and 20 with cursor 40 and size 2 give 30 and 20 with the flag false.
                // The flag is a boolean, not "1" or "0".
                if (list.size() < Math.max(1, size)) {
                    list.add(row);
                } else {
                    left++;
                }
            }
        }
        JSONObject out = new JSONObject(true);
        out.put(flag, left > 0);
        out.put("list", list);
        return out;
    }

    /** The JSON objects of a kept list (a snapshot). */
    static List<JSONObject> items(GolfServer server, String name) {
        // Only the list is new, so sorting it leaves the kept list's order alone, and rows added
        // to the kept list during a loop over it are not seen.
        JSONArray list = server.list(name);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < list.size(); i++) {
            out.add(list.getJSONObject(i));
        }
        return out;
    }

    private static JSONObject center(GolfServer server) {
        JSONObject center = server.seed().getJSONObject("center");
        // A seed without "center" gives an empty object. Its getJSONArray then returns null, which
        // every caller here checks before looping.
        return center == null ? new JSONObject() : center;
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

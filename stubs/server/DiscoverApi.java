// Stand-in backend server: the endpoints of the app's discover screens. Written from this app's calls.
package server;

import static server.GolfServer.array;
import static server.GolfServer.esc;
import static server.GolfServer.find;
import static server.GolfServer.parseInt;
import static server.GolfServer.parseLong;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Actions and routes of the discover area, kept in the server's memory and answered from the seed.
 * <ul>
 * <li>Seed "discover" = {cities:[{id,name}], banners:[{city,title,desc,image,url}], courses:[{class_id, city,
 * title, english_name, desc, price, original_price, icon, issue_num, quota, level, level_str, ctype, ctype_str,
 * clasify_id, minus_limit, plus_limit, time, location, location_id}], coaches:[{id,name,title,intro,phone,image}],
 * coupon_amount}. FeedApi answers get_local_list and get_course_class (home and discover tab) from the
 * same cities, banners and courses; Retrofit banner/search answers the banners as {data:{banners:[{image,link,
 * title}]}}.</li>
 * <li>Course orders (CourseOrderInfo fields) in list("orders"), which CenterApi reads too: m_order_id a
 * sequence number, add_time the time in ms (the paging cursor), m_add_time the text the app shows. addorder
 * keeps an unpaid order (m_status 1) and answers the WeChat pay fields; only POST /wx/pay/notify (what WeChat's
 * servers call once a user has paid; nothing in the app calls it) marks it paid, with m_received_score = 5% of
 * its pay. A cancel (3) gives back the points spent (m_score 0). Derived when answered ({@link #view}): unpaid
 * past the class time = 4 (expired); paid: comment_status 1 before the class, 2 after it, 3 rated;
 * refund_status 2 more than 24 h before the class, else 1, 3 once a refund is asked.</li>
 * <li>Coupons: each user's own 5-character code is made from the uid; an order may use another user's code
 * (coupon_amount off). Kept: list("course_comments"), list("coupon_shares").</li>
 * </ul>
 */
final class DiscoverApi {

    static final String ORDERS = "orders";
    private static final long DAY = 24L * 3600 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastAddTime;
    private static int lastOrderId = 10000;

    private DiscoverApi() {
    }

    static void install(final GolfServer server) {
        server.action("check_coupon", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return checkCoupon(server, c); }
        });
        server.action("get_coupon_info", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return couponInfo(server, c); }
        });
        server.action("share_coupon", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return shareCoupon(server, c); }
        });
        server.action("addorder", new GolfServer.Action() {
            public Object run(GolfServer.Call c) throws Exception { return addOrder(server, c); }
        });
        server.action("get_pay_info", new GolfServer.Action() {
            public Object run(GolfServer.Call c) throws Exception { return payFields(ownOrder(server, c, "1")); }
        });
        server.action("myself", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return orderList(server, c); }
        });
        server.action("detail", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return view(ownOrder(server, c, null)); }
        });
        server.action("cancelorder", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return cancel(ownOrder(server, c, "1")); }
        });
        server.action("refund", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return refund(server, c); }
        });
        server.action("add_comment", new GolfServer.Action() {
            public Object run(GolfServer.Call c) { return addComment(server, c); }
        });
        server.sherrie("banner", "search", new GolfServer.Sherrie() {
            public JSONObject run(GolfServer.Call c, JSONObject postData) { return bannerSearch(server); }
        });
        server.route("/wx/pay/notify", new GolfServer.Route() {
            public GolfServer.Reply serve(GolfServer.Call c) throws Exception { return payNotify(server, c); }
        });
        server.page("coursedetail", new GolfServer.Page() {
            public String render(GolfServer.Call c) { return courseDetail(server, c.param("id")); }
        });
        server.page("coachdetail", new GolfServer.Page() {
            public String render(GolfServer.Call c) throws Exception { return coachDetail(server, c); }
        });
        server.page("promotionshare", new GolfServer.Page() {
            public String render(GolfServer.Call c) { return promotionShare(server, c.param("coupon", "")); }
        });
    }

    // ---- seed ----

    private static JSONArray seedList(GolfServer server, String key) {
        return array(server.seed().getJSONObject("discover"), key);
    }

    private static int couponAmount(GolfServer server) {
        JSONObject discover = server.seed().getJSONObject("discover");
        return discover == null ? 0 : discover.getIntValue("coupon_amount");
    }

    /** Retrofit banner/search (display_position app_feed_top; no caller in the app): every banner once. */
    private static JSONObject bannerSearch(GolfServer server) {
        JSONArray banners = new JSONArray();
        Set<String> links = new HashSet<String>();
        for (Object o : seedList(server, "banners")) {
            JSONObject b = (JSONObject) o;
            if (links.add(b.getString("url"))) {
                JSONObject banner = new JSONObject(true);
                banner.put("image", b.getString("image"));
                banner.put("link", b.getString("url"));
                banner.put("title", b.getString("title"));
                banners.add(banner);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("banners", banners);
        JSONObject answer = new JSONObject(true);
        answer.put("data", data);
        return answer;
    }

    // ---- coupons ----

    /** The user's own 5-character promo code, made from the uid. */
    static String couponOf(String uid) {
        String code = Long.toString((uid.hashCode() & 0x7fffffffL) % 60466176L, 36).toUpperCase();
        while (code.length() < 5) {
            code = "0" + code;
        }
        return code;
    }

    /** uid of the user whose code this is, or null. */
    private static String couponOwner(GolfServer server, String code) {
        for (JSONObject user : server.users()) {
            if (couponOf(user.getString("uid")).equalsIgnoreCase(code)) {
                return user.getString("uid");
            }
        }
        return null;
    }

    /** data.uid = the code's owner ("" when nobody has it); one's own code is errno 6. */
    private static Object checkCoupon(GolfServer server, GolfServer.Call c) {
        String owner = couponOwner(server, c.param("coupon", ""));
        if (owner != null && owner.equals(c.uid)) {
            throw new GolfServer.ApiError("6", "own coupon");
        }
        JSONObject data = new JSONObject(true);
        data.put("uid", owner == null ? "" : owner);
        return data;
    }

    /** The user's code and how many users have ordered with it. */
    private static Object couponInfo(GolfServer server, GolfServer.Call c) {
        String code = couponOf(c.needUser().getString("uid"));
        Set<String> invited = new HashSet<String>();
        for (Object o : server.list(ORDERS)) {
            JSONObject order = (JSONObject) o;
            if (code.equalsIgnoreCase(order.getString("m_coupon"))) {
                invited.add(order.getString("m_user_id"));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("coupon", code);
        data.put("invite", String.valueOf(invited.size()));
        return data;
    }

    private static Object shareCoupon(GolfServer server, GolfServer.Call c) {
        JSONObject share = new JSONObject(true);
        share.put("uid", c.needUser().getString("uid"));
        share.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        server.list("coupon_shares").add(share);
        return null;
    }

    // ---- orders ----

    /**
     * J29: keeps an order of course cid for the member; coupon = another user's code, useScore=1 spends the
     * user's points (one yuan each). Nothing left to pay: the order is paid at once (errno 10013, as the app
     * reads it); else it stays unpaid and the answer is the WeChat pay request for it.
     */
    private static Object addOrder(GolfServer server, GolfServer.Call c) throws Exception {
        String uid = c.needUser().getString("uid");
        JSONObject course = find(seedList(server, "courses"), "class_id", c.param("cid"));
        int count = parseInt(c.param("buy_num"), -1);
        if (course == null || count < course.getIntValue("minus_limit") || count > course.getIntValue("plus_limit")
                || !course.getString("location_id").equals(c.param("locationId"))
                || empty(c.param("name")) || empty(c.param("mobile"))) {
            throw new GolfServer.ApiError("10000", "bad order");
        }
        String coupon = c.param("coupon", "");
        String owner = coupon.length() == 0 ? null : couponOwner(server, coupon);
        if (coupon.length() > 0 && (owner == null || owner.equals(uid))) {
            throw new GolfServer.ApiError("10000", "bad coupon");
        }
        int total = course.getIntValue("price") * count;
        int pay = Math.max(0, total - (owner == null ? 0 : couponAmount(server)));
        int score = "1".equals(c.param("useScore")) ? Math.max(0, Math.min(pay, points(server, c))) : 0;
        pay -= score;
        long now = System.currentTimeMillis();
        lastAddTime = Math.max(now, lastAddTime + 1);
        JSONObject order = new JSONObject(true);
        order.put("m_order_id", String.valueOf(++lastOrderId));
        order.put("m_user_id", uid);
        order.put("m_cid", course.getString("class_id"));
        order.put("class_id", course.getString("class_id"));
        order.put("name", course.getString("title"));
        order.put("level_str", course.getString("level_str"));
        order.put("location_name", course.getString("location"));
        order.put("m_location_id", course.getString("location_id"));
        order.put("begin_time", course.getString("time"));
        order.put("m_buy_num", String.valueOf(count));
        order.put("original_price", String.valueOf(total));
        order.put("m_total_amuont", String.valueOf(total));
        order.put("m_pay_amount", String.valueOf(pay));
        order.put("m_score", String.valueOf(score));
        order.put("m_coupon", coupon.toUpperCase());
        order.put("m_received_score", "0");
        order.put("m_status", "1");
        order.put("comment_status", "1");
        order.put("refund_status", "1");
        order.put("add_time", String.valueOf(lastAddTime));
        order.put("m_add_time", format(now));
        order.put("m_pay_time", "");
        order.put("member_name", c.param("name"));
        order.put("member_mobile", c.param("mobile"));
        order.put("m_member_id", c.param("id", ""));
        order.put("m_appid", "wx5f2b6d0c8e3a4917");
        order.put("prepay_id", "wx" + lastAddTime + hex(4));
        server.list(ORDERS).add(order);
        if (pay == 0) {
            paid(order);
            throw new GolfServer.ApiError("10013", "paid in full");
        }
        return payFields(order);
    }

    /** The user's points as score_list (CenterApi) counts them. */
    private static int points(GolfServer server, GolfServer.Call c) {
        GolfServer.Call query = new GolfServer.Call("GET", GolfServer.API_QUERY);
        query.uid = c.uid;
        query.user = c.user;
        CenterApi.scoreList(server, query);
        return query.top.getIntValue("score");
    }

    private static void paid(JSONObject order) {
        order.put("m_status", "2");
        order.put("m_pay_time", format(System.currentTimeMillis()));
        order.put("m_received_score", String.valueOf(order.getIntValue("m_pay_amount") * 5 / 100));
    }

    private static Object cancel(JSONObject order) {
        order.put("m_status", "3");
        order.put("m_score", "0");
        return null;
    }

    /** The fields of a WeChat pay request for the order's prepay id, signed (MD5) with the stand-in's key. */
    private static JSONObject payFields(JSONObject order) throws Exception {
        JSONObject pay = new JSONObject(true);
        pay.put("appid", order.getString("m_appid"));
        pay.put("noncestr", hex(16));
        pay.put("packageValue", "Sign=WXPay");
        pay.put("partnerid", "1900000109");
        pay.put("prepayid", order.getString("prepay_id"));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (String key : pay.keySet()) {
            text.append(key).append('=').append(pay.getString(key)).append('&');
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.append("key=golfstandin").toString().getBytes("UTF-8"));
        StringBuilder sign = new StringBuilder();
        for (byte b : md5) {
            sign.append(String.format("%02X", b & 0xff));
        }
        pay.put("sign", sign.toString());
        return pay;
    }

    /** The user's order order_id; with status, its (derived) m_status must be that. */
    private static JSONObject ownOrder(GolfServer server, GolfServer.Call c, String status) {
        String uid = c.needUser().getString("uid");
        JSONObject order = find(server.list(ORDERS), "m_order_id", c.param("order_id"));
        if (order == null || !uid.equals(order.getString("m_user_id"))) {
            throw new GolfServer.ApiError("10106", "no such order");
        }
        if (status != null && !status.equals(view(order).getString("m_status"))) {
            throw new GolfServer.ApiError("10000", "order state");
        }
        return order;
    }

    /** A copy of the order with the states that follow from the class time. */
    static JSONObject view(JSONObject order) {
        JSONObject v = new JSONObject(true);
        v.putAll(order);
        long begin = parseTime(order.getString("begin_time"));
        long now = System.currentTimeMillis();
        String status = order.getString("m_status");
        if ("1".equals(status) && now >= begin) {
            v.put("m_status", "4");
        } else if ("2".equals(status) && "1".equals(order.getString("refund_status"))) {
            if (!"3".equals(order.getString("comment_status"))) {
                v.put("comment_status", now >= begin ? "2" : "1");
            }
            v.put("refund_status", begin - now > DAY ? "2" : "1");
        }
        return v;
    }

    /** J30: the user's orders, newest first; status 0 all, 1 to pay, 2 to rate; paged by add_time. */
    private static Object orderList(GolfServer server, GolfServer.Call c) {
        String uid = c.needUser().getString("uid");
        String status = c.param("status", "0");
        long before = parseLong(c.param("page_time", "0"), 0);
        int size = Math.max(1, parseInt(c.param("page_size", "20"), -1));
        JSONArray page = new JSONArray();
        JSONArray orders = server.list(ORDERS);
        for (int i = orders.size() - 1; i >= 0 && page.size() < size; i--) {
            JSONObject order = view(orders.getJSONObject(i));
            boolean wanted = "0".equals(status) || ("1".equals(status) && "1".equals(order.getString("m_status")))
                    || ("2".equals(status) && "2".equals(order.getString("m_status"))
                    && "2".equals(order.getString("comment_status")));
            if (uid.equals(order.getString("m_user_id")) && wanted
                    && (before == 0 || parseLong(order.getString("add_time"), 0) < before)) {
                page.add(order);
            }
        }
        return page;
    }

    /** A paid order more than 24 h before its class: reason_id 1-4 and a note; the refund is then under way. */
    private static Object refund(GolfServer server, GolfServer.Call c) {
        JSONObject order = ownOrder(server, c, "2");
        int reason = parseInt(c.param("reason_id"), -1);
        if (!"2".equals(view(order).getString("refund_status")) || reason < 1 || reason > 4) {
            throw new GolfServer.ApiError("10000", "no refund");
        }
        order.put("refund_status", "3");
        order.put("refund_reason", String.valueOf(reason));
        order.put("refund_instruction", c.param("instruction", ""));
        return null;
    }

    /** Rates a paid order after its class, once (10108 after that). */
    private static Object addComment(GolfServer server, GolfServer.Call c) {
        JSONObject order = ownOrder(server, c, "2");
        if (!"2".equals(view(order).getString("comment_status"))) {
            throw new GolfServer.ApiError("10108", "not to rate");
        }
        order.put("comment_status", "3");
        JSONObject comment = new JSONObject(true);
        for (String key : new String[] {"order_id", "course_star", "location_id", "location_star", "coach_id",
                "coach_star", "comment", "anon"}) {
            comment.put(key, c.param(key));
        }
        comment.put("class_id", order.getString("class_id"));
        comment.put("uid", order.getString("m_user_id"));
        server.list("course_comments").add(comment);
        return null;
    }

    /** WeChat's notice that the order with prepay_id was paid (errno 0), as its servers would send it. */
    private static GolfServer.Reply payNotify(GolfServer server, GolfServer.Call c) throws Exception {
        JSONObject order = find(server.list(ORDERS), "prepay_id", c.param("prepay_id"));
        JSONObject answer = new JSONObject(true);
        answer.put("errno", order == null || !"1".equals(view(order).getString("m_status")) ? "1" : "0");
        if (order != null && "0".equals(answer.getString("errno"))) {
            paid(order);
        }
        return server.json(answer);
    }

    // ---- pages ----

    /** J27/J29: a course with its class, and the booking button that calls the app's open.openActivity. */
    private static String courseDetail(GolfServer server, String id) {
        JSONObject course = find(seedList(server, "courses"), "class_id", id);
        if (course == null) {
            return html("课程不存在", "<p>课程不存在或已下架</p>");
        }
        JSONObject time = new JSONObject(true);
        time.put("time", course.getString("time"));
        time.put("location", course.getString("location"));
        time.put("locationId", course.getString("location_id"));
        JSONArray times = new JSONArray();
        times.add(time);
        JSONObject pay = new JSONObject(true);
        pay.put("classId", course.getString("class_id"));
        pay.put("cName", course.getString("title"));
        pay.put("levelStr", course.getString("level_str"));
        pay.put("level", course.getString("level"));
        pay.put("payAmmount", course.getString("price"));
        pay.put("buyNum", course.getString("minus_limit"));
        pay.put("minuslimit", course.getString("minus_limit"));
        pay.put("pluslimit", course.getString("plus_limit"));
        pay.put("timeLocation", times);
        pay.put("ctype", course.getString("ctype"));
        pay.put("ctypeStr", course.getString("ctype_str"));
        pay.put("clasifyId", course.getString("clasify_id"));
        pay.put("userType", "1");
        pay.put("quota", course.getString("quota"));
        JSONObject share = new JSONObject(true);
        share.put("title", course.getString("title"));
        share.put("desc", course.getString("desc"));
        String body = "<img src=\"" + esc(course.getString("icon")) + "\" width=\"100%\">"
                + "<h2>" + esc(course.getString("title")) + "</h2><p>" + esc(course.getString("english_name")) + " · "
                + esc(course.getString("level_str")) + " · " + esc(course.getString("ctype_str")) + "</p>"
                + "<p>" + esc(course.getString("desc")) + "</p>"
                + "<p>开课时间：" + esc(course.getString("time")) + "<br>上课地点：" + esc(course.getString("location")) + "</p>"
                + "<p>￥" + esc(course.getString("price")) + " <s>￥" + esc(course.getString("original_price"))
                + "</s> 剩余名额" + esc(course.getString("quota")) + "个</p>"
                + "<a id=\"client-confirm\" href=\"#\">在客户端中打开</a> "
                + "<button id=\"buy\" onclick=\"open.openActivity(JSON.stringify(payInfo))\">立即报名</button>"
                + "<script>var payInfo = " + pay.toJSONString() + ";\n"
                + "if (window.open && open.share) { open.share(JSON.stringify(" + share.toJSONString() + ")); }</script>";
        return html(course.getString("title"), body);
    }

    /** J32: a coach with a call link; in the app (no type=share) it reports load_finish with the coach's id. */
    private static String coachDetail(GolfServer server, GolfServer.Call c) throws Exception {
        JSONObject coach = find(seedList(server, "coaches"), "id", c.param("coach_id"));
        if (coach == null) {
            return html("教练不存在", "<p>教练不存在</p>");
        }
        String body = "<img src=\"" + esc(coach.getString("image")) + "\" width=\"120\"><h2>" + esc(coach.getString("name"))
                + "</h2><p>" + esc(coach.getString("title")) + "</p><p>" + esc(coach.getString("intro")) + "</p>"
                + "<a id=\"call\" href=\"tel:" + esc(coach.getString("phone")) + "\">电话咨询 " + esc(coach.getString("phone")) + "</a>";
        if (!"share".equals(c.param("type"))) {
            JSONObject info = new JSONObject(true);
            info.put("action", "load_finish");
            info.put("uid", coach.getString("id"));
            body += "<script>location.href = \"bdapi://hybrid?info=" + URLEncoder.encode(info.toJSONString(), "UTF-8")
                    + "\";</script>";
        }
        return html(coach.getString("name"), body);
    }

    /** J31: the page an invite shares: the inviter's code and the courses it can be used for. */
    private static String promotionShare(GolfServer server, String coupon) {
        StringBuilder body = new StringBuilder("<h2>超值体验高尔夫球</h2><p>报名时输入我的优惠码 <b id=\"coupon\">")
                .append(esc(coupon)).append("</b>，立减").append(couponAmount(server)).append("元</p><ul>");
        for (Object o : seedList(server, "courses")) {
            JSONObject course = (JSONObject) o;
            body.append("<li><a href=\"{base}/wx/html?tpl=coursedetail&id=").append(course.getString("class_id"))
                    .append("\">").append(esc(course.getString("title"))).append(" ￥").append(course.getString("price"))
                    .append("</a></li>");
        }
        return html("优惠码", body.append("</ul>").toString());
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>" + body
                + "</body></html>";
    }

    // ---- helpers ----

    private static boolean empty(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    private static long parseTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        } catch (RuntimeException e) {
            return Long.MAX_VALUE;
        }
    }

    private static String hex(int bytes) {
        byte[] r = new byte[bytes];
        RANDOM.nextBytes(r);
        StringBuilder sb = new StringBuilder();
        for (byte b : r) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

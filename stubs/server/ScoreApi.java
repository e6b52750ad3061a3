// Stand-in backend server: the endpoints of the app's score screens. Written from this app's calls.
package server;

import static server.GolfServer.parseInt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Actions and routes of the score area, kept in the server's memory and answered from the seed.
 * Retrofit operations sherrie/golf?type=club|scorecard|footprint; the user is the post_data's BDUSS.
 * Seed key "score": clubs (title, t_type, province, city, city_id, point_x = lng, point_y = lat,
 * holes, logo, images, tee_position[], course[{title, hole[{no, par}]}]) and provinces (title,
 * point_x, point_y, next_zoom). Kept lists (each item with the owner's "uid"): "scorecards" (the
 * card as the app sends it, with _id, _modify_time in ms, content_url, date_ts in s) and
 * "footprints" (_id, club, date, date_ts, gross_score, handicap, content_url). H5 pages: score_card
 * (a card or footprint by id) and score_club (a club by title).
 */
final class ScoreApi {

    private static final String[] EVENTS = {"club/nearby", "club/frequent", "club/sug", "club/search",
        "club/detail", "scorecard/add", "scorecard/madd", "scorecard/all", "scorecard/detail",
        "scorecard/delete", "scorecard/search", "footprint/beforeAdd", "footprint/save", "footprint/delete",
        "footprint/search", "footprint/mapGlobal", "footprint/mapProvince", "footprint/nearbyClubWithoutFootprint"};
    private static final double NEARBY_KM = 100;
    private static final double AT_CLUB_KM = 5;

    private final GolfServer server;
    private long seq;
    private long lastTime;

    private ScoreApi(GolfServer server) {
        this.server = server;
    }

    static void install(final GolfServer server) {
        final ScoreApi api = new ScoreApi(server);
        for (final String name : EVENTS) {
            String[] te = name.split("/");
            server.sherrie(te[0], te[1], new GolfServer.Sherrie() {
                @Override
                public JSONObject run(GolfServer.Call c, JSONObject p) throws Exception {
                    return api.run(name, c, p);
                }
            });
        }
        server.page("score_card", new GolfServer.Page() {
            @Override
            public String render(GolfServer.Call c) {
                return api.cardPage(c.param("id"));
            }
        });
        server.page("score_club", new GolfServer.Page() {
            @Override
            public String render(GolfServer.Call c) {
                return api.clubPage(c.param("title"));
            }
        });
    }

    private JSONObject run(String name, GolfServer.Call c, JSONObject p) throws Exception {
        switch (name) {
            case "club/nearby": return data("clubs", nearby(p));
            case "club/frequent": return data("clubs", frequent(uid(c)));
            case "club/sug": return data("clubs", find(p, true));
            case "club/search": return data("clubs", find(p, false));
            case "club/detail": return data(null, clubDetail(p.getString("title")));
            case "scorecard/add": return field("_id", saveCard(uid(c), p).getString("_id"));
            case "scorecard/madd": return data(null, multiAdd(uid(c), p.getJSONArray("scorecards")));
            case "scorecard/all": return data("scorecards", allCards(uid(c)));
            case "scorecard/detail": return data(null, cardDetail(uid(c), p.getString("_id")));
            case "scorecard/delete": remove("scorecards", uid(c), p.getString("_id")); return null;
            case "scorecard/search": return data(null, searchCards(uid(c), p));
            case "footprint/beforeAdd": return data("footprints", sameDay(uid(c), p.getString("club"), p.getString("date")));
            case "footprint/save": return field("_id", saveFootprint(uid(c), p));
            case "footprint/delete": remove("footprints", uid(c), p.getString("_id")); return null;
            case "footprint/search": return data(null, searchFootprints(uid(c), p));
            case "footprint/mapGlobal": return data("provinces", mapGlobal(uid(c), p));
            case "footprint/mapProvince": return data("clubs", mapProvince(uid(c), p));
            default: return data("clubs", clubWithoutFootprint(uid(c), p));
        }
    }

    // ---- clubs ----

    /** Clubs within NEARBY_KM of point_x (lng) / point_y (lat), nearest first; no point: the city's clubs. */
    private JSONArray nearby(JSONObject p) {
        double[] at = point(p);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject club : clubs()) {
            if (at != null ? km(at, club) <= NEARBY_KM : club.getString("city_id").equals(p.getString("city_id"))) {
                found.add(club);
            }
        }
        return beans(found, at);
    }

    /** The clubs of the user's cards and footprints, most played first. */
    private JSONArray frequent(String uid) {
        final Map<String, Integer> count = new LinkedHashMap<String, Integer>();
        for (JSONObject item : mine("scorecards", uid)) {
            count(count, item.getString("club"));
        }
        for (JSONObject item : mine("footprints", uid)) {
            count(count, item.getString("club"));
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (String title : count.keySet()) {
            if (club(title) != null) {
                found.add(club(title));
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return count.get(b.getString("title")) - count.get(a.getString("title"));
            }
        });
        return beans(found, null);
    }

    /** sug: titles holding the keyword (10 at most); search: titles, cities or provinces holding it. */
    private JSONArray find(JSONObject p, boolean sug) {
        final double[] at = point(p);
        String s = p.getString("s") == null ? "" : p.getString("s").trim();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject club : clubs()) {
            String where = sug ? club.getString("title") : club.getString("title") + club.getString("city") + club.getString("province");
            if (s.length() > 0 && where.contains(s)) {
                found.add(club);
            }
        }
        return beans(sug && found.size() > 10 ? found.subList(0, 10) : found, at);
    }

    private JSONObject clubDetail(String title) {
        JSONObject club = club(title);
        if (club == null) {
            throw new GolfServer.ApiError("1", "no such club");
        }
        JSONObject d = new JSONObject(true);
        d.put("title", club.getString("title"));
        d.put("tee_position", club.getJSONArray("tee_position"));
        d.put("course", club.getJSONArray("course"));
        return d;
    }

    /** ClubBean rows, nearest first with their distance when a point is given. */
    private JSONArray beans(List<JSONObject> clubs, final double[] at) {
        List<JSONObject> sorted = new ArrayList<JSONObject>(clubs);
        if (at != null) {
            Collections.sort(sorted, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Double.compare(km(at, a), km(at, b));
                }
            });
        }
        JSONArray out = new JSONArray();
        for (JSONObject club : sorted) {
            JSONObject b = new JSONObject(true);
            for (String key : new String[] {"title", "t_type", "province", "city", "holes", "logo", "images"}) {
                b.put(key, club.getString(key));
            }
            if (at != null) {
                b.put("distance", String.format(Locale.US, "%.1fkm", km(at, club)));
            }
            out.add(b);
        }
        return out;
    }

    // ---- score cards ----

    /** Adds the card, or replaces the user's card of the same _id. */
    private JSONObject saveCard(String uid, JSONObject card) {
        JSONObject old = item("scorecards", uid, card.getString("_id"));
        JSONObject kept = new JSONObject(true);
        kept.putAll(card);
        kept.remove("BDUSS");
        kept.put("uid", uid);
        kept.put("_id", old != null ? old.getString("_id") : newId());
        kept.put("_modify_time", String.valueOf(now()));
        kept.put("content_url", "{base}/wx/html?tpl=score_card&id=" + kept.getString("_id"));
        if (kept.getLongValue("date_ts") <= 0) {
            kept.put("date_ts", dateTs(kept.getString("date")));
        }
        if (old != null) {
            server.list("scorecards").set(server.list("scorecards").indexOf(old), kept);
        } else {
            server.list("scorecards").add(kept);
        }
        return kept;
    }

    /** One result per card, in the request's order; status 2 deletes; an unknown _id fails (-1). */
    private JSONArray multiAdd(String uid, JSONArray cards) {
        JSONArray out = new JSONArray();
        for (int i = 0; cards != null && i < cards.size(); i++) {
            JSONObject card = cards.getJSONObject(i);
            String id = card.getString("_id");
            JSONObject r = new JSONObject(true);
            if (id != null && item("scorecards", uid, id) == null) {
                r.put("_id", id);
                r.put("status", -1);
            } else if (card.getIntValue("status") == 2) {
                remove("scorecards", uid, id);
                r.put("_id", id);
                r.put("_modify_time", String.valueOf(now()));
                r.put("status", 2);
            } else {
                JSONObject kept = saveCard(uid, card);
                r.put("_id", kept.getString("_id"));
                r.put("_modify_time", kept.getString("_modify_time"));
                r.put("content_url", kept.getString("content_url"));
                r.put("status", kept.getIntValue("status"));
            }
            out.add(r);
        }
        return out;
    }

    private JSONArray allCards(String uid) {
        JSONArray out = new JSONArray();
        for (JSONObject card : mine("scorecards", uid)) {
            JSONObject c = new JSONObject(true);
            c.putAll(card);
            c.remove("uid");
            out.add(c);
        }
        return out;
    }

    /** A card, or a footprint with the holes of the user's card of that club and day. */
    private JSONObject cardDetail(String uid, String id) {
        JSONObject card = item("scorecards", uid, id);
        JSONObject fp = item("footprints", uid, id);
        if (card == null && fp == null) {
            throw new GolfServer.ApiError("1", "no such card");
        }
        JSONObject d = new JSONObject(true);
        if (fp != null) {
            List<JSONObject> cards = sameDayItems("scorecards", uid, fp.getString("club"), fp.getString("date"));
            card = cards.isEmpty() ? null : cards.get(0);
        }
        if (card != null) {
            d.putAll(card);
            d.remove("uid");
            d.put("scoring_statistic", scoring(card.getJSONArray("holes")));
        }
        JSONObject from = fp != null ? fp : card;
        for (String key : new String[] {"_id", "club", "date", "date_ts", "content_url"}) {
            d.put(key, from.get(key));
        }
        d.put("club_index_url", "{base}/wx/html?tpl=score_club&title=" + encode(from.getString("club")));
        List<JSONObject> fps = fp != null ? Collections.singletonList(fp)
                : sameDayItems("footprints", uid, card.getString("club"), card.getString("date"));
        if (!fps.isEmpty()) {
            JSONObject brief = new JSONObject(true);
            brief.put("gross_score", fps.get(0).getString("gross_score"));
            brief.put("handicap", fps.get(0).getString("handicap"));
            d.put("footprint", brief);
        }
        return d;
    }

    private JSONObject searchCards(String uid, JSONObject p) {
        List<JSONObject> cards = mine("scorecards", uid);
        sortByDate(cards);
        int size = Math.max(1, p.getIntValue("page_size") > 0 ? p.getIntValue("page_size") : 15);
        int from = Math.max(0, (Math.max(1, p.getIntValue("page_idx")) - 1) * size);
        JSONArray rows = new JSONArray();
        int holes = 0, putt = 0, gir = 0, fairway = 0, full = 0, toParSum = 0;
        for (int i = 0; i < cards.size(); i++) {
            JSONObject card = cards.get(i);
            JSONObject s = scoring(card.getJSONArray("holes"));
            int played = s.getIntValue("played");
            holes += played;
            putt += s.getIntValue("putt");
            gir += s.getIntValue("gir_count");
            fairway += s.getIntValue("fairway_count");
            if (played > 0 && played == s.getIntValue("hole_count")) {
                full++;
                toParSum += s.getIntValue("to_par");
            }
            if (i >= from && i < from + size) {
                JSONObject row = new JSONObject(true);
                row.put("_id", card.getString("_id"));
                row.put("date", card.getString("date"));
                row.put("club", card.getString("club"));
                row.put("to_par", signed(s.getIntValue("to_par")));
                row.put("gross_score", s.getString("gross_score"));
                row.put("status", String.valueOf(card.getIntValue("status")));
                rows.add(row);
            }
        }
        JSONObject stat = new JSONObject(true);
        if (full > 0) {
            stat.put("handicap", oneDigit(0.96 * toParSum / full));
        }
        if (holes > 0) {
            stat.put("putt", String.valueOf(Math.round(1.0f * putt / holes)));
            stat.put("gir", oneDigit(100.0 * gir / holes));
            stat.put("fhr", oneDigit(100.0 * fairway / holes));
        }
        JSONObject meta = new JSONObject(true);
        meta.put("has_next", from + size < cards.size() ? 1 : 0);
        JSONObject d = new JSONObject(true);
        d.put("meta", meta);
        d.put("statistic", stat);
        d.put("scorecards", rows);
        return d;
    }

    /** The figures of the played holes (stroke > 0), as the app's card pages read them. */
    private static JSONObject scoring(JSONArray holes) {
        int[] n = new int[13];
        String[] names = {"eagle", "birdie", "par", "bogey", "double_bogey", "gross_score", "putt",
            "gir_count", "fairway_count", "sand", "penalty", "played", "to_par"};
        for (int i = 0; holes != null && i < holes.size(); i++) {
            JSONObject h = holes.getJSONObject(i);
            int stroke = parseInt(h.getString("stroke"), 0), putt = parseInt(h.getString("putt"), 0);
            if (stroke <= 0) {
                continue;
            }
            int toPar = stroke - parseInt(h.getString("par"), 0);
            n[toPar <= -2 ? 0 : toPar >= 2 ? 4 : toPar + 2]++;
            n[5] += stroke;
            n[6] += putt;
            n[7] += stroke - putt == 1 || stroke - putt == 2 ? 1 : 0;
            n[8] += "middle".equals(h.getString("fairway")) ? 1 : 0;
            n[9] += parseInt(h.getString("sand"), 0);
            n[10] += parseInt(h.getString("penalty"), 0);
            n[11]++;
            n[12] += toPar;
        }
        JSONObject s = new JSONObject(true);
        for (int i = 0; i < names.length; i++) {
            s.put(names[i], String.valueOf(n[i]));
        }
        s.put("hole_count", String.valueOf(holes == null ? 0 : holes.size()));
        s.put("gir", String.valueOf(n[11] > 0 ? n[7] * 100 / n[11] : 0));
        s.put("fairway_hits", String.valueOf(n[11] > 0 ? n[8] * 100 / n[11] : 0));
        return s;
    }

    // ---- footprints ----

    /** merge_order "1" with an _id replaces that footprint; otherwise a new one is added. */
    private String saveFootprint(String uid, JSONObject p) {
        String club = p.getString("club");
        if (club == null || club.length() == 0) {
            throw new GolfServer.ApiError("1", "no club");
        }
        JSONObject fp;
        if ("1".equals(p.getString("merge_order"))) {
            fp = item("footprints", uid, p.getString("_id"));
            if (fp == null) {
                throw new GolfServer.ApiError("1", "no footprint to replace");
            }
        } else {
            fp = new JSONObject(true);
            fp.put("uid", uid);
            fp.put("_id", newId());
            fp.put("content_url", "{base}/wx/html?tpl=score_card&id=" + fp.getString("_id"));
            server.list("footprints").add(fp);
        }
        String gross = p.getString("gross_score");
        JSONObject seedClub = club(club);
        int par = 0;
        for (int i = 0; seedClub != null && i < 2 && i < seedClub.getJSONArray("course").size(); i++) {
            JSONArray hole = seedClub.getJSONArray("course").getJSONObject(i).getJSONArray("hole");
            for (int j = 0; j < hole.size(); j++) {
                par += hole.getJSONObject(j).getIntValue("par");
            }
        }
        fp.put("club", club);
        fp.put("date", p.getString("date"));
        fp.put("date_ts", dateTs(p.getString("date")));
        fp.put("gross_score", gross == null ? "" : gross);
        fp.put("handicap", parseInt(gross, 0) > 0 && par > 0 ? signed(parseInt(gross, 0) - par) : "");
        fp.put("_modify_time", String.valueOf(now()));
        return fp.getString("_id");
    }

    private JSONArray sameDay(String uid, String club, String date) {
        return publicFootprints(sameDayItems("footprints", uid, club, date));
    }

    private JSONObject searchFootprints(String uid, JSONObject p) {
        String club = p.getString("club");
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (JSONObject fp : mine("footprints", uid)) {
            if (club == null || club.equals(fp.getString("club"))) {
                all.add(fp);
            }
        }
        sortByDate(all);
        int size = Math.max(1, parseInt(p.getString("page_size"), 0) > 0 ? parseInt(p.getString("page_size"), 0) : 15);
        int from = Math.max(0, (Math.max(1, parseInt(p.getString("page_idx"), 0)) - 1) * size);
        List<String> clubs = new ArrayList<String>();
        int rounds = 0, toPar = 0;
        for (JSONObject fp : all) {
            if (!clubs.contains(fp.getString("club"))) {
                clubs.add(fp.getString("club"));
            }
            if (fp.getString("handicap").length() > 0) {
                rounds++;
                toPar += parseInt(fp.getString("handicap"), 0);
            }
        }
        JSONObject stat = new JSONObject(true);
        stat.put("total_count", String.valueOf(all.size()));
        stat.put("club_count", String.valueOf(clubs.size()));
        stat.put("handicap", rounds > 0 ? oneDigit(0.96 * toPar / rounds) : "");
        JSONObject meta = new JSONObject(true);
        meta.put("total", all.size());
        meta.put("has_next", from + size < all.size() ? 1 : 0);
        JSONObject d = new JSONObject(true);
        d.put("statistic", stat);
        d.put("meta", meta);
        d.put("footprints", publicFootprints(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
        return d;
    }

    /** The user's footprints counted per province, for provinces inside the given bound. */
    private JSONArray mapGlobal(String uid, JSONObject p) {
        Map<String, Integer> count = new LinkedHashMap<String, Integer>();
        for (JSONObject fp : mine("footprints", uid)) {
            JSONObject club = club(fp.getString("club"));
            if (club != null) {
                count(count, club.getString("province"));
            }
        }
        JSONArray out = new JSONArray();
        JSONArray provinces = server.seed().getJSONObject("score").getJSONArray("provinces");
        for (int i = 0; i < provinces.size(); i++) {
            JSONObject province = provinces.getJSONObject(i);
            if (count.containsKey(province.getString("title")) && inBound(p, province)) {
                JSONObject m = new JSONObject(true);
                m.putAll(province);
                m.put("count", String.valueOf(count.get(province.getString("title"))));
                out.add(m);
            }
        }
        return out;
    }

    /** The user's footprints per club (the newest three with it), for clubs inside the given bound. */
    private JSONArray mapProvince(String uid, JSONObject p) {
        JSONArray out = new JSONArray();
        for (JSONObject club : clubs()) {
            List<JSONObject> fps = new ArrayList<JSONObject>();
            for (JSONObject fp : mine("footprints", uid)) {
                if (club.getString("title").equals(fp.getString("club"))) {
                    fps.add(fp);
                }
            }
            if (!fps.isEmpty() && inBound(p, club)) {
                sortByDate(fps);
                JSONObject m = new JSONObject(true);
                m.put("title", club.getString("title"));
                m.put("count", String.valueOf(fps.size()));
                m.put("point_x", club.getString("point_x"));
                m.put("point_y", club.getString("point_y"));
                m.put("url", "{base}/wx/html?tpl=score_club&title=" + encode(club.getString("title")));
                m.put("footprints", publicFootprints(fps.subList(0, Math.min(3, fps.size()))));
                out.add(m);
            }
        }
        return out;
    }

    /** The nearest club within AT_CLUB_KM of the point where the user has no footprint today. */
    private JSONArray clubWithoutFootprint(String uid, JSONObject p) {
        double[] at = point(p);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        JSONObject best = null;
        for (JSONObject club : clubs()) {
            if (at != null && km(at, club) <= AT_CLUB_KM && sameDayItems("footprints", uid, club.getString("title"), today).isEmpty()
                    && (best == null || km(at, club) < km(at, best))) {
                best = club;
            }
        }
        JSONArray out = new JSONArray();
        if (best != null) {
            JSONObject m = new JSONObject(true);
            for (String key : new String[] {"title", "point_x", "point_y"}) {
                m.put(key, best.getString(key));
            }
            m.put("count", "0");
            out.add(m);
        }
        return out;
    }

    private static JSONArray publicFootprints(List<JSONObject> fps) {
        JSONArray out = new JSONArray();
        for (JSONObject fp : fps) {
            JSONObject b = new JSONObject(true);
            for (String key : new String[] {"_id", "club", "date", "gross_score", "handicap", "content_url"}) {
                b.put(key, fp.getString(key));
            }
            out.add(b);
        }
        return out;
    }

    // ---- pages ----

    private String cardPage(String id) {
        JSONObject card = null;
        for (String list : new String[] {"scorecards", "footprints"}) {
            for (Object o : server.list(list)) {
                if (((JSONObject) o).getString("_id").equals(id)) {
                    card = (JSONObject) o;
                }
            }
        }
        if (card == null) {
            return page("记分卡", "<p>记分卡不存在</p>");
        }
        StringBuilder sb = new StringBuilder("<h2>" + card.getString("club") + "</h2><p>" + card.getString("date") + "</p>");
        JSONArray holes = card.getJSONArray("holes");
        if (holes != null) {
            sb.append("<table><tr><th>洞</th><th>标准杆</th><th>杆数</th></tr>");
            for (int i = 0; i < holes.size(); i++) {
                JSONObject h = holes.getJSONObject(i);
                sb.append("<tr><td>").append(h.getString("title")).append("</td><td>").append(h.getString("par"))
                        .append("</td><td>").append(h.getString("stroke") == null ? "" : h.getString("stroke")).append("</td></tr>");
            }
            sb.append("</table><p>总杆 ").append(scoring(holes).getString("gross_score")).append("</p>");
        } else {
            sb.append("<p>总杆 ").append(card.getString("gross_score")).append("</p>");
        }
        sb.append("<p><a href=\"{base}/wx/html?tpl=score_club&title=").append(encode(card.getString("club"))).append("\">球场介绍</a></p>");
        return page("记分卡", sb.toString());
    }

    private String clubPage(String title) {
        JSONObject club = club(title);
        if (club == null) {
            return page("球场", "<p>球场不存在</p>");
        }
        StringBuilder sb = new StringBuilder("<img src=\"" + club.getString("images").split("\\$\\$")[0] + "\"/><h2>"
                + club.getString("title") + "</h2><p>" + club.getString("province") + " " + club.getString("city") + " · "
                + club.getString("t_type") + " · " + club.getString("holes") + " 洞</p>");
        JSONArray courses = club.getJSONArray("course");
        for (int i = 0; i < courses.size(); i++) {
            JSONArray hole = courses.getJSONObject(i).getJSONArray("hole");
            sb.append("<p>").append(courses.getJSONObject(i).getString("title")).append("：标准杆");
            for (int j = 0; j < hole.size(); j++) {
                sb.append(' ').append(hole.getJSONObject(j).getIntValue("par"));
            }
            sb.append("</p>");
        }
        return page(club.getString("title"), sb.toString());
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    // ---- helpers ----

    private static String uid(GolfServer.Call c) {
        if (c.user == null) {
            throw new GolfServer.ApiError("501", "BDUSS invalid");
        }
        return c.uid;
    }

    private static JSONObject data(String name, Object value) {
        JSONObject data = new JSONObject(true);
        if (name != null) {
            data.put(name, value);
        }
        return field("data", name != null ? data : value);
    }

    private static JSONObject field(String name, Object value) {
        JSONObject out = new JSONObject(true);
        out.put(name, value);
        return out;
    }

    private List<JSONObject> clubs() {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray clubs = server.seed().getJSONObject("score").getJSONArray("clubs");
        for (int i = 0; i < clubs.size(); i++) {
            out.add(clubs.getJSONObject(i));
        }
        return out;
    }

    private JSONObject club(String title) {
        for (JSONObject club : clubs()) {
            if (club.getString("title").equals(title)) {
                return club;
            }
        }
        return null;
    }

    private List<JSONObject> mine(String list, String uid) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : server.list(list)) {
            if (uid.equals(((JSONObject) o).getString("uid"))) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    private JSONObject item(String list, String uid, String id) {
        for (JSONObject o : mine(list, uid)) {
            if (o.getString("_id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private void remove(String list, String uid, String id) {
        JSONObject o = item(list, uid, id);
        if (o == null) {
            throw new GolfServer.ApiError("1", "not found");
        }
        server.list(list).remove(o);
    }

    private List<JSONObject> sameDayItems(String list, String uid, String club, String date) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : mine(list, uid)) {
            if (o.getString("club") != null && o.getString("club").equals(club) && o.getString("date") != null
                    && o.getString("date").equals(date)) {
                out.add(o);
            }
        }
        return out;
    }

    private static void sortByDate(List<JSONObject> items) {
        Collections.sort(items, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int byDay = Long.compare(b.getLongValue("date_ts"), a.getLongValue("date_ts"));
                return byDay != 0 ? byDay : Long.compare(b.getLongValue("_modify_time"), a.getLongValue("_modify_time"));
            }
        });
    }

    private static void count(Map<String, Integer> count, String key) {
        if (key != null) {
            count.put(key, count.containsKey(key) ? count.get(key) + 1 : 1);
        }
    }

    /** {lat, lng} of point_y / point_x, or null when either is missing. */
    private static double[] point(JSONObject p) {
        try {
            return new double[] {Double.parseDouble(p.getString("point_y")), Double.parseDouble(p.getString("point_x"))};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double km(double[] at, JSONObject place) {
        double lat1 = Math.toRadians(at[0]), lat2 = Math.toRadians(place.getDoubleValue("point_y"));
        double dLng = Math.toRadians(place.getDoubleValue("point_x") - at[1]);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static boolean inBound(JSONObject p, JSONObject place) {
        double lng = place.getDoubleValue("point_x"), lat = place.getDoubleValue("point_y");
        return lng <= p.getDoubleValue("point_top_right_x") && lng >= p.getDoubleValue("point_bottom_left_x")
                && lat <= p.getDoubleValue("point_top_right_y") && lat >= p.getDoubleValue("point_bottom_left_y");
    }

    private static long dateTs(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    private static String signed(int n) {
        return n > 0 ? "+" + n : String.valueOf(n);
    }

    private static String oneDigit(double d) {
        return String.format(Locale.US, "%.1f", d);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private String newId() {
        return String.format("%011x%013x", System.currentTimeMillis(), ++seq);
    }

    /** Milliseconds, strictly increasing, so every change has its own _modify_time. */
    private long now() {
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        return lastTime;
    }
}

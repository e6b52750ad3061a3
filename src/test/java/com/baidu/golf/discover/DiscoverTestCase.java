package com.baidu.golf.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.GolfTestCase;
import com.baidu.golf.IApplication;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;

/** Helpers of the discover and pay tests: the server's pages and kept orders, the screens as started. */
public abstract class DiscoverTestCase extends GolfTestCase {

    @After
    public void clearDiscover() {
        System.clearProperty("golf.location");
        IApplication.scrore = null;
    }

    /** A page or answer of the server as the WebView or the app would get it. */
    static String get(String path) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** POSTs a form as the signed-in user (setup that the app's other screens or WeChat would do). */
    static JSONObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestProperty("Cookie", "BDUSS=" + IApplication.getBduss());
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The DiscoverPayInfo JSON that the course detail page hands to open.openActivity. */
    static String payInfo(String classId) throws Exception {
        Matcher m = Pattern.compile("var payInfo = (\\{.*?\\});").matcher(get("/wx/html?tpl=coursedetail&id=" + classId));
        assertTrue(m.find());
        return m.group(1);
    }

    /** An order of one place made on the server for the signed-in user; paid: as WeChat's servers report it. */
    static JSONObject order(String cid, String locationId, boolean paid) throws Exception {
        JSONObject answer = post("/wx/api/send", "action", "addorder", "cid", cid, "buy_num", "1", "locationId",
                locationId, "accessCode", "APP@", "useScore", "0", "coupon", "", "is_first", "0", "name", "张三",
                "mobile", "13800000000", "id", "");
        String prepayId = answer.getJSONObject("data").getString("prepayid");
        if (paid) {
            assertEquals("0", post("/wx/pay/notify", "prepay_id", prepayId).getString("errno"));
        }
        return kept("prepay_id", prepayId);
    }

    /** The order the server keeps (live; change it only under the server's lock). */
    static JSONObject kept(String key, String value) {
        synchronized (server) {
            for (Object o : server.list("orders")) {
                if (value.equals(((JSONObject) o).getString(key))) {
                    return (JSONObject) o;
                }
            }
        }
        throw new AssertionError("no order with " + key + "=" + value);
    }
}

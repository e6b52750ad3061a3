package com.baidu.golf.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.GolfTestCase;
import com.baidu.golf.R;
import com.baidu.sapi2.SapiAccountManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Helpers of the "Me" tab tests: the tab, the screens it starts, the texts shown, the server's lists. */
public abstract class CenterTestCase extends GolfTestCase {

    /** Signs up through the app; returns the new user's uid. */
    protected static String signUp(String name) throws Exception {
        register(name, "secret");
        return SapiAccountManager.getInstance().getSession("uid");
    }

    /** The main tabs on the "Me" tab, once it shows the user from the server. */
    protected static MainActivity meTab() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(7).performClick();
        final String signIn = main.getString(R.string.immediately_login);
        waitUntil("the Me tab", () -> !text(main, R.id.displyName).equals(signIn));
        return main;
    }

    /** The texts of each row of the list's adapter, as the adapter draws them. */
    protected static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            out.add(texts(adapter.getView(i, null, list)));
        }
        return out;
    }

    /** Waits until the list shows n rows. */
    protected static List<String> awaitRows(final ListView list, final int n) throws Exception {
        waitUntil(n + " rows", () -> rows(list).size() == n);
        return rows(list);
    }

    /** A kept item of the server (test data the app would have sent). */
    protected static JSONObject keep(String list, Object... keyValues) {
        JSONObject item = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            item.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        synchronized (server) {
            server.list(list).add(item);
        }
        return item;
    }

    /** The server's answer to the signed-in user, as to the web views; a body makes it a form POST. */
    protected static String page(String url, String... body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestProperty("Cookie", "BDUSS=" + SapiAccountManager.getInstance().getSession("bduss"));
        if (body.length > 0) {
            conn.setDoOutput(true);
            conn.getOutputStream().write(body[0].getBytes("UTF-8"));
        }
        InputStream in = conn.getInputStream();
        String html = new String(in.readAllBytes(), "UTF-8");
        in.close();
        return html;
    }
}

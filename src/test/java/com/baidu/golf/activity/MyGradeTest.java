/*
 * Robolectric tests of the points screen. Its list's first view carries the total and a link to
 * the rules web page, and history rows follow. The second test grows the server's welcome points
 * seed so the history needs two pages, and restores the seed afterwards.
 */
package com.baidu.golf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.R;
import com.baidu.golf.widget.ListViewRefreshWrap;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J26 points: the total, the history and the rules page. */
public class MyGradeTest extends CenterTestCase {

    private static ListViewRefreshWrap wrap(MyGradeActivity grades) {
        return (ListViewRefreshWrap) grades.findViewById(R.id.pull_refresh_list);
    }

    private static String total(ListView list) {
        // The total is read from a newly built view for adapter position 0, the header, not from a
        // history row.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.total_grade)).getText().toString();
    }

    @Test
    public void pointsShowTotalHistoryAndRules() throws Exception {
        signUp("攒积分的人");
        meTab().findViewById(R.id.myGrade).performClick();
        MyGradeActivity grades = follow(MyGradeActivity.class);
        ListView list = wrap(grades).getRefreshableView();
        List<String> rows = awaitRows(list, 2);
        // After sign-up the history holds two entries, 100 for registering and 20 for the first
        // login, which sum to the 120 total.
        assertEquals("120", total(list));
        assertTrue(rows.get(0), rows.get(0).startsWith("首次登录奖励|") && rows.get(0).endsWith("|+20"));
        assertTrue(rows.get(1), rows.get(1).startsWith("注册送积分|") && rows.get(1).endsWith("|+100"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.regular).performClick();
        GradeRegularActivity rules = follow(GradeRegularActivity.class);
        String url = shadowOf((WebView) rules.findViewById(R.id.wv)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/wx/html?tpl=pointrule", url);
        assertTrue(page(url).contains("每支付1元得1积分"));
    }

    /** A pull from the end loads the next page of the history and appends it. */
    @Test
    public void historyPagesAppend() throws Exception {
        JSONArray welcome = server.seed().getJSONObject("center").getJSONArray("welcome_points");
        JSONArray kept = (JSONArray) welcome.clone();
        // 21 daily entries of 5 points plus the two sign-up entries make 23 rows, and a total of
        // 120 + 105 = 225 points. A page of 20 leaves 3 for the second page.
        for (int i = 0; i < 21; i++) {
            welcome.add(JSONObject.parseObject("{\"m_action_id\":\"5\",\"m_desc\":\"每日签到\",\"m_score\":\"5\"}"));
        }
        try {
            signUp("积分很多的人");
            MyGradeActivity grades = Robolectric.buildActivity(MyGradeActivity.class, new Intent()).setup().get();
            ListView list = wrap(grades).getRefreshableView();
            awaitRows(list, 20);
            assertEquals("225", total(list));
            // setRefreshing on the wrapper loads the next page here. The rows must reach 23, and
            // the wrapper must no longer be refreshing once they have.
            wrap(grades).setRefreshing();
            assertEquals(23, awaitRows(list, 23).size());
            assertTrue(!wrap(grades).isRefreshing());
        } finally {
            welcome.clear();
            welcome.addAll(kept);
        }
    }
}

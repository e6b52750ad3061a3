/*
 * Robolectric test of user search from the hot feed. The first feed row opens the search screen. A
 * name with no match shows the empty message, a match shows one row, and that row's follow button
 * stores a follow on the test server.
 */
package com.baidu.golf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.fragment.FeedTestCase;
import com.baidu.golf.fragment.HomePageHotFragment;
import com.baidu.golf.utils.SharePreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J12: find friends from the feeds' search header: type a name, see the users, follow one. */
public class SearchUserTest extends FeedTestCase {

    @Test
    public void findAUserByNameAndFollow() throws Exception {
        HomePageHotFragment hot = openTab(signUpAndOpenMain("finder"), 2, "hot");
        // The user id is wrapped in quotes so it matches as a JSON string value in the server's
        // kept rows.
        String me = "\"" + SharePreferencesUtils.getInstance().getUserId() + "\"";
        ListView feed = list(hot.getView());
        feed.getAdapter().getView(0, null, feed).performClick(); // the search header above the posts
        HomePageSearchActivity search = Robolectric.buildActivity(HomePageSearchActivity.class, nextStarted())
                .setup().get();
        ListView list = list(search.getWindow().getDecorView());
        EditText keyword = (EditText) search.findViewById(R.id.search_keyword);

        keyword.setText("没这个人");
        search.findViewById(R.id.search).performClick();
        TextView empty = (TextView) search.findViewById(R.id.empty_title);
        waitUntil("nobody", () -> empty.getText().toString().contains("没有找到"));
        // The empty message quotes the typed keyword between Chinese quotation marks.
        assertEquals("没有找到名字含“没这个人”的球友", empty.getText().toString());

        keyword.setText("李雪");
        search.findViewById(R.id.search).performClick();
        waitUntil("found", () -> rows(list).size() == 1);
        // The single match shows the name and the signature, separated by |.
        assertEquals("李雪|新手上路，多多指教|", rows(list).get(0));

        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.attention).performClick();
        // The follow is judged first by the row's bean switching follow_status to 1, then by the
        // server keeping a follow with 100002 and the signed-in id.
        waitUntil("followed", () -> "1".equals(((UserCommonBean) list.getAdapter().getItem(list.getHeaderViewsCount())).follow_status));
        assertTrue(kept("follows", "\"100002\"", me));
    }
}

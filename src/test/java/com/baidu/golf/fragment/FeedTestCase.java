package com.baidu.golf.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.golf.GolfTestCase;
import com.baidu.golf.activity.CenterUserCompleteActivity;
import com.baidu.golf.activity.MainActivity;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.golf.widget.ListViewRefreshWrap;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the feed tests: the main tabs after sign-up, the texts a list or screen shows. */
public abstract class FeedTestCase extends GolfTestCase {

    /** Lets the answers still under way (reloads after broadcasts) arrive while this test's screens exist. */
    @After
    public void settle() throws Exception {
        System.clearProperty("golf.location");
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** Signs up, fills the profile form that opens next (shown name = name) and opens the main tabs. */
    protected static MainActivity signUpAndOpenMain(String name) throws Exception {
        register(name, "secret");
        UserCommonBean bean = JSON.parseObject(SharePreferencesUtils.getInstance().getUserJson(), UserCommonBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CenterUserCompleteActivity.class);
        CenterUserCompleteActivity form = Robolectric.buildActivity(CenterUserCompleteActivity.class,
                intent.putExtra("userBean", bean)).setup().get();
        ((EditText) form.findViewById(com.baidu.golf.R.id.nickname)).setText(name);
        form.findViewById(com.baidu.golf.R.id.to_entrance).performClick();
        waitUntil("profile saved", form::isFinishing);
        intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Whether the server keeps an item in the list whose JSON holds every part. */
    protected static boolean kept(String list, String... parts) {
        synchronized (server) {
            for (Object o : server.list(list)) {
                String item = o.toString();
                boolean all = true;
                for (String part : parts) {
                    all &= item.contains(part);
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Clicks tab index of the tab bar and gives the fragment of that tab (by its tag). */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T openTab(MainActivity main, int index, String tag) {
        ((ViewGroup) main.findViewById(com.baidu.golf.R.id.main_tab_bar)).getChildAt(index).performClick();
        idle();
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected static ListView list(View root) {
        return ((ListViewRefreshWrap) root.findViewById(com.baidu.golf.R.id.pull_refresh_list)).getRefreshableView();
    }

    /** Each row of the list, drawn by its adapter, as the texts it shows joined by "|". */
    protected static List<String> rows(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = listView.getHeaderViewsCount(); i < adapter.getCount() - listView.getFooterViewsCount(); i++) {
            rows.add(texts(adapter.getView(i, null, listView)));
        }
        return rows;
    }

    /** The row of the list whose texts hold text, drawn by the adapter (null if none). */
    protected static View row(ListView listView, String text) {
        ListAdapter adapter = listView.getAdapter();
        for (int i = listView.getHeaderViewsCount(); i < adapter.getCount() - listView.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, listView);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** The post part (author, cover, buttons) of the feed row that shows text. */
    protected static View post(ListView listView, String text) {
        ListView inner = (ListView) row(listView, text).findViewById(com.baidu.golf.R.id.listview);
        return inner.getAdapter().getView(0, null, inner);
    }

    /** The first view under root (not inside a list) that shows text. */
    protected static TextView withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && !(root instanceof ListView) && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under view, joined by "|". */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ListView) {
            ListView inner = (ListView) view;
            for (int i = 0; inner.getAdapter() != null && i < inner.getAdapter().getCount(); i++) {
                collect(inner.getAdapter().getView(i, null, inner), sb);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** The text of the last toast, also of one with its own view. */
    @SuppressWarnings("deprecation")
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : toast.getView() != null ? texts(toast.getView()) : ShadowToast.getTextOfLatestToast();
    }
}

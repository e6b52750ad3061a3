/*
 * Builds the main screen from a TabHost, whose content MainTabsAdapter manages, and a separate
 * LinearLayout of text indicators. loadXml must run before init, because addTab needs mTabBar and
 * mTabsAdapter. Each tab added puts one indicator in the bar and one tab in the host at the same
 * index, which keeps the two aligned. setData and onNewIntent select IApplication.curTab and
 * recolour the bar. The static instance exposes the live activity.
 */
package com.baidu.golf.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.golf.BaseFragmentActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.adapter.MainTabsAdapter;
import com.baidu.golf.bean.BdGolf;
import com.baidu.golf.fragment.CenterMyFragment;
import com.baidu.golf.fragment.DiscoverFragment;
import com.baidu.golf.fragment.HomePageAttentionFragment;
import com.baidu.golf.fragment.HomePageGolfFragment;
import com.baidu.golf.fragment.HomePageHotFragment;
import com.baidu.golf.fragment.HomePageLatestFragment;
import com.baidu.golf.fragment.VideoTeachFragment;
import com.baidu.golf.mall.fragment.MallFragment;

/**
 * 主界面：底部标签栏，每个标签一个 fragment，打开时选中 IApplication.curTab。
 * 标签栏是自己的一排文字，点击时切换 TabHost 的当前标签。
 */
public class MainActivity extends BaseFragmentActivity implements onTabListener {

    /**
     * Set in init. onDestroy clears it only while it still points here, so an older activity
     * destroyed after a newer one's init leaves the newer one in place.
     */
    public static MainActivity instance;

    private TabHost mTabHost;
    private LinearLayout mTabBar;
    private MainTabsAdapter mTabsAdapter;

    public static void launchMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity already in the task, leaving
        // this one as the task's only activity. It also lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_main);
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup must come before any tab is added, because this TabHost is not owned by a
        // TabActivity.
        mTabHost.setup();
        mTabBar = (LinearLayout) findViewById(R.id.main_tab_bar);
        mTabsAdapter = new MainTabsAdapter(this, mTabHost, R.id.main_content);
    }

    @Override
    public void init() {
        instance = this;
        // 标签顺序固定：首页、发现（下标 1，去买课程）、热门、最新、关注、教学视频、商城、我的
        addTab("home", R.string.tab_home, HomePageGolfFragment.class);
        addTab("discover", R.string.discover_title, DiscoverFragment.class);
        addTab("hot", R.string.home_hot, HomePageHotFragment.class);
        addTab("latest", R.string.home_square, HomePageLatestFragment.class);
        addTab("follow", R.string.home_follow, HomePageAttentionFragment.class);
        addTab("video", R.string.videoteach, VideoTeachFragment.class);
        addTab("mall", R.string.mall, MallFragment.class);
        addTab("me", R.string.center_my_title, CenterMyFragment.class);
    }

    @Override
    public void setData() {
        selectCurTab();
        BdGolf.onOuterParamResponse(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectCurTab();
    }

    private void selectCurTab() {
        // An out-of-range value, such as -1 or 8 with eight tabs, leaves the current tab
        // unchanged, but the bar is still recoloured.
        if (IApplication.curTab >= 0 && IApplication.curTab < mTabBar.getChildCount()) {
            mTabHost.setCurrentTab(IApplication.curTab);
        }
        ResetTab(mTabHost.getCurrentTab());
    }

    private void addTab(String tag, int labelId, Class<?> fragmentClass) {
        // Read before addView, so it equals the index this tab gets in the TabHost: "home" gets 0
        // and "discover" gets 1.
        final int index = mTabBar.getChildCount();
        TextView indicator = (TextView) LayoutInflater.from(this)
                .inflate(R.layout.main_tab_item, mTabBar, false);
        indicator.setText(labelId);
        indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTabHost.setCurrentTab(index);
            }
        });
        mTabBar.addView(indicator);
        mTabsAdapter.addTab(mTabHost.newTabSpec(tag).setIndicator(getString(labelId)), fragmentClass, null);
    }

    /**
     * 标出当前标签
     */
    public void ResetTab(int index) {
        for (int i = 0; i < mTabBar.getChildCount(); i++) {
            View tab = mTabBar.getChildAt(i);
            // Selected state and colour change together. When index is in range exactly one
            // indicator is highlighted; otherwise none is.
            tab.setSelected(i == index);
            ((TextView) tab).setTextColor(ContextCompat.getColor(this,
                    i == index ? R.color.green_normal : R.color.tab_text_normal));
        }
    }

    @Override
    public void showTabListener() {
        mTabBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTabListener() {
        // GONE rather than INVISIBLE frees the bar's space for the content.
        mTabBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(int id) {

    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}

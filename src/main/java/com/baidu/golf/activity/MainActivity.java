package com.baidu.golf.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.baidu.golf.BaseFragmentActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.adapter.MainTabsAdapter;
import com.baidu.golf.bean.BdGolf;

/**
 * 主界面：底部标签栏，每个标签一个 fragment，打开时选中 IApplication.curTab。
 */
public class MainActivity extends BaseFragmentActivity implements onTabListener {

    public static MainActivity instance;

    private TabHost mTabHost;
    private TabWidget mTabWidget;
    private MainTabsAdapter mTabsAdapter;

    public static void launchMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_main);
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        mTabWidget = mTabHost.getTabWidget();
        mTabsAdapter = new MainTabsAdapter(this, mTabHost, R.id.main_content);
    }

    @Override
    public void init() {
        instance = this;
        // 标签顺序固定：首页、发现（下标 1，去买课程）、热门、最新、关注、教学视频、商城、我的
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
        if (IApplication.curTab >= 0 && IApplication.curTab < mTabWidget.getTabCount()) {
            mTabHost.setCurrentTab(IApplication.curTab);
        }
        ResetTab(mTabHost.getCurrentTab());
    }

    private void addTab(String tag, int labelId, Class<?> fragmentClass) {
        TextView indicator = (TextView) LayoutInflater.from(this)
                .inflate(R.layout.main_tab_item, mTabWidget, false);
        indicator.setText(labelId);
        mTabsAdapter.addTab(mTabHost.newTabSpec(tag).setIndicator(indicator), fragmentClass, null);
    }

    /**
     * 标出当前标签
     */
    public void ResetTab(int index) {
        for (int i = 0; i < mTabWidget.getTabCount(); i++) {
            View tab = mTabWidget.getChildTabViewAt(i);
            tab.setSelected(i == index);
            ((TextView) tab).setTextColor(ContextCompat.getColor(this,
                    i == index ? R.color.green_normal : R.color.tab_text_normal));
        }
    }

    @Override
    public void showTabListener() {
        mTabWidget.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTabListener() {
        mTabWidget.setVisibility(View.GONE);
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

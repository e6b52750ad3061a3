/*
 * Hosts the course order screens: the activity puts one CourseOrderTabsFragment into its content
 * view, and that fragment builds a TabHost paired with a ViewPager through CourseOrderTabsAdapter,
 * with three tabs added in a fixed order. Three separate views act as the visible tab buttons; a
 * click on one reaches onClick(int), which maps its id to a tab index and calls resetTabInit to
 * switch the tab and mark only that button selected. The activity's init adds the fragment only
 * when the content container holds none.
 */
package com.baidu.golf.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.baidu.golf.BaseFragment;
import com.baidu.golf.BaseFragmentActivity;
import com.baidu.golf.R;
import com.baidu.golf.adapter.CourseOrderTabsAdapter;

public class CourseOrderFragmentSupport extends BaseFragmentActivity {

    /**
     * Brings the order lists to the front: the order screens opened above them close, so none of
     * them stays behind with an old state.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, CourseOrderFragmentSupport.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    public void loadXml() {
    }

    @Override
    public void init() {

        FragmentManager fm = this.getSupportFragmentManager();
        // When the activity is recreated the restored fragment is already attached, so this check
        // keeps a second copy from being added on top of it.
        if (fm.findFragmentById(android.R.id.content) == null) {

            CourseOrderTabsFragment courseorder_fragment = new CourseOrderTabsFragment();
            fm.beginTransaction().add(android.R.id.content, courseorder_fragment).commit();
        }

    }

    @Override
    public void setData() {

    }

    @Override
    public void onClick(int id) {
    }

    public static class CourseOrderTabsFragment extends BaseFragment {

        private TabHost mTabHost;
        private View fragment_overall, fragment_will_pay, fragment_will_evaluate;

        private ViewPager mViewPager;
        private CourseOrderTabsAdapter mTabsAdapter;

        @Override
        public void loadXml(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            disPlayView = inflater.inflate(R.layout.fragment_courseorder_tab, container, false);

        }

        @Override
        public void init() {
            mViewPager = (ViewPager) disPlayView.findViewById(R.id.pager);
            mTabHost = (TabHost) disPlayView.findViewById(android.R.id.tabhost);
            // setup() is required before tabs can be added to a TabHost found by id, and the
            // adapter is handed the set-up host, so these steps must stay in this order.
            mTabHost.setup();

            mTabsAdapter = new CourseOrderTabsAdapter(this, mTabHost, mViewPager);
            findInitTabId();
            InitTabHost();

        }

        private void InitTabHost() {
            // Tabs get empty indicators because the separate button views are what the user taps;
            // the order of these calls fixes the indexes 0, 1 and 2 that resetTabInit and onClick
            // rely on.
            mTabsAdapter.addTab(mTabHost.newTabSpec("overall").setIndicator(""), OverAllFragment.class, null);
            mTabsAdapter.addTab(mTabHost.newTabSpec("willpay").setIndicator(""), PayFragment.class, null);
            mTabsAdapter.addTab(mTabHost.newTabSpec("willevaluate").setIndicator(""), EvaluateFragment.class,
                    null);
            mTabHost.setCurrentTab(0);
        }

        private void findInitTabId() {
            fragment_overall = disPlayView.findViewById(R.id.fragment_overall);
            fragment_will_pay = disPlayView.findViewById(R.id.fragment_will_pay);
            fragment_will_evaluate = disPlayView.findViewById(R.id.fragment_will_evaluate);

            // The fragment itself is the listener; onClick(int) below turns these ids into tab
            // indexes.
            fragment_overall.setOnClickListener(this);
            fragment_will_pay.setOnClickListener(this);
            fragment_will_evaluate.setOnClickListener(this);

        }

        /**
         * Clears all three buttons first so only one ends up selected. Example: index 1 switches
         * to the second tab and selects fragment_will_pay; an index outside 0 to 2 leaves every
         * button cleared and the tab unchanged.
         */
        public void resetTabInit(int index) {
            fragment_overall.setSelected(false);
            fragment_will_pay.setSelected(false);
            fragment_will_evaluate.setSelected(false);

            switch (index) {
                case 0:
                    mTabHost.setCurrentTab(index);
                    fragment_overall.setSelected(true);
                    break;

                case 1:
                    mTabHost.setCurrentTab(index);
                    fragment_will_pay.setSelected(true);
                    break;
                case 2:
                    mTabHost.setCurrentTab(index);
                    fragment_will_evaluate.setSelected(true);
                    break;
            }
        }

        @Override
        public void setData() {
        }

        @Override
        public void onClick(int id) {
            switch (id) {
                case R.id.fragment_overall:
                    resetTabInit(0);
                    break;
                case R.id.fragment_will_pay:
                    resetTabInit(1);
                    break;
                case R.id.fragment_will_evaluate:
                    resetTabInit(2);
                    break;
            }
        }
    }
}

/*
 * Shows an auto-paging banner: a ViewPager filled by HomePageBannerAdapter, a current/total
 * counter, and a handler on the constructing thread that steps to the next page every 5 seconds.
 * init inflates the layout into this view, binds the fields with ButterKnife and installs the
 * adapter and a page listener. updateData loads new items, refreshes the counter and restarts
 * paging through doAutoPager. Every page selection does the same, so the 5-second wait restarts
 * after each swipe. stopAutoPager clears the flag and any pending step.
 */
package com.baidu.golf.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.golf.adapter.HomePageBannerAdapter;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

public class HomePageBannerLayout extends FrameLayout {
    private static final int MSG_AUTO_PAGER = 0x01;
    /**
     * Wait between automatic steps, in milliseconds.
     */
    private static final long DELAY_AUTO_PAGER = 5000;
    @Bind(R.id.viewPager)
    ViewPager mViewPager;
    @Bind(R.id.numContainer)
    View mNumContainer;
    @Bind(R.id.curNum)
    TextView mCurNum;
    @Bind(R.id.maxNum)
    TextView mMaxNum;
    private HomePageBannerAdapter mBannerAdapter;
    /**
     * Set by doAutoPager and cleared by stopAutoPager; onAutoPager schedules the next step only
     * while it is true.
     */
    private boolean mOnAutoPager = true;
    private Handler mPagerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_PAGER:
                    onAutoPager();
                    break;
            }
        }
    };

    public HomePageBannerLayout(Context context) {
        super(context);
        init(context);
    }

    public HomePageBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public HomePageBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void onAutoPager() {
        int total = mBannerAdapter.getCount();
        if (total > 0) {
            int curNum = mViewPager.getCurrentItem();
            // Wraps back to the first page; with 3 pages, page 2 goes to 0.
            int newCurNum = (curNum + 1) % total;
            mViewPager.setCurrentItem(newCurNum, true);
            LogUtils.d("curNum=" + curNum + ",maxNum=" + total + ",newCurNum=" + newCurNum + ",mOnAutoPager=" + mOnAutoPager);
            if (mOnAutoPager) {
                sendAutoPagerMessage(DELAY_AUTO_PAGER);
            }
        }
    }

    private void removeAutoPagerMessage() {
        mPagerHandler.removeMessages(MSG_AUTO_PAGER);
    }

    /**
     * A positive delay queues the step for later; zero or less queues it at once.
     */
    private void sendAutoPagerMessage(long delay) {
        if (delay > 0) {
            mPagerHandler.sendEmptyMessageDelayed(MSG_AUTO_PAGER, delay);
        } else {
            mPagerHandler.sendEmptyMessage(MSG_AUTO_PAGER);
        }
    }

    private void init(Context context) {

        // Inflates into this FrameLayout itself, so that bind can find the views by id afterwards.
        LayoutInflater.from(context).inflate(R.layout.widget_homepage_auto_pager, this);
        ButterKnife.bind(this);
        mBannerAdapter = new HomePageBannerAdapter(context);
        mViewPager.setAdapter(mBannerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Each selection refreshes the counter and restarts the wait for the next
                // automatic step.
                updateNumber();
                doAutoPager();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void setMaxNum(int num) {
        if (mMaxNum != null) {
            mMaxNum.setText("/" + String.valueOf(num));
        }
    }

    private void setCurNum(int num) {
        if (mCurNum != null) {
            // The counter is one-based: index 0 with 3 items reads "1" next to setMaxNum's "/3".
            mCurNum.setText(String.valueOf(num + 1));
        }
    }

    private void updateNumber() {
        int totalNum = mBannerAdapter.getCount();
        // With an empty adapter, the counter is hidden.
        if (totalNum > 0) {
            mNumContainer.setVisibility(VISIBLE);
            setMaxNum(totalNum);
            setCurNum(mViewPager.getCurrentItem());
        } else {
            mNumContainer.setVisibility(GONE);
        }
    }

    public void updateData(ArrayList<IRecyclerItem> bannerInfos) {
        mBannerAdapter.addAll(bannerInfos, true);
        updateNumber();
        doAutoPager();
    }

    /**
     * Removes any queued step before queuing a new one, which restarts the 5-second wait. It also
     * sets mOnAutoPager again, so a page change after stopAutoPager resumes paging. With no items,
     * nothing is scheduled and the whole banner is hidden.
     */
    public void doAutoPager() {
        int count = mBannerAdapter.getCount();
        if(count>0){
            mOnAutoPager = true;
            removeAutoPagerMessage();
            sendAutoPagerMessage(DELAY_AUTO_PAGER);
        }
        setVisibility(count > 0 ? VISIBLE : GONE);
    }

    /**
     * Paging stays stopped until doAutoPager runs again, either directly or through a page
     * selection.
     */
    public void stopAutoPager() {
        mOnAutoPager = false;
        removeAutoPagerMessage();
    }
}

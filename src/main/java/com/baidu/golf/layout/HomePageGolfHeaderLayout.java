/*
 * Builds the home page's header: a banner ViewPager with dot indicators and a "current/total"
 * counter, plus four shortcut entries below it. setData fills the banner adapter, rebuilds one dot
 * per item and restarts auto-scrolling. A single-thread scheduled executor stored on the owning
 * fragment ticks every five seconds and posts to a main-thread Handler. The Handler advances the
 * shared currentItem index, and the page-change listener keeps the dots and counter in step with
 * whichever page is shown. Both the listener and the Handler write currentItem, and the click
 * handler opens each entry's target and logs a stats event.
 */
package com.baidu.golf.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.activity.VideoTeachActivity;
import com.baidu.golf.adapter.DiscoverHeaderAdapter;
import com.baidu.golf.bean.DiscoverHeaderInfo;
import com.baidu.golf.browser.UrlBrowserUtils;
import com.baidu.golf.fragment.HomePageGolfFragment;
import com.baidu.golf.utils.WindowParams;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class HomePageGolfHeaderLayout extends RelativeLayout implements GestureOverlayView.OnGestureListener,
        View.OnClickListener {

    private LinearLayout discoverTeach;

    private LinearLayout discoverBook;

    private LinearLayout discoverMall;

    private LinearLayout discoverMatch;

    private View headerView;

    private FrameLayout pagerFramelayout;

    private ViewPager viewPager;

    private ViewGroup group;

    private ImageView imageView;

    /**
     * One indicator per banner item, indexed by page position; the array is created only by
     * setData with a non-null list, and onPageSelected depends on it existing.
     */
    private ImageView[] imageViews;

    private TextView tvTitle;

    /**
     * Null until setData first receives a non-null list; ScrollTask and the handler both check it
     * before scrolling.
     */
    private List<DiscoverHeaderInfo> adList;

    private List<View> dots;

    /**
     * 当前图片position;
     */
    private int currentItem = 0;

    private DiscoverHeaderAdapter homeHeaderAdapter;

    /**
     * 轮播图片高度
     */
    private int height;

    private TextView mCurNum;

    private TextView mMaxNum;

    private ViewGroup mNumContainer;

    /**
     * Drawable for an unselected dot; whiteDrawable marks the selected one.
     */
    private Drawable whiteAlphaDrawable;

    private Drawable whiteDrawable;

    private int abc;

    private Context mContext;

    /**
     * Owning fragment; its scheduledExecutorService field holds the auto-scroll timer, so the
     * fragment can also reach and shut it down.
     */
    private HomePageGolfFragment fragment;

    public HomePageGolfHeaderLayout(Context context, HomePageGolfFragment fragment) {
        super(context);
        this.mContext = context;
        this.fragment = fragment;
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_fragment_discover_header, null, false);
        pagerFramelayout = (FrameLayout) headerView.findViewById(R.id.framelayout);
        // Casts the context, so the constructor needs an Activity and throws ClassCastException
        // otherwise.
        WindowParams.init((Activity) context);
        height = context.getResources().getDimensionPixelOffset(R.dimen.homepage_advertisement_height);
        // The banner container and the ViewPager in initData both take this dimension-resource
        // pixel height, so the banner height is fixed.
        pagerFramelayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        headerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        this.addView(headerView);
        whiteAlphaDrawable = context.getResources().getDrawable(R.drawable.white_alpha_circle);
        whiteDrawable = context.getResources().getDrawable(R.drawable.white_circle);
        initData();
    }

    /**
     * Must run after headerView is inflated, because every view here is looked up inside it.
     */
    private void initData() {
        viewPager = (ViewPager) headerView.findViewById(R.id.vp);
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));

        homeHeaderAdapter = new DiscoverHeaderAdapter(mContext);
        viewPager.setAdapter(homeHeaderAdapter);
        group = (ViewGroup) headerView.findViewById(R.id.viewGroup);

        mNumContainer = (ViewGroup) headerView.findViewById(R.id.numContainer);
        mCurNum = (TextView) headerView.findViewById(R.id.curNum);
        mMaxNum = (TextView) headerView.findViewById(R.id.maxNum);

        viewPager.setOnPageChangeListener(new MyPageChangeListener());

        discoverBook = (LinearLayout) headerView.findViewById(R.id.first);
        discoverTeach = (LinearLayout) headerView.findViewById(R.id.second);
        discoverMall = (LinearLayout) headerView.findViewById(R.id.third);
        discoverMatch = (LinearLayout) headerView.findViewById(R.id.four);
        discoverBook.setOnClickListener(this);
        discoverTeach.setOnClickListener(this);
        discoverMall.setOnClickListener(this);
        discoverMatch.setOnClickListener(this);
        // 头部布局与发现页共用：首页的第二、三个入口是高尔夫旅行和视频教学，第四个入口只在首页显示
        ((TextView) discoverTeach.getChildAt(1)).setText(R.string.homepage_entry_travel);
        ((TextView) discoverMall.getChildAt(1)).setText(R.string.homepage_entry_teach);
        discoverMatch.setVisibility(View.VISIBLE);
    }

    /**
     * A null list swaps in a new adapter in place of the old one, and adList keeps its last value;
     * either way start() then restarts the timer.
     */
    public void setData(ArrayList<DiscoverHeaderInfo> list, boolean forceinit) {
        if (list != null) {
            if (forceinit) {
                if (adList != null) {
                    adList = null;
                }
            }
            this.adList = list;

            // Keeps every banner page alive, so swiping back never rebuilds a page.
            viewPager.setOffscreenPageLimit(adList.size());
            if (adList != null) {
                imageViews = new ImageView[adList.size()];
                // Clamps a stale index when the new list is shorter, e.g. currentItem 4 with 3
                // items becomes 0.
                if (currentItem >= list.size()) {
                    currentItem = 0;
                }

                group.removeAllViews();
                for (int i = 0; i < list.size(); i++) {
                    imageView = new ImageView(mContext);
                    // Dot size and margins are raw pixels, not dp, so they look smaller on denser
                    // screens.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
                    layoutParams.setMargins(10, 5, 10, 5);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageViews[i] = imageView;
                    if (i == currentItem) {
                        imageViews[i].setImageDrawable(whiteDrawable);
                    } else {
                        imageViews[i].setImageDrawable(whiteAlphaDrawable);
                    }
                    group.addView(imageViews[i]);
                }
                // Counter shows a one-based position, e.g. 3 items at index 0 reads "1" and "/3".
                setMaxNum(list.size());
                setCurNum(currentItem);
            }
            if (mNumContainer != null) {
                mNumContainer.setVisibility(list != null && list.size() > 0 ? View.VISIBLE : View.GONE);
            }
            // The second argument to addAll is passed as true; the adapter's meaning for it is not
            // shown here.
            homeHeaderAdapter.addAll(list, true);
            homeHeaderAdapter.notifyDataSetChanged();
        } else {
            homeHeaderAdapter = new DiscoverHeaderAdapter(mContext);
            viewPager.setAdapter(homeHeaderAdapter);
        }
        start();
    }

    /**
     * Keeps currentItem, the dots and the counter in step with the page the user or timer lands
     * on.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            // Sets every dot to the selected drawable, then overrides all but the chosen position,
            // leaving exactly one highlighted.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[i].setImageDrawable(whiteDrawable);
                if (position != i) {
                    imageViews[i].setImageDrawable(whiteAlphaDrawable);
                }
            }
            setCurNum(currentItem);
        }

    }

    private void setMaxNum(int num) {
        if (mMaxNum != null) {
            mMaxNum.setText("/" + String.valueOf(num));
        }
    }

    private void setCurNum(int num) {
        if (mCurNum != null) {
            mCurNum.setText(String.valueOf(num + 1));
        }
    }

    /**
     * Shuts down any running timer held by the fragment, so start() never leaves two executors
     * ticking.
     */
    private void stop() {
        if (fragment.scheduledExecutorService != null && !fragment.scheduledExecutorService.isShutdown()) {
            fragment.scheduledExecutorService.shutdown();
        }
    }

    public void start() {
        stop();
        // Schedules auto-scroll only when the adapter has pages; otherwise the banner stays still
        // after stop().
        if (homeHeaderAdapter.getCount() > 0) {
            fragment.scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // First tick after 1 second, then one every 5 seconds.
            fragment.scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
        }
    }

    private class ScrollTask implements Runnable {

        @Override
        public void run() {
            // Runs on the executor thread, so it only posts a message; the index wrap and the
            // page change happen in the handler. Wrap example with 3 items: 3 % 3 = 0, so
            // after the last page the banner returns to the first.
            synchronized (viewPager) {
                if (adList != null) {
                    handler.obtainMessage().sendToTarget();
                }
            }
        }

    }

    /**
     * Created without an explicit Looper, it binds to the thread that builds this view, so the
     * page change runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (adList != null && adList.size() > 0) {
                currentItem = (currentItem) % adList.size();
            }
            // Post-increment passes the wrapped index and then advances the field; e.g. with 3
            // items and currentItem 1, page 1 is shown and the field becomes 2.
            viewPager.setCurrentItem(currentItem++);
        };
    };

    /**
     * Dispatches on view id, so each entry's layout id (first to four) picks its destination.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 跳转到球书
            case R.id.first:
                UrlBrowserUtils.startBookBrowser(mContext);
                StatService.onEvent(mContext, "100009", "100009");// 首页-顶部-Banner下球书点击
                break;
            // 跳转高尔夫旅行
            case R.id.second:
                UrlBrowserUtils.startGolfTravelBrowser(mContext, R.string.h5_golf_travel, false);
                StatService.onEvent(mContext, "100010", "100010");// 首页-顶部-Banner下高尔夫旅行点击
                break;
            // 跳转到视频教学
            case R.id.third:
                Intent videoTeachIntent = new Intent(mContext, VideoTeachActivity.class);
                mContext.startActivity(videoTeachIntent);
                StatService.onEvent(mContext, "100011", "100011");// 首页-顶部-Banner下视频教学点击
                break;
            // 跳转高球赛事
            case R.id.four:
                UrlBrowserUtils.startGolfMatchBrowser(mContext, R.string.h5_golf_match, false);
                StatService.onEvent(mContext, "100012", "100012");// 首页-顶部-Banner下高球赛事点击
                break;

            default:
                break;
        }
    }

    @Override
    public void onGesture(GestureOverlayView overlay, MotionEvent event) {

    }

    @Override
    public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

    }

    @Override
    public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {

    }

    @Override
    public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {

    }

    private float mLastMotionX;

    private float mLastMotionY;

    /**
     * On down, up and cancel, it lets the pager's parents intercept touches again and records the
     * down position; super is always called, so normal dispatch continues.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                viewPager.requestDisallowInterceptTouchEvent(false);
                abc = 1;
                mLastMotionX = x;
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                viewPager.requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}

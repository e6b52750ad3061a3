/*
 * Builds the header block of the discover screen: an ad pager sized to the screen width with a row
 * of indicator dots, plus three cells that each open an activity. The constructor inflates the
 * layout, sizes the pager frame and calls InitData to attach the adapter, the page listener and
 * the cell listeners. setData rebuilds the dots for a new ad list, hands the list to the adapter
 * and restarts auto scrolling through start. ScrollTask runs on the fragment's executor and
 * advances currentItem, the handler moves the pager on the constructing thread, and the page
 * listener writes the shown page back and repaints the dots; all three share currentItem under a
 * lock on viewPager.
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
import com.baidu.golf.activity.DiscoverBookActivity;
import com.baidu.golf.activity.VideoTeachActivity;
import com.baidu.golf.adapter.DiscoverHeaderAdapter;
import com.baidu.golf.bean.DiscoverHeaderInfo;
import com.baidu.golf.fragment.DiscoverFragment;
import com.baidu.golf.mall.activity.MallActivity;
import com.baidu.golf.utils.WindowParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DiscoverHeaderLayout extends RelativeLayout implements GestureOverlayView.OnGestureListener,View.OnClickListener{
	
	private ImageView imageView;
	/**
	 * One dot per ad, rebuilt by setData; onPageSelected loops over this array, so setData must
	 * have run before the first page change.
	 */
	private ImageView[] imageViews;
	// 装点的ViewGroup
	private ViewGroup group;
	// 图片滚动当前图片下标

	private int currentItem = 0;
	private LinearLayout discover_book;	
	private LinearLayout discover_teach;	
	private LinearLayout discover_mall;	
	private Context mContext;
	/**
	 * Owner fragment. start replaces its scheduledExecutorService on every call, so that field
	 * must already hold an executor before the first call.
	 */
	private DiscoverFragment sf;
    private View headerView;
    private FrameLayout pagerFramelayout;
    private int height;
    private List<DiscoverHeaderInfo> adList;
    private TextView tv_title;
    private Drawable whiteAlphaDrawable, whiteDrawable;
    
	public DiscoverHeaderLayout(Context context,DiscoverFragment dfragment) {

		super(context);
		this.mContext = context;
		sf = dfragment;
		
		headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_fragment_discover_header, null, false);
		pagerFramelayout = (FrameLayout) headerView.findViewById(R.id.framelayout);
		// The context is cast to Activity, so this layout can only be built with an Activity
		// context.
		WindowParams.init((Activity) context);
		// The pager height is 10/29 of the screen width in integer math; a width of 1080 pixels
		// gives 372.
		height = WindowParams.width * 10 / 29;
		// -1 is MATCH_PARENT, so the frame spans the full width at the computed height.
		LinearLayout.LayoutParams frame_params = new LinearLayout.LayoutParams(-1, height);
		pagerFramelayout.setLayoutParams(frame_params);
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        addView(headerView);
		whiteAlphaDrawable = context.getResources().getDrawable(R.drawable.white_alpha_circle);
		whiteDrawable = context.getResources().getDrawable(R.drawable.white_circle);
		InitData();
	}

	private DiscoverHeaderAdapter homeHeaderAdapter;
	private ViewPager viewPager;
	private void InitData() {
		viewPager = (ViewPager) headerView.findViewById(R.id.vp);
		// The pager gets the same computed height inside its frame.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		viewPager.setLayoutParams(layoutParams);

		homeHeaderAdapter = new DiscoverHeaderAdapter(mContext);
		viewPager.setAdapter(homeHeaderAdapter);

		group = (ViewGroup) headerView.findViewById(R.id.viewGroup);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

		discover_book = (LinearLayout) headerView.findViewById(R.id.first);
		discover_teach = (LinearLayout) headerView.findViewById(R.id.second);
		discover_mall = (LinearLayout) headerView.findViewById(R.id.third);
		discover_book.setOnClickListener(this);
		discover_teach.setOnClickListener(this);
		discover_mall.setOnClickListener(this);
	}
	/**
	 * A null list skips the whole rebuild, but start still runs, so the scroll timer restarts
	 * either way.
	 */
	public void setData(ArrayList<DiscoverHeaderInfo> adList, boolean needReload) {
		if(adList != null){
            if(needReload){
                this.adList = null;
            }
            this.adList = adList;

            // Keeps every ad page alive off screen; with 6 ads, up to 6 pages are retained on each
            // side of the current one.
            viewPager.setOffscreenPageLimit(adList.size());

            if(adList != null){
                imageViews = new ImageView[adList.size()];
                synchronized (viewPager) {
                    // Keeps the current index inside the new list; for example, currentItem 4 with
                    // a 3-item list falls back to 0.
                    if (currentItem >= adList.size()) {
                        currentItem = 0;
                    }
                }
                group.removeAllViews();
                for (int i = 0; i < adList.size(); i++) {
                    imageView = new ImageView(mContext);
                    // Each dot is 15 by 15 pixels with 10-pixel side margins; only the dot at
                    // currentItem gets the solid drawable.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
                    params.setMargins(10, 5, 10, 5);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageViews[i] = imageView;
                    if (i == currentItem) {
                        imageViews[i].setImageDrawable(whiteDrawable);
                    } else {
                        imageViews[i].setImageDrawable(whiteAlphaDrawable);
                    }
                    group.addView(imageViews[i]);
                }

            }
            // The adapter receives the same list, so the pager pages and the dots line up by
            // index.
            homeHeaderAdapter.addAll(adList,true);
            homeHeaderAdapter.notifyDataSetChanged();
		}
		start();
	}	
	
	public void start(){
		// Each call shuts down the fragment's executor and stores a new single-thread one, so one
		// task scrolls at a time. The first tick comes after 1 s, then one every 5 s.
		sf.scheduledExecutorService.shutdown();
		sf.scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		sf.scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
	}
	
	/**
	 * Runs on the executor's thread rather than the view's, so it only changes currentItem and
	 * sends a message. A null or empty ad list skips the tick.
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (viewPager) {
				List<DiscoverHeaderInfo> list = adList;
				if (list == null || list.isEmpty()) {
					return;
				}
				// Moves on one page and wraps back into range. With 3 ads, page 2 is followed by 0.
				currentItem = (currentItem + 1) % list.size();
				handler.obtainMessage().sendToTarget();
			}
		}

	}

	/*
	 * 需要换行的时刻，刷新界面
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The handler was created with the constructing thread's looper, so this runs there.
			// onPageSelected then stores the selected position in currentItem.
			viewPager.setCurrentItem(currentItem);
		}

	};

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		/**
		 * Runs for user swipes and for the handler's setCurrentItem alike. Every dot is first set
		 * solid and then all but the one at position are dimmed, so only the selected dot stays
		 * solid.
		 */
		public void onPageSelected(int position) {
			synchronized (viewPager) {
				currentItem = position;
			}
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i].setImageDrawable(whiteDrawable);
				if (position != i) {
					imageViews[i].setImageDrawable(whiteAlphaDrawable);
				}
			}

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}

	}


	private int abc;
	
	/**
	 * 用于记录开始滑动时的坐标
	 */
	private float mLastMotionX;

	/**
	 * 用于记录开始滑动时的坐标
	 */
	private float mLastMotionY;

	/**
	 * The three ids are the cells wired in InitData; each one opens its own activity with a plain
	 * intent.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.first: {
 			Intent intent = new Intent(mContext, DiscoverBookActivity.class);
 			mContext.startActivity(intent);
			break;
		}
		case R.id.second: {
			Intent intent = new Intent(mContext, VideoTeachActivity.class);
			mContext.startActivity(intent);
			break;
		}
		case R.id.third: {
			Intent intent = new Intent(mContext, MallActivity.class);
			mContext.startActivity(intent);
			break;
		}
		}
	}

	/**
	 * Records the touch-down point. On down, up and cancel it calls
	 * requestDisallowInterceptTouchEvent(false) on the pager, which passes up to its parents and
	 * lets them intercept again. The event then continues through the normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		final float x = ev.getX();
		final float y = ev.getY();
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			viewPager.requestDisallowInterceptTouchEvent(false);
			abc = 1;
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			viewPager.requestDisallowInterceptTouchEvent(false);
			break;
		}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {

	}

	@Override
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {

	}

	@Override
	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {

	}

	@Override
	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

	}

}

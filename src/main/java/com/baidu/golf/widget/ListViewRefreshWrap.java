/*
 * Pull-to-refresh list that also fires a load-more callback when the last row shows while the list
 * is moving toward its end. Direction is found by comparing the first visible position at each
 * scroll state change. That comparison sets mIsUp and switches the loading layout's pull, release
 * and refreshing labels between pull-up and pull-down text. isLoading blocks repeat load-more
 * calls until the caller reports completion through onRefreshFinished. Two runnables can show a
 * finished label and then, after a delay, complete the refresh and restore the direction labels.
 */
package com.baidu.golf.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.golf.R;

import library.ILoadingLayout;
import library.PullToRefreshBase;
import library.PullToRefreshListView;

/**
 * 对 library的二次封装
 * 
 * load more
 * 
 */
public class ListViewRefreshWrap extends PullToRefreshListView {
	/**
	 * Set when loadMore is dispatched and cleared only by onRefreshFinished; while true, further
	 * last-item events are ignored.
	 */
	private boolean isLoading;
	/**
	 * Checked in onLastItemVisible; while false, reaching the last row dispatches nothing.
	 */
	private boolean hasMore = true;
	/**
	 * True when the last detected move went toward the list end; it picks pull-up versus pull-down
	 * labels and allows load-more only in that direction.
	 */
	private boolean mIsUp;

	private Context mContext;
	/**
	 * First visible position seen at the previous scroll state change, compared with the current
	 * one to detect direction.
	 */
	private int mLastFirstVisibleItem;
	private View mLoadMoreView;

	private OnLoadMoreListener mLoadMoreListener;
	private OnScrollListener onScrollListener;

	private ImageView imgLoad;
	private TextView loaderTxt;
	private AnimationDrawable imgLoadAnim;
	private Handler mHandler = new Handler();

	private long statusChange_DelayTime = 300;
	/**
	 * Milliseconds mPostShowingLoading waits before it posts mPostShowingFinished.
	 */
	private long refreshFinished_DelayTime = 1000;
	/**
	 * When true, the wrap listener fires on every onScroll callback as well, not only on scroll
	 * state changes.
	 */
	private boolean mNotifyOnScrollToo = false;

	public interface OnLoadMoreListener {
		void loadMore();
	}

	public interface OnScrollListener {
		void onScroll();
	}

	public ListViewRefreshWrap(Context context) {
		super(context);
		init(context);
	}

	public ListViewRefreshWrap(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ListViewRefreshWrap(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
		init(context);
	}

	public ListViewRefreshWrap(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.AnimationStyle animStyle) {
		super(context, mode, animStyle);
		init(context);
	}

	public void init(Context context) {
		this.mContext = context;
		// Assume movement toward the end at first, so load-more can fire before any direction
		// change has been seen.
		mIsUp = true;
		setOnPullEventListener(mListViewOnPullEventListener);
		setOnScrollListener(mListViewOnScrollListener);
		setOnLastItemVisibleListener(mOnLastItemVisibleListener);
		// BOTH lets the user pull from the start and from the end of the list.
		setMode(PullToRefreshBase.Mode.BOTH);
		// Turns off the list's own over-scroll effect, so only the pull-to-refresh layout reacts
		// at the edges.
		getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);

	}

	public void addHeaderView(View header, boolean isSelectable) {
		// Passes null data, so only the view and its selectable flag are registered with the inner
		// ListView.
		this.getRefreshableView().addHeaderView(header, null, isSelectable);
	}

	public boolean getIsUp(){
		return mIsUp;
	}
	
	/**
	 * Callers must call this once a load or refresh ends; it clears isLoading so the next
	 * last-item event can load again, and it hides the refresh indicator.
	 */
	public void onRefreshFinished() {
		isLoading = false;
		onRefreshComplete();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.mLoadMoreListener = listener;
	}

	public void setOnWrapScrollListerner(OnScrollListener listener) {
		this.onScrollListener = listener;
	}

	public void setNotifyOnScrollToo(boolean notify) {
		this.mNotifyOnScrollToo = notify;
	}

	// ListViewRefreshWrap Event
	// 显示完成
	private final Runnable mPostShowingFinished = new Runnable() {

		@Override
		public void run() {
			// Completes the refresh first, then restores the labels for the current direction,
			// replacing the finished text that mPostShowingLoading set.
			onRefreshComplete();
			ILoadingLayout layout = getLoadingLayoutProxy();
			if (ListViewRefreshWrap.this.mIsUp) {
				layout.setPullLabel(ListViewRefreshWrap.this.mContext
						.getString(R.string.pull_up_to_refresh));
				layout.setReleaseLabel(ListViewRefreshWrap.this.mContext
						.getString(R.string.pull_up_to_release));
				layout.setRefreshingLabel(ListViewRefreshWrap.this.mContext
						.getString(R.string.pull_up_refreshing));
				layout.setRefreshCompleteLabel(ListViewRefreshWrap.this.mContext.getString(R.string.refresh_completing_label));
			} else {
				layout.setPullLabel(ListViewRefreshWrap.this.mContext
						.getString(R.string.pull_down_to_refresh));
				layout.setReleaseLabel(ListViewRefreshWrap.this.mContext
						.getString(R.string.pull_down_to_release));
				layout.setRefreshingLabel(ListViewRefreshWrap.this.mContext
						.getString(R.string.pull_down_refreshing));
				layout.setRefreshCompleteLabel(ListViewRefreshWrap.this.mContext.getString(R.string.refresh_completing_label));
			}
		}
	};

	private final Runnable mPostShowingLoading = new Runnable() {
		@Override
		public void run() {
			// Uses the same finished text for the pull, release and refreshing labels, so every
			// pull state reads alike until the delayed restore runs.
			ILoadingLayout layout = getLoadingLayoutProxy();
			if (ListViewRefreshWrap.this.mIsUp) {
				layout.setPullLabel(ListViewRefreshWrap.this.mContext
						.getString(R.string.pull_up_finished));
				layout.setReleaseLabel(ListViewRefreshWrap.this.mContext
						.getString(R.string.pull_up_finished));
				layout.setRefreshingLabel(ListViewRefreshWrap.this.mContext
						.getString(R.string.pull_up_finished));
				layout.setRefreshCompleteLabel(ListViewRefreshWrap.this.mContext.getString(R.string.refresh_completing_label));
			} else {
				layout.setPullLabel(ListViewRefreshWrap.this.mContext
						.getString(R.string.pull_down_finished));
				layout.setReleaseLabel(ListViewRefreshWrap.this.mContext
						.getString(R.string.pull_down_finished));
				layout.setRefreshingLabel(ListViewRefreshWrap.this.mContext
						.getString(R.string.pull_down_finished));
				layout.setRefreshCompleteLabel(ListViewRefreshWrap.this.mContext.getString(R.string.refresh_completing_label));
			}

			// Restores the direction labels after refreshFinished_DelayTime, 1000 ms by default.
			mHandler.postDelayed(mPostShowingFinished, refreshFinished_DelayTime);
		}
	};

	private final PullToRefreshBase.OnPullEventListener<ListView> mListViewOnPullEventListener = new PullToRefreshBase.OnPullEventListener<ListView>() {

		@Override
		public void onPullEvent(PullToRefreshBase<ListView> refreshView,
				PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
			ILoadingLayout layout = ListViewRefreshWrap.this
					.getLoadingLayoutProxy();
			// Only PULL_TO_REFRESH is handled; in other states the labels set last stay as they
			// are.
			switch (state) {
			case PULL_TO_REFRESH:
				// PULL_FROM_END is a pull at the bottom of the list, so it gets pull-up labels;
				// any other direction gets pull-down labels.
				if (direction == PullToRefreshBase.Mode.PULL_FROM_END) {
					layout.setPullLabel(ListViewRefreshWrap.this.mContext
							.getString(R.string.pull_up_to_refresh));
					layout.setReleaseLabel(ListViewRefreshWrap.this.mContext
							.getString(R.string.pull_up_to_release));
					layout.setRefreshingLabel(ListViewRefreshWrap.this.mContext
							.getString(R.string.pull_up_refreshing));
					layout.setRefreshCompleteLabel(ListViewRefreshWrap.this.mContext.getString(R.string.refresh_completing_label));
				} else {
					layout.setPullLabel(ListViewRefreshWrap.this.mContext
							.getString(R.string.pull_down_to_refresh));
					layout.setReleaseLabel(ListViewRefreshWrap.this.mContext
							.getString(R.string.pull_down_to_release));
					layout.setRefreshingLabel(ListViewRefreshWrap.this.mContext
							.getString(R.string.pull_down_refreshing));
					layout.setRefreshCompleteLabel(ListViewRefreshWrap.this.mContext.getString(R.string.refresh_completing_label));
				}
				break;
			}
		}
	};

	private final AbsListView.OnScrollListener mListViewOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Reacts only when the event comes from the wrapped ListView itself, matched by view
			// id.
			if ((view.getId() == ListViewRefreshWrap.this.getRefreshableView()
					.getId())) {
				int currentFirstVisibleItem = ListViewRefreshWrap.this
						.getRefreshableView().getFirstVisiblePosition();
				ILoadingLayout layout = getLoadingLayoutProxy();

				// 下滑
				if (currentFirstVisibleItem > ListViewRefreshWrap.this.mLastFirstVisibleItem) {
					layout.setPullLabel(ListViewRefreshWrap.this.mContext
							.getString(R.string.pull_up_to_refresh));
					layout.setReleaseLabel(ListViewRefreshWrap.this.mContext
							.getString(R.string.pull_up_to_release));
					layout.setRefreshingLabel(ListViewRefreshWrap.this.mContext
							.getString(R.string.pull_up_refreshing));
					layout.setRefreshCompleteLabel(mContext.getString(R.string.refresh_completing_label));
					mIsUp = true;

					// 上滑
				} else if (currentFirstVisibleItem < ListViewRefreshWrap.this.mLastFirstVisibleItem) {
					mIsUp = false;
					layout.setPullLabel(ListViewRefreshWrap.this.mContext
							.getString(R.string.pull_down_to_refresh));
					layout.setReleaseLabel(ListViewRefreshWrap.this.mContext
							.getString(R.string.pull_down_to_release));
					layout.setRefreshingLabel(ListViewRefreshWrap.this.mContext
							.getString(R.string.pull_down_refreshing));
					layout.setRefreshCompleteLabel(mContext.getString(R.string.refresh_completing_label));
				}

				// Saved after each state change so the next comparison starts from this position.
				mLastFirstVisibleItem = currentFirstVisibleItem;

				// The wrap listener fires on every scroll state change of the list, whether or not
				// the direction changed.
				if (ListViewRefreshWrap.this.onScrollListener != null)
					ListViewRefreshWrap.this.onScrollListener.onScroll();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (mNotifyOnScrollToo) {
				if (ListViewRefreshWrap.this.onScrollListener != null)
					ListViewRefreshWrap.this.onScrollListener.onScroll();
			}
		}
	};

	// 列表拉到底回调
	PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			// All four must hold: more data is flagged, the last move was toward the end, no load
			// is pending and a listener is set.
			if (hasMore && ListViewRefreshWrap.this.mIsUp && !isLoading
					&& ListViewRefreshWrap.this.mLoadMoreListener != null) {
				// Set before the callback so repeated last-item events cannot dispatch loadMore
				// again before onRefreshFinished.
				isLoading = true;
				ListViewRefreshWrap.this.mLoadMoreListener.loadMore();
			}
		}
	};
}

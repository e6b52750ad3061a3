package com.baidu.skeleton.widget.wheel.kankan;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.baidu.golf.R;
import com.baidu.skeleton.widget.wheel.kankan.adapters.AbstractWheelTextAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel of rows from an AbstractWheelTextAdapter. The current item sits in the middle
 * band; dragging, flinging or tapping a row moves it, and every change of the current item, by
 * touch or by setCurrentItem, is told to the changing listeners.
 *
 * The rows around the current item are real views from the adapter, stacked in one inner
 * LinearLayout that is moved up and down; rows leaving the range are handed back to the adapter
 * as convert views.
 */
public class WheelView extends ViewGroup {

    private static final int DEF_VISIBLE_ITEMS = 5;

    /** Time of the snap to the nearest row, in ms. */
    private static final int JUSTIFY_DURATION = 300;

    /** Time of the scroll to a tapped row, in ms. */
    private static final int TAP_SCROLL_DURATION = 400;

    private static final int SHADOW_START_COLOR = 0xEEFFFFFF;

    private static final int SHADOW_END_COLOR = 0x00FFFFFF;

    private AbstractWheelTextAdapter mViewAdapter;

    private int mCurrentItem = 0;

    private int mVisibleItems = DEF_VISIBLE_ITEMS;

    private int mItemHeight = 0;

    /** Pixels the rows are moved down from their resting place, within about half a row. */
    private int mScrollingOffset = 0;

    private final LinearLayout mItemsLayout;

    /** Adapter index of the first row in mItemsLayout, -1 when there is none. */
    private int mFirstItem = -1;

    private final List<View> mRecycledViews = new LinkedList<View>();

    private final List<OnWheelChangedListener> mChangingListeners = new LinkedList<OnWheelChangedListener>();

    private final GestureDetector mGestureDetector;

    private final Scroller mScroller;

    private int mLastScrollY;

    private float mLastTouchedY;

    private boolean mTouching;

    private final Drawable mCenterDrawable;

    private final GradientDrawable mTopShadow;

    private final GradientDrawable mBottomShadow;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            clampCurrentItem();
            rebuildItems(true);
        }

        @Override
        public void onInvalidated() {
            clampCurrentItem();
            rebuildItems(true);
        }
    };

    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            mLastScrollY = 0;
            mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
            ViewCompat.postInvalidateOnAnimation(WheelView.this);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap on a row above or below the middle band scrolls that row into the band.
            int itemHeight = getItemHeight();
            int rows = Math.round((e.getY() - getHeight() / 2f) / itemHeight);
            int target = mCurrentItem + rows;
            if (rows != 0 && target >= 0 && target < getItemsCount()) {
                startScroll(rows * itemHeight + mScrollingOffset, TAP_SCROLL_DURATION);
                return true;
            }
            return false;
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The middle band and the shadows are drawn by this view.
        setWillNotDraw(false);
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mItemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mGestureDetector = new GestureDetector(context, mGestureListener);
        mGestureDetector.setIsLongpressEnabled(false);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mCenterDrawable = getResources().getDrawable(R.drawable.skel_wheel_center);
        int[] shadowColors = new int[] { SHADOW_START_COLOR, SHADOW_END_COLOR };
        mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
    }

    /**
     * Number of rows shown; the height wraps this many rows.
     */
    public void setVisibleItems(int count) {
        mVisibleItems = count;
        rebuildItems(false);
        requestLayout();
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mViewAdapter = viewAdapter;
        if (mViewAdapter != null) {
            mViewAdapter.registerDataSetObserver(mDataObserver);
        }
        // Rows of the old adapter may have another layout, so none is reused.
        mItemsLayout.removeAllViews();
        mRecycledViews.clear();
        mFirstItem = -1;
        mItemHeight = 0;
        rebuildItems(true);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    /**
     * Moves the wheel to the row at index without animation. An index outside the adapter's
     * range is ignored. When the index differs from the current one, the changing listeners
     * hear (old, new).
     */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return;
        }
        mScroller.forceFinished(true);
        mScrollingOffset = 0;
        changeCurrentItem(index);
        rebuildItems(false);
    }

    private void changeCurrentItem(int index) {
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private int getItemsCount() {
        return mViewAdapter != null ? mViewAdapter.getItemsCount() : 0;
    }

    private void clampCurrentItem() {
        int count = getItemsCount();
        if (mCurrentItem >= count) {
            mScroller.forceFinished(true);
            mScrollingOffset = 0;
            changeCurrentItem(Math.max(0, count - 1));
        }
    }

    private int getItemHeight() {
        if (mItemHeight <= 0 && mItemsLayout.getChildCount() > 0) {
            mItemHeight = mItemsLayout.getChildAt(0).getMeasuredHeight();
        }
        if (mItemHeight <= 0) {
            // No row measured yet: share the height out, or fall back to 40dp.
            int height = getHeight() - getPaddingTop() - getPaddingBottom();
            return height > 0 ? Math.max(1, height / mVisibleItems)
                    : (int) (40 * getResources().getDisplayMetrics().density);
        }
        return mItemHeight;
    }

    /**
     * Puts the rows around the current one into mItemsLayout. With rebind every row is built
     * again from the adapter (data changed); otherwise only a changed range is rebuilt.
     */
    private void rebuildItems(boolean rebind) {
        int count = getItemsCount();
        int itemHeight = Math.max(1, getItemHeight());
        int extra = mVisibleItems / 2 + 1 + Math.abs(mScrollingOffset) / itemHeight;
        int first = Math.max(0, mCurrentItem - extra);
        int last = Math.min(count - 1, mCurrentItem + extra);
        if (first > last) {
            first = -1;
        }
        int rows = first < 0 ? 0 : last - first + 1;
        if (rebind || first != mFirstItem || mItemsLayout.getChildCount() != rows) {
            for (int i = mItemsLayout.getChildCount() - 1; i >= 0; i--) {
                mRecycledViews.add(0, mItemsLayout.getChildAt(i));
            }
            mItemsLayout.removeAllViews();
            mFirstItem = first;
            for (int i = 0; i < rows; i++) {
                View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.remove(0);
                View view = mViewAdapter.getItem(first + i, convertView, mItemsLayout);
                if (view != null) {
                    mItemsLayout.addView(view);
                }
            }
            requestLayout();
        }
        placeItems();
    }

    private void measureItems(int contentWidthSpec) {
        mItemsLayout.measure(contentWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (mItemsLayout.getChildCount() > 0) {
            mItemHeight = mItemsLayout.getChildAt(0).getMeasuredHeight();
        }
    }

    /**
     * Moves the rows so that the current row sits in the middle band, shifted by the scrolling
     * offset.
     */
    private void placeItems() {
        int width = getWidth();
        if (width <= 0) {
            return;
        }
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        if (mItemsLayout.isLayoutRequested() || mItemsLayout.getMeasuredWidth() != contentWidth) {
            measureItems(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY));
        }
        int itemHeight = getItemHeight();
        int centerTop = (getHeight() - itemHeight) / 2;
        int top = centerTop + (mFirstItem - mCurrentItem) * itemHeight + mScrollingOffset;
        mItemsLayout.layout(getPaddingLeft(), top, getPaddingLeft() + contentWidth,
                top + mItemsLayout.getMeasuredHeight());
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int paddingH = getPaddingLeft() + getPaddingRight();

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            measureItems(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = Math.max(mItemsLayout.getMeasuredWidth() + paddingH, getSuggestedMinimumWidth());
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }
        measureItems(MeasureSpec.makeMeasureSpec(Math.max(0, width - paddingH), MeasureSpec.EXACTLY));

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = Math.max(getItemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom(),
                    getSuggestedMinimumHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeItems();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() > 0) {
            int itemHeight = getItemHeight();
            int centerTop = (getHeight() - itemHeight) / 2;
            mCenterDrawable.setBounds(0, centerTop, getWidth(), centerTop + itemHeight);
            mCenterDrawable.draw(canvas);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        super.dispatchDraw(canvas);
        canvas.restore();
        int shadowHeight = height / 3;
        mTopShadow.setBounds(0, 0, width, shadowHeight);
        mTopShadow.draw(canvas);
        mBottomShadow.setBounds(0, height - shadowHeight, width, height);
        mBottomShadow.draw(canvas);
    }

    /**
     * The rows never take touches; the wheel scrolls them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mTouching = true;
                mLastTouchedY = event.getY();
                mScroller.forceFinished(true);
                // The wheel keeps the gesture; a scrolling parent must not take it.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                int delta = (int) (event.getY() - mLastTouchedY);
                if (delta != 0) {
                    doScroll(delta);
                    mLastTouchedY = event.getY();
                }
            }
            break;
            default:
                break;
        }
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            if (!handled || mScroller.isFinished()) {
                justify();
            }
        }
        return true;
    }

    /**
     * Moves the rows by delta pixels (positive is down, towards the first item) and changes the
     * current item when a row passes the middle. Rows stop half a row past either end.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        int offset = mScrollingOffset + delta;
        int maxOffset = mCurrentItem * itemHeight + itemHeight / 2;
        int minOffset = -((count - 1 - mCurrentItem) * itemHeight + itemHeight / 2);
        if (offset > maxOffset || offset < minOffset) {
            offset = Math.max(minOffset, Math.min(maxOffset, offset));
            mScroller.forceFinished(true);
        }
        int passed = Math.round((float) offset / itemHeight);
        int position = Math.max(0, Math.min(count - 1, mCurrentItem - passed));
        mScrollingOffset = offset - (mCurrentItem - position) * itemHeight;
        changeCurrentItem(position);
        rebuildItems(false);
    }

    private void startScroll(int distance, int duration) {
        mScroller.forceFinished(true);
        mLastScrollY = 0;
        mScroller.startScroll(0, 0, 0, distance, duration);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Snaps the rows back so that the current row sits in the middle band.
     */
    private void justify() {
        if (mScrollingOffset != 0) {
            startScroll(mScrollingOffset, JUSTIFY_DURATION);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int currY = mScroller.getCurrY();
            int delta = mLastScrollY - currY;
            mLastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (!mTouching && mScrollingOffset != 0) {
            // A fling ended between two rows.
            justify();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mScroller.forceFinished(true);
    }
}

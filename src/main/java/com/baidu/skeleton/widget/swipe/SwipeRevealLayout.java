package com.baidu.skeleton.widget.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.baidu.golf.R;

/**
 * Row that slides sideways to reveal actions behind it (swipe to delete). Child 0 is the
 * secondary view (the actions, as wide as they need), child 1 the main row on top. With the
 * default drag edge "right" the secondary view sits at the right and the main row is dragged to
 * the left to show it; a fling or a drag past half its width opens the row, anything less closes
 * it again.
 */
public class SwipeRevealLayout extends FrameLayout {

    private static final int DRAG_EDGE_LEFT = 1;

    private static final int DRAG_EDGE_RIGHT = 2;

    static final int STATE_CLOSE = 0;

    static final int STATE_CLOSING = 1;

    static final int STATE_OPEN = 2;

    static final int STATE_OPENING = 3;

    static final int STATE_DRAGGING = 4;

    private static final int ANIMATION_DURATION = 200;

    /** Fling speed, in dp per second, that opens or closes the row whatever its offset. */
    private static final int MIN_FLING_VELOCITY = 300;

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        /**
         * @param slideOffset 0 closed .. 1 fully open
         */
        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    /** Lets ViewBinderHelper keep the state of the item bound to this row. */
    interface DragStateChangeListener {
        void onDragStateChanged(int state);
    }

    private View mMainView;

    private View mSecondaryView;

    private int mDragEdge = DRAG_EDGE_RIGHT;

    /** How far the main row is moved off its closed place, 0 .. secondary width. */
    private int mOffset = 0;

    private int mState = STATE_CLOSE;

    /** The last state that was not a move: STATE_OPEN or STATE_CLOSE. */
    private int mStableState = STATE_CLOSE;

    private boolean mLockDrag = false;

    private boolean mIsDragging = false;

    private float mDownX;

    private float mDownY;

    private float mLastX;

    private final int mTouchSlop;

    private final float mMinFlingVelocity;

    private VelocityTracker mVelocityTracker;

    private ValueAnimator mAnimator;

    private SwipeListener mSwipeListener;

    private DragStateChangeListener mDragStateChangeListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwipeRevealLayout);
            mDragEdge = ta.getInt(R.styleable.SwipeRevealLayout_swipeDragEdge, DRAG_EDGE_RIGHT);
            ta.recycle();
        }
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMinFlingVelocity = MIN_FLING_VELOCITY * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        if (getChildCount() >= 2) {
            mSecondaryView = getChildAt(0);
            mMainView = getChildAt(1);
        } else if (getChildCount() == 1) {
            mMainView = getChildAt(0);
            mSecondaryView = null;
        }
    }

    public void setSwipeListener(SwipeListener listener) {
        mSwipeListener = listener;
    }

    void setDragStateChangeListener(DragStateChangeListener listener) {
        mDragStateChangeListener = listener;
    }

    /**
     * A locked row cannot be dragged; open() and close() still work.
     */
    public void setLockDrag(boolean lock) {
        mLockDrag = lock;
    }

    public boolean isOpened() {
        return mState == STATE_OPEN;
    }

    /**
     * Slides the row open, or puts it open at once when animation is false.
     */
    void open(boolean animation) {
        moveTo(getRevealWidth(), STATE_OPEN, animation);
    }

    /**
     * Slides the row closed, or puts it closed at once when animation is false.
     */
    public void close(boolean animation) {
        moveTo(0, STATE_CLOSE, animation);
    }

    /**
     * Stops a running slide where it is; used when the row is bound to another item.
     */
    void abortAnimation() {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private int getRevealWidth() {
        return mSecondaryView != null ? mSecondaryView.getMeasuredWidth() : 0;
    }

    private void moveTo(final int offset, final int endState, boolean animation) {
        abortAnimation();
        boolean laidOut = mMainView != null && getWidth() > 0 && getWindowToken() != null;
        if (!animation || !laidOut || offset == mOffset) {
            // Before the first layout the width is unknown; onLayout places the row by mState.
            setOffset(offset);
            setStableState(endState);
            return;
        }
        changeState(endState == STATE_OPEN ? STATE_OPENING : STATE_CLOSING);
        mAnimator = ValueAnimator.ofInt(mOffset, offset);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                setOffset(offset);
                setStableState(endState);
            }
        });
        mAnimator.start();
    }

    private void setOffset(int offset) {
        int revealWidth = getRevealWidth();
        if (revealWidth > 0) {
            offset = Math.max(0, Math.min(revealWidth, offset));
        }
        if (offset == mOffset) {
            return;
        }
        mOffset = offset;
        if (mMainView != null && getWidth() > 0) {
            mMainView.offsetLeftAndRight(getMainLeft() - mMainView.getLeft());
            invalidate();
        }
        if (mSwipeListener != null && revealWidth > 0) {
            mSwipeListener.onSlide(this, (float) mOffset / revealWidth);
        }
    }

    private int getMainLeft() {
        return getPaddingLeft() + (mDragEdge == DRAG_EDGE_RIGHT ? -mOffset : mOffset);
    }

    private void changeState(int state) {
        if (mState != state) {
            mState = state;
            if (mDragStateChangeListener != null) {
                mDragStateChangeListener.onDragStateChanged(state);
            }
        }
    }

    private void setStableState(int state) {
        changeState(state);
        if (mStableState != state) {
            mStableState = state;
            if (mSwipeListener != null) {
                if (state == STATE_OPEN) {
                    mSwipeListener.onOpened(this);
                } else {
                    mSwipeListener.onClosed(this);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mMainView == null) {
            findChildren();
        }
        int width = right - left;
        int paddingTop = getPaddingTop();
        if (mSecondaryView != null) {
            int secondaryWidth = mSecondaryView.getMeasuredWidth();
            int secondaryLeft = mDragEdge == DRAG_EDGE_RIGHT ? width - getPaddingRight() - secondaryWidth
                    : getPaddingLeft();
            mSecondaryView.layout(secondaryLeft, paddingTop, secondaryLeft + secondaryWidth,
                    paddingTop + mSecondaryView.getMeasuredHeight());
        }
        if (mMainView != null) {
            // A row at rest takes its place from its state; a moving row keeps its offset.
            if (mState == STATE_OPEN) {
                mOffset = getRevealWidth();
            } else if (mState == STATE_CLOSE) {
                mOffset = 0;
            }
            int mainLeft = getMainLeft();
            mMainView.layout(mainLeft, paddingTop, mainLeft + mMainView.getMeasuredWidth(),
                    paddingTop + mMainView.getMeasuredHeight());
        }
    }

    private boolean canDrag() {
        return !mLockDrag && mMainView != null && mSecondaryView != null && getRevealWidth() > 0;
    }

    private void startDrag() {
        mIsDragging = true;
        abortAnimation();
        ViewParent parent = getParent();
        if (parent != null) {
            // The list or the sliding panel around the row must not take the gesture now.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        changeState(STATE_DRAGGING);
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        return dx > mTouchSlop && dx > dy;
    }

    private void trackVelocity(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new gesture: the DOWN may come through both the intercept and onTouchEvent.
            recycleVelocityTracker();
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canDrag()) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging && isHorizontalDrag(ev)) {
                    startDrag();
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canDrag()) {
            return super.onTouchEvent(ev);
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                mIsDragging = false;
                super.onTouchEvent(ev);
                // Kept even when this row is not clickable, so a drag can follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging && isHorizontalDrag(ev)) {
                    startDrag();
                    mLastX = ev.getX();
                    // Ends the press of this row, so no click follows the drag.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mIsDragging) {
                    float dx = ev.getX() - mLastX;
                    mLastX = ev.getX();
                    setOffset(mOffset + (int) (mDragEdge == DRAG_EDGE_RIGHT ? -dx : dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    mIsDragging = false;
                    onDragReleased();
                    recycleVelocityTracker();
                    return true;
                }
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDragReleased() {
        float velocity = 0;
        if (mVelocityTracker != null) {
            mVelocityTracker.computeCurrentVelocity(1000);
            velocity = mVelocityTracker.getXVelocity();
        }
        // Positive when the fling goes the way that opens the row.
        float openVelocity = mDragEdge == DRAG_EDGE_RIGHT ? -velocity : velocity;
        boolean open;
        if (openVelocity > mMinFlingVelocity) {
            open = true;
        } else if (openVelocity < -mMinFlingVelocity) {
            open = false;
        } else {
            open = mOffset > getRevealWidth() / 2;
        }
        if (open) {
            open(true);
        } else {
            close(true);
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            // The slide cannot be shown any more; finish it at once.
            mAnimator.end();
        }
    }
}

/*
 * Positions the panel by a single float offset: onMeasure derives the slide range from the panel's
 * height, onLayout and setSlideOffset turn the offset into the panel's top, and drawChild uses it
 * to dim the main view. Touches pass through onInterceptTouchEvent, which decides whether a
 * gesture belongs to the panel, and onTouchEvent, which applies finger movement to the offset. On
 * release settle picks a target and slideTo animates there. Only setPanelStateInternal reports
 * onPanelStateChanged, while offset changes made through setSlideOffset report onPanelSlide.
 */
package com.baidu.skeleton.widget.slidinguppanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.baidu.golf.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Layout with a panel that slides up over the main content. Child 0 is the main content, child 1
 * the panel. COLLAPSED shows the top supPanelHeight of the panel at the bottom, EXPANDED shows it
 * whole, ANCHORED stops at supAnchorPoint of the way, HIDDEN puts it below the bottom edge.
 *
 * The panel follows vertical drags and settles on the nearest of those places (a fling goes on
 * to the next one). While the panel is EXPANDED, drags on its scrollable view scroll that view
 * until it is back at its top. The main content is dimmed with supFadeColor as the panel opens;
 * a tap there calls the fade click listener.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * Converted to px in the constructor, e.g. 68dp at density 3 gives 204px.
     */
    private static final int DEFAULT_PANEL_HEIGHT = 68; // dp

    private static final float DEFAULT_ANCHOR_POINT = 0.5f;

    /**
     * Its alpha byte is the strongest dim, reached at offset 1; drawChild scales it by the offset
     * and keeps the RGB part.
     */
    private static final int DEFAULT_FADE_COLOR = 0x99000000;

    /**
     * Milliseconds for every slideTo animation, whatever the distance to travel.
     */
    private static final int ANIMATION_DURATION = 300;

    /** Fling speed, in dp per second, that moves the panel on to the next place. */
    private static final int MIN_FLING_VELOCITY = 400;

    /**
     * DRAGGING is entered only by startDrag and refused by setPanelState; the other four are
     * resting places with an offset from getOffsetOfState.
     */
    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    /**
     * onPanelSlide fires on each drag move and animation frame; onPanelStateChanged fires only
     * when the state really changes.
     */
    public interface PanelSlideListener {
        /**
         * @param slideOffset 0 collapsed .. 1 expanded, below 0 while hiding
         */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    /**
     * Visible height in px when collapsed; also how much the main view is shortened when not
     * overlaying, and how far the panel drops below collapsed when HIDDEN.
     */
    private final int mPanelHeight;

    /**
     * Kept within 0..1 by the constructor.
     */
    private final float mAnchorPoint;

    private final int mFadeColor;

    /**
     * When true the main view keeps its full height and lies under the collapsed panel.
     */
    private final boolean mOverlayContent;

    /**
     * 0 means none was given; findChildren then searches the panel for the first list or scroll
     * view.
     */
    private final int mScrollableViewResId;

    /**
     * 0 means none was given; the whole panel then acts as the drag handle.
     */
    private final int mDragViewResId;

    private View mMainView;

    private View mSlideableView;

    private View mScrollableView;

    private View mDragView;

    /**
     * Starts COLLAPSED, so without a setPanelState call the first layout places the panel at
     * offset 0.
     */
    private PanelState mSlideState = PanelState.COLLAPSED;

    /** 0 collapsed, 1 expanded, mAnchorPoint anchored, below 0 hidden. */
    private float mSlideOffset;

    /**
     * Distance in px between the collapsed and expanded tops, never negative; e.g. a 600px panel
     * with a 200px peek gives 400.
     */
    private int mSlideRange;

    /**
     * While true the panel is placed by onLayout from its state rather than moved or animated; it
     * is set again on attach and on detach.
     */
    private boolean mFirstLayout = true;

    private boolean mTouchEnabled = true;

    /**
     * True from startDrag until release or cancel; while set, moves change the offset and onLayout
     * keeps the current offset.
     */
    private boolean mIsDragging;

    /**
     * Set at down when the touch is on neither the drag view nor the scrollable view, or after a
     * sideways move; it blocks a panel drag for the rest of that gesture.
     */
    private boolean mIsUnableToDrag;

    private float mDownX;

    private float mDownY;

    /**
     * Y of the previous move, so each move applies only its own delta to the offset.
     */
    private float mLastY;

    private final int mTouchSlop;

    /**
     * In px per second; e.g. 400dp/s at density 2 is 800.
     */
    private final float mMinFlingVelocity;

    private VelocityTracker mVelocityTracker;

    /**
     * Non-null only while a slide animation runs; onInterceptTouchEvent and onLayout read it as
     * "the panel is moving".
     */
    private ValueAnimator mAnimator;

    private final Paint mCoveredFadePaint = new Paint();

    /**
     * Copy-on-write, so a listener may add another listener during a callback without breaking the
     * loop that is calling it.
     */
    private final List<PanelSlideListener> mPanelSlideListeners = new CopyOnWriteArrayList<PanelSlideListener>();

    private View.OnClickListener mFadeOnClickListener;

    private final ScrollableViewHelper mScrollableViewHelper = new ScrollableViewHelper();

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 68 * 1.5 = 102.0 stays
        // 102, and 68 * 1.33 = 90.44 becomes 90.
        int panelHeight = (int) (DEFAULT_PANEL_HEIGHT * density + 0.5f);
        float anchorPoint = DEFAULT_ANCHOR_POINT;
        int fadeColor = DEFAULT_FADE_COLOR;
        boolean overlay = false;
        int scrollableViewResId = 0;
        int dragViewResId = 0;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
            panelHeight = ta.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_supPanelHeight, panelHeight);
            anchorPoint = ta.getFloat(R.styleable.SlidingUpPanelLayout_supAnchorPoint, anchorPoint);
            fadeColor = ta.getColor(R.styleable.SlidingUpPanelLayout_supFadeColor, fadeColor);
            overlay = ta.getBoolean(R.styleable.SlidingUpPanelLayout_supOverlay, overlay);
            scrollableViewResId = ta.getResourceId(R.styleable.SlidingUpPanelLayout_supScrollableView, 0);
            dragViewResId = ta.getResourceId(R.styleable.SlidingUpPanelLayout_supDragView, 0);
            ta.recycle();
        }
        mPanelHeight = panelHeight;
        // E.g. an anchor of 1.3 becomes 1, so anchoring then lands on the expanded place.
        mAnchorPoint = Math.max(0f, Math.min(1f, anchorPoint));
        mFadeColor = fadeColor;
        mOverlayContent = overlay;
        mScrollableViewResId = scrollableViewResId;
        mDragViewResId = dragViewResId;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMinFlingVelocity = MIN_FLING_VELOCITY * density;
        // The fade is drawn over the main content in drawChild.
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist once inflation is done; onMeasure repeats the lookup if they were
        // still missing, for example when they are added in code.
        findChildren();
    }

    private void findChildren() {
        // Only the first two children get roles; any further child is measured at full height and
        // laid out at the top padding like the main view.
        mMainView = getChildCount() > 0 ? getChildAt(0) : null;
        mSlideableView = getChildCount() > 1 ? getChildAt(1) : null;
        if (mSlideableView == null) {
            return;
        }
        // The drag view is searched only inside the panel; an id not found there leaves the whole
        // panel as the handle.
        mDragView = mDragViewResId != 0 ? mSlideableView.findViewById(mDragViewResId) : null;
        if (mDragView == null) {
            mDragView = mSlideableView;
        }
        mScrollableView = mScrollableViewResId != 0 ? mSlideableView.findViewById(mScrollableViewResId) : null;
        if (mScrollableView == null) {
            // May stay null, and isViewUnder then treats the scrollable view as never touched.
            mScrollableView = findScrollableView(mSlideableView);
        }
    }

    /**
     * The first list or scroll view inside the panel, used when no supScrollableView is given.
     */
    private static View findScrollableView(View view) {
        // A match is returned before its own children are searched, so a list inside a ScrollView
        // yields the ScrollView.
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollableView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        mPanelSlideListeners.add(listener);
    }

    /**
     * Called on a tap on the dimmed main content while the panel is open.
     */
    public void setFadeOnClickListener(View.OnClickListener listener) {
        mFadeOnClickListener = listener;
    }

    /**
     * When false the panel does not follow touches; setPanelState still moves it.
     */
    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
        // Turning touch off mid-drag settles with zero velocity, so the panel lands on the nearest
        // place instead of staying in DRAGGING.
        if (!enabled && mIsDragging) {
            mIsDragging = false;
            settle(0);
        }
    }

    public PanelState getPanelState() {
        return mSlideState;
    }

    /**
     * Slides the panel to the state; before the first layout it is placed there directly.
     * DRAGGING and null are ignored.
     */
    public void setPanelState(PanelState state) {
        if (state == null || state == PanelState.DRAGGING) {
            return;
        }
        // Before the first layout the heights are not known, so only the state is stored; onLayout
        // then derives the offset from it.
        if (mFirstLayout || mSlideableView == null) {
            setPanelStateInternal(state);
            return;
        }
        slideTo(getOffsetOfState(state), state);
    }

    private float getOffsetOfState(PanelState state) {
        switch (state) {
            case EXPANDED:
                return 1f;
            case ANCHORED:
                return mAnchorPoint;
            case HIDDEN:
                // HIDDEN sits below 0 by exactly mPanelHeight in offset units; e.g. peek 200 and
                // range 400 give -0.5, which puts the panel top 200px lower, at the bottom
                // padding. max(1, ...) avoids dividing by zero before the first measure.
                return -(float) mPanelHeight / Math.max(1, mSlideRange);
            // Covers COLLAPSED and DRAGGING, both at offset 0.
            default:
                return 0f;
        }
    }

    private void setPanelStateInternal(PanelState state) {
        // Setting the state it already has notifies no one.
        if (mSlideState == state) {
            return;
        }
        PanelState previous = mSlideState;
        mSlideState = state;
        for (PanelSlideListener listener : mPanelSlideListeners) {
            listener.onPanelStateChanged(mSlideableView, previous, state);
        }
    }

    private int getCollapsedTop() {
        // Panel top when COLLAPSED, so that exactly mPanelHeight of it shows above the bottom
        // padding.
        return getMeasuredHeight() - getPaddingBottom() - mPanelHeight;
    }

    private int computePanelTop(float slideOffset) {
        // Each unit of offset lifts the panel by mSlideRange px; e.g. height 1000, no padding,
        // peek 200, range 400: offset 0 gives top 800, 0.5 gives 600, 1 gives 400, -0.5 gives
        // 1000.
        return getCollapsedTop() - (int) (slideOffset * mSlideRange);
    }

    private void setSlideOffset(float slideOffset) {
        mSlideOffset = slideOffset;
        // Before the first layout only the value is kept and onLayout positions the panel;
        // listeners are still told.
        if (mSlideableView != null && !mFirstLayout) {
            // Moves the panel by its difference from the current top without a layout pass;
            // invalidate redraws the fade for the new offset.
            mSlideableView.offsetTopAndBottom(computePanelTop(slideOffset) - mSlideableView.getTop());
            invalidate();
        }
        for (PanelSlideListener listener : mPanelSlideListeners) {
            listener.onPanelSlide(mSlideableView, slideOffset);
        }
    }

    private void abortAnimation() {
        if (mAnimator != null) {
            // Listeners are removed before cancel, because cancelling also ends the animator and
            // its end listener would otherwise apply the abandoned target and state.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void slideTo(final float slideOffset, final PanelState endState) {
        abortAnimation();
        // Every target but HIDDEN makes a panel that is not visible visible; HIDDEN leaves the
        // visibility as it is.
        if (mSlideableView.getVisibility() != VISIBLE && endState != PanelState.HIDDEN) {
            mSlideableView.setVisibility(VISIBLE);
        }
        // Without a window, before sizing, or already at the target, the offset and state are
        // applied at once and no animation is started.
        if (getWindowToken() == null || getHeight() == 0 || slideOffset == mSlideOffset) {
            setSlideOffset(slideOffset);
            setPanelStateInternal(endState);
            return;
        }
        // Starts from the current offset, so a panel caught mid-move or sent elsewhere continues
        // from where it is.
        mAnimator = ValueAnimator.ofFloat(mSlideOffset, slideOffset);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSlideOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before the final calls so that onLayout and touch handling see the panel
                // at rest.
                mAnimator = null;
                setSlideOffset(slideOffset);
                setPanelStateInternal(endState);
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A re-attached view has its panel placed from its state at the next layout.
        mFirstLayout = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mFirstLayout = true;
        if (mAnimator != null) {
            // end jumps to the final value and runs the end listener, so the state reaches its
            // target before the view leaves the window.
            mAnimator.end();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Covers children that were not there when inflation finished.
        if (mMainView == null || mSlideableView == null) {
            findChildren();
        }
        int layoutWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int layoutHeight = heightSize - getPaddingTop() - getPaddingBottom();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only a GONE main view is skipped; the panel and any extra child are measured even
            // when GONE.
            if (child.getVisibility() == GONE && child == mMainView) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int height = layoutHeight;
            // Unless overlaying, the main view is shortened by the peek so it ends where the
            // collapsed panel begins; when HIDDEN it gets the full height.
            if (child == mMainView && !mOverlayContent && mSlideState != PanelState.HIDDEN) {
                height -= mPanelHeight;
            }
            int childWidthSpec;
            if (lp.width == LayoutParams.WRAP_CONTENT) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.AT_MOST);
            } else if (lp.width == LayoutParams.MATCH_PARENT) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY);
            } else {
                childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            }
            int childHeightSpec;
            if (lp.height == LayoutParams.WRAP_CONTENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            } else if (lp.height == LayoutParams.MATCH_PARENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            }
            child.measure(childWidthSpec, childHeightSpec);
            if (child == mSlideableView) {
                // E.g. a panel measured at 600px with a 200px peek gives 400; a panel no taller
                // than the peek gives 0 and stays where it is at any offset.
                mSlideRange = Math.max(0, child.getMeasuredHeight() - mPanelHeight);
            }
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The offset is derived from the state on the first layout, or when neither an animation
        // nor a drag is running; otherwise the current offset is kept so a layout mid-motion does
        // not make the panel jump.
        if (mFirstLayout || mAnimator == null && !mIsDragging) {
            // At rest the panel takes its place from its state.
            if (mSlideState != PanelState.DRAGGING) {
                mSlideOffset = getOffsetOfState(mSlideState);
            }
        }
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE && child == mMainView) {
                continue;
            }
            // The panel's top comes from the offset; every other child sits at the top padding.
            int childTop = child == mSlideableView ? computePanelTop(mSlideOffset) : paddingTop;
            child.layout(paddingLeft, childTop, paddingLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
        }
        // From here on setSlideOffset moves the panel directly.
        mFirstLayout = false;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // Dims only while the panel is above collapsed and a fade color is set.
        if (child == mMainView && mSlideableView != null && mFadeColor != 0 && mSlideOffset > 0) {
            int baseAlpha = (mFadeColor & 0xff000000) >>> 24;
            // The fade's alpha is scaled by the offset, e.g. a base alpha of 200 at offset 0.5
            // gives 100, with the RGB part kept.
            int alpha = (int) (baseAlpha * Math.min(1f, mSlideOffset));
            mCoveredFadePaint.setColor(alpha << 24 | (mFadeColor & 0xffffff));
            // The rectangle stops at the panel's top, so the panel itself is never dimmed.
            canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(),
                    Math.min(child.getBottom(), mSlideableView.getTop()), mCoveredFadePaint);
        }
        return result;
    }

    private boolean isViewUnder(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        // Screen positions are compared so that views nested at any depth can be hit-tested
        // against this layout's local touch coordinates.
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        int[] parentLocation = new int[2];
        getLocationOnScreen(parentLocation);
        int screenX = parentLocation[0] + x;
        int screenY = parentLocation[1] + y;
        return screenX >= viewLocation[0] && screenX < viewLocation[0] + view.getWidth()
                && screenY >= viewLocation[1] && screenY < viewLocation[1] + view.getHeight();
    }

    private boolean canTouch() {
        // A HIDDEN panel ignores touches entirely and can only leave that state through
        // setPanelState.
        return isEnabled() && mTouchEnabled && mSlideableView != null && mSlideState != PanelState.HIDDEN;
    }

    private void trackVelocity(MotionEvent ev) {
        // A new gesture starts a fresh tracker so motion from an earlier gesture does not skew the
        // fling speed.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            recycleVelocityTracker();
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void onTouchDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mLastY = mDownY;
        mIsDragging = false;
        // A gesture may drag the panel only if it starts on the drag view or on the scrollable
        // view.
        mIsUnableToDrag = !isViewUnder(mDragView, (int) mDownX, (int) mDownY)
                && !isViewUnder(mScrollableView, (int) mDownX, (int) mDownY);
    }

    /**
     * A tap (no move) outside the panel while it is open goes to the fade click listener.
     */
    private boolean checkFadeClick(MotionEvent ev) {
        // Only the up position is compared with the down position, and the down point must lie
        // outside the panel.
        if (mFadeOnClickListener != null && mSlideOffset > 0
                && Math.abs(ev.getX() - mDownX) <= mTouchSlop && Math.abs(ev.getY() - mDownY) <= mTouchSlop
                && !isViewUnder(mSlideableView, (int) mDownX, (int) mDownY)) {
            playSoundEffect(SoundEffectConstants.CLICK);
            mFadeOnClickListener.onClick(this);
            return true;
        }
        return false;
    }

    /**
     * Whether a vertical drag of dy (positive is down) belongs to the panel's scrollable view.
     */
    private boolean isScrollableViewDrag(float dy) {
        // Below fully expanded, or when the gesture began off the scrollable view, the panel takes
        // the drag.
        if (mSlideOffset < 1f || !isViewUnder(mScrollableView, (int) mDownX, (int) mDownY)) {
            return false;
        }
        // Expanded: up scrolls the list; down scrolls it back until it is at its top.
        return dy < 0 || mScrollableViewHelper.getScrollableViewScrollPosition(mScrollableView, true) > 0;
    }

    private void startDrag() {
        mIsDragging = true;
        // A running slide is stopped so the finger takes over from the current offset.
        abortAnimation();
        ViewParent parent = getParent();
        if (parent != null) {
            // Keeps ancestors such as scroll views from taking the rest of the gesture.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        setPanelStateInternal(PanelState.DRAGGING);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canTouch()) {
            mIsDragging = false;
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Resets the per-gesture flags before the checks below read them.
                onTouchDown(ev);
                if (mAnimator != null && !mIsUnableToDrag) {
                    // A touch on the moving panel catches it.
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                if (mIsUnableToDrag || mIsDragging) {
                    break;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // A vertical move past the slop starts a panel drag unless it belongs to the
                // expanded list; mLastY restarts at this point so the slop distance is not applied
                // as a jump.
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if (!isScrollableViewDrag(dy)) {
                        startDrag();
                        mLastY = ev.getY();
                    }
                } else if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    // Sideways gestures (swipe rows) stay with the children.
                    mIsUnableToDrag = true;
                }
            }
            break;
            case MotionEvent.ACTION_UP:
                // A tap on the dimmed content is consumed here, so the child under it gets a
                // cancel instead of a click.
                if (!mIsDragging && checkFadeClick(ev)) {
                    return true;
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        // True steals the gesture: children get a cancel and later events go to onTouchEvent.
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canTouch()) {
            // Disabled, touch-off, without a panel or HIDDEN: the layout behaves as a plain view.
            return super.onTouchEvent(ev);
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // If the intercept on this down already started a drag by catching an animation,
                // its down state is kept.
                if (!mIsDragging) {
                    onTouchDown(ev);
                }
                // Kept when it may become a drag of the panel or a tap on the fade.
                return !mIsUnableToDrag || mSlideOffset > 0;
            case MotionEvent.ACTION_MOVE: {
                if (!mIsDragging && !mIsUnableToDrag) {
                    float dy = ev.getY() - mDownY;
                    // Needed when no child took the down, since the later moves then come straight
                    // here without passing through the intercept.
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
                        startDrag();
                    }
                }
                if (mIsDragging) {
                    float dy = ev.getY() - mLastY;
                    mLastY = ev.getY();
                    // Finger movement in px becomes offset units, e.g. range 400 and a 100px move
                    // up raise the offset by 0.25; the clamp to 0..1 means a drag never reaches
                    // HIDDEN.
                    float offset = mSlideOffset - dy / Math.max(1, mSlideRange);
                    setSlideOffset(Math.max(0f, Math.min(1f, offset)));
                }
            }
            break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    float velocity = 0;
                    if (mVelocityTracker != null) {
                        // Units of px per second; negative is upward.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        velocity = mVelocityTracker.getYVelocity();
                    }
                    mIsDragging = false;
                    settle(velocity);
                } else {
                    checkFadeClick(ev);
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    mIsDragging = false;
                    // A cancelled drag settles to the nearest place as if released without a
                    // fling.
                    settle(0);
                }
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Slides a released panel to the nearest place, or on to the next one after a fling
     * (velocity in px per second, positive is down).
     */
    private void settle(float velocity) {
        float offset = mSlideOffset;
        float target;
        // Fling up goes to the anchor if below it, else to expanded; e.g. anchor 0.5: offset 0.3
        // gives 0.5, offset 0.7 gives 1.
        if (velocity < -mMinFlingVelocity) {
            target = offset < mAnchorPoint ? mAnchorPoint : 1f;
        } else if (velocity > mMinFlingVelocity) {
            // Fling down is the mirror: anchor 0.5, offset 0.7 gives 0.5, offset 0.3 gives 0.
            target = offset > mAnchorPoint ? mAnchorPoint : 0f;
        } else if (offset >= (1f + mAnchorPoint) / 2) {
            target = 1f;
        } else if (offset >= mAnchorPoint / 2) {
            target = mAnchorPoint;
        } else {
            target = 0f;
        }
        PanelState state;
        // An anchor of 1 or 0 maps to EXPANDED or COLLAPSED, never ANCHORED.
        if (target >= 1f) {
            state = PanelState.EXPANDED;
        } else if (target <= 0f) {
            state = PanelState.COLLAPSED;
        } else {
            state = PanelState.ANCHORED;
        }
        slideTo(target, state);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the layout.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p)
                : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Params of any other type are converted through generateLayoutParams(LayoutParams) when
        // the child is added.
        return p instanceof MarginLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}

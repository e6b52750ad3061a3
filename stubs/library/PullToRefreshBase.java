// Stand-in for the pull-to-refresh library (package library): the container that holds a
// refreshable view with a loading header and footer, and turns a pull past its start or end into
// a refresh. Written from this app's calls.
package library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout: header loading view, a FrameLayout with the refreshable view T, footer
 * loading view. The header and footer sit just outside the container's bounds (negative top and
 * bottom padding); a pull scrolls the container to bring one of them into sight.
 *
 * A drag that starts while T is at its start (end) and goes further down (up) pulls the header
 * (footer): first the pull label, past the header's height the release label. A release past it
 * enters REFRESHING, shows the refreshing label and calls the refresh listener;
 * onRefreshComplete() hides the loading view again and goes back to RESET.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls are allowed (setMode) or which way the current pull goes (direction). */
    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH;

        /** Old name of PULL_FROM_START. */
        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        MANUAL_REFRESHING
    }

    /** ROTATE shows a spinner while pulling; FLIP shows an arrow that turns round past the threshold. */
    public enum AnimationStyle {
        ROTATE,
        FLIP
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** A finger movement of 2 px pulls the loading view by 1 px. */
    private static final float FRICTION = 2.0f;
    /** How long the completion label stays before the loading view hides. */
    private static final long COMPLETE_LABEL_MILLIS = 800;

    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mLoadingHeight;
    private final int mTouchSlop;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Mode mMode;
    private Mode mCurrentMode;
    private State mState = State.RESET;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnPullEventListener<T> mOnPullEventListener;
    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private boolean mLastItemVisible;

    private boolean mIsBeingDragged;
    private boolean mTracking;
    private float mLastMotionX;
    private float mLastMotionY;
    private float mInitialMotionY;

    private final Runnable mHideAfterComplete = new Runnable() {
        @Override
        public void run() {
            hideLoadingLayouts();
        }
    };

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, null, mode, animStyle);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode, AnimationStyle animStyle) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        mMode = mode != null ? mode : Mode.PULL_FROM_START;
        mCurrentMode = mMode.permitsPullFromEnd() && !mMode.permitsPullFromStart()
                ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingHeight = LoadingLayout.dp(context, 60);

        mHeaderLayout = new LoadingLayout(context, true, animStyle);
        mFooterLayout = new LoadingLayout(context, false, animStyle);
        mHeaderLayout.setVisibility(INVISIBLE);
        mFooterLayout.setVisibility(INVISIBLE);

        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        addView(mHeaderLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
        addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(mFooterLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
        // Header and footer lie just outside the visible area until a pull scrolls them in.
        setPadding(getPaddingLeft(), getPaddingTop() - mLoadingHeight,
                getPaddingRight(), getPaddingBottom() - mLoadingHeight);
    }

    /** Builds the refreshable view; called once from the constructor. */
    abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when T shows its first content, so a further pull down may pull the header. */
    abstract boolean isReadyForPullStart();

    /** True when T shows its last content, so a further pull up may pull the footer. */
    abstract boolean isReadyForPullEnd();

    /** The FrameLayout around T, where an empty view goes. */
    FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode != null ? mode : Mode.DISABLED;
        if (!isRefreshing()) {
            mCurrentMode = mMode.permitsPullFromEnd() && !mMode.permitsPullFromStart()
                    ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
            if (mIsBeingDragged) {
                mIsBeingDragged = false;
                setState(State.RESET);
            }
        }
    }

    /** The direction of the pull or refresh under way (or of the next one). */
    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    /** Sets the labels of both the header and the footer. */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return mLoadingLayoutProxy;
    }

    /** Shows the header as after a pull from the start (if allowed, else the footer) and calls the listener. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** As setRefreshing(); with showView false the loading view stays hidden, the listener is still called. */
    public final void setRefreshing(boolean showView) {
        if (isRefreshing()) {
            return;
        }
        mIsBeingDragged = false;
        mTracking = false;
        hideLoadingLayouts();
        mCurrentMode = mMode.permitsPullFromEnd() && !mMode.permitsPullFromStart()
                ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        setState(State.MANUAL_REFRESHING, showView);
    }

    /** Ends the refresh: the loading view shows the completion label if one is set, then hides. */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /** Called by subclasses whenever they learn whether the last item is on screen. */
    final void updateLastItemVisible(boolean visible) {
        boolean becameVisible = visible && !mLastItemVisible;
        mLastItemVisible = visible;
        if (becameVisible && mOnLastItemVisibleListener != null) {
            mOnLastItemVisibleListener.onLastItemVisible();
        }
    }

    // ---- touch handling ----

    private boolean isPullEnabled() {
        return mMode.permitsPullFromStart() || mMode.permitsPullFromEnd();
    }

    private boolean isReadyForPull() {
        return (mMode.permitsPullFromStart() && isReadyForPullStart())
                || (mMode.permitsPullFromEnd() && isReadyForPullEnd());
    }

    /** Starts a drag when the move is past the slop, mostly vertical and toward a free edge. */
    private void checkStartDrag(float x, float y) {
        float dy = y - mLastMotionY;
        float dx = x - mLastMotionX;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            beginDrag(Mode.PULL_FROM_START, y);
        } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            beginDrag(Mode.PULL_FROM_END, y);
        }
    }

    private void beginDrag(Mode direction, float y) {
        mHandler.removeCallbacks(mHideAfterComplete);
        if (mHeaderLayout.getState() == LoadingLayout.STATE_COMPLETE
                || mFooterLayout.getState() == LoadingLayout.STATE_COMPLETE) {
            hideLoadingLayouts();
        }
        mIsBeingDragged = true;
        mCurrentMode = direction;
        mInitialMotionY = y;
        mLastMotionY = y;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullEnabled() || isRefreshing()) {
            mIsBeingDragged = false;
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            mTracking = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = event.getX();
                mLastMotionY = event.getY();
                mInitialMotionY = mLastMotionY;
                mIsBeingDragged = false;
                mTracking = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTracking) {
                    checkStartDrag(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullEnabled() || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch (e.g. an empty view is shown).
                if (isReadyForPull()) {
                    mLastMotionX = event.getX();
                    mLastMotionY = event.getY();
                    mInitialMotionY = mLastMotionY;
                    mTracking = true;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && mTracking) {
                    checkStartDrag(event.getX(), event.getY());
                }
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                return mTracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH
                            && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
                        setState(State.REFRESHING);
                    } else if (mState != State.RESET) {
                        setState(State.RESET);
                    } else {
                        hideLoadingLayouts();
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** Moves the loading view with the finger and switches between the pull and release states. */
    private void pullEvent() {
        boolean fromStart = mCurrentMode == Mode.PULL_FROM_START;
        float raw = fromStart ? mLastMotionY - mInitialMotionY : mInitialMotionY - mLastMotionY;
        int distance = Math.round(Math.max(0f, raw) / FRICTION);
        LoadingLayout layout = fromStart ? mHeaderLayout : mFooterLayout;
        layout.setVisibility(VISIBLE);
        scrollTo(0, fromStart ? -distance : distance);
        if (distance == 0) {
            return;
        }
        State wanted = distance >= mLoadingHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        if (mState != wanted) {
            setState(wanted);
        }
    }

    // ---- states ----

    private void setState(State state) {
        setState(state, true);
    }

    /** Enters a state; for the refreshing states showView tells whether the loading view shows. */
    private void setState(State state, boolean showView) {
        State previous = mState;
        mState = state;
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        switch (state) {
            case RESET:
                mIsBeingDragged = false;
                boolean wasRefreshing = previous == State.REFRESHING || previous == State.MANUAL_REFRESHING;
                if (wasRefreshing && layout.getVisibility() == VISIBLE && layout.hasCompleteLabel()) {
                    layout.setState(LoadingLayout.STATE_COMPLETE);
                    mHandler.removeCallbacks(mHideAfterComplete);
                    mHandler.postDelayed(mHideAfterComplete, COMPLETE_LABEL_MILLIS);
                } else {
                    hideLoadingLayouts();
                }
                break;
            case PULL_TO_REFRESH:
                layout.setState(LoadingLayout.STATE_PULL);
                break;
            case RELEASE_TO_REFRESH:
                layout.setState(LoadingLayout.STATE_RELEASE);
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
            default:
                if (showView) {
                    layout.setVisibility(VISIBLE);
                    layout.setState(LoadingLayout.STATE_REFRESHING);
                    scrollTo(0, mCurrentMode == Mode.PULL_FROM_END ? mLoadingHeight : -mLoadingHeight);
                }
                break;
        }
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, state, mCurrentMode);
        }
        // The pull-event listener may already have ended the refresh.
        if ((state == State.REFRESHING || state == State.MANUAL_REFRESHING) && mState == state) {
            callRefreshListener();
        }
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private void hideLoadingLayouts() {
        mHandler.removeCallbacks(mHideAfterComplete);
        scrollTo(0, 0);
        mHeaderLayout.setState(LoadingLayout.STATE_RESET);
        mFooterLayout.setState(LoadingLayout.STATE_RESET);
        mHeaderLayout.setVisibility(INVISIBLE);
        mFooterLayout.setVisibility(INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A drag cannot go on without a window; a pending "complete" label is cut short.
        mTracking = false;
        if (!isRefreshing()) {
            if (mState != State.RESET) {
                setState(State.RESET);
            }
            hideLoadingLayouts();
        }
        super.onDetachedFromWindow();
    }

    private final ILoadingLayout mLoadingLayoutProxy = new ILoadingLayout() {
        @Override
        public void setPullLabel(CharSequence pullLabel) {
            mHeaderLayout.setPullLabel(pullLabel);
            mFooterLayout.setPullLabel(pullLabel);
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            mHeaderLayout.setReleaseLabel(releaseLabel);
            mFooterLayout.setReleaseLabel(releaseLabel);
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            mHeaderLayout.setRefreshingLabel(refreshingLabel);
            mFooterLayout.setRefreshingLabel(refreshingLabel);
        }

        @Override
        public void setRefreshCompleteLabel(CharSequence refreshCompleteLabel) {
            mHeaderLayout.setRefreshCompleteLabel(refreshCompleteLabel);
            mFooterLayout.setRefreshCompleteLabel(refreshCompleteLabel);
        }
    };
}

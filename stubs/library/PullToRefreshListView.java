// Stand-in for the pull-to-refresh library (package library): pull-to-refresh around a plain
// android.widget.ListView. Written from this app's calls.
package library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The refreshable view is a plain ListView (headers, footers and adapters as usual). When it is
 * inflated from XML, the ListView gets the same attributes (divider, selector, scroll bars...)
 * except id, visibility, padding and background, which stay with the container.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private AbsListView.OnScrollListener mOnScrollListener;
    private View mEmptyView;

    public PullToRefreshListView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
        init();
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        init();
    }

    @Override
    ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = attrs != null ? new ListView(context, attrs) : new ListView(context);
        // The list gets a freshly generated id, while the library's PullToRefreshListView gives
        // its list android.R.id.list so that a ListActivity or ListFragment can find it.
        listView.setId(View.generateViewId());
        listView.setVisibility(View.VISIBLE);
        listView.setPadding(0, 0, 0, 0);
        listView.setBackground(null);
        listView.setAlpha(1f);
        return listView;
    }

    private void init() {
        getRefreshableView().setOnScrollListener(mInternalScrollListener);
    }

    /** Scroll events of the list go to this listener too. */
    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /**
     * Makes the view the list's empty view: it moves into this container, over the list, and shows
     * while the adapter is empty. Null removes the empty view from the list.
     */
    public final void setEmptyView(View emptyView) {
        FrameLayout wrapper = getRefreshableViewWrapper();
        if (mEmptyView != null && mEmptyView != emptyView) {
            mEmptyView.setVisibility(View.GONE);
        }
        // The library also makes a new empty view clickable before adding it to the wrapper; this
        // stub leaves the view's clickable state as it was.
        if (emptyView != null && emptyView.getParent() != wrapper) {
            ViewGroup.LayoutParams old = emptyView.getLayoutParams();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    old != null ? old.width : FrameLayout.LayoutParams.MATCH_PARENT,
                    old != null ? old.height : FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            ViewParent parent = emptyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(emptyView);
            }
            wrapper.addView(emptyView, params);
        }
        mEmptyView = emptyView;
        getRefreshableView().setEmptyView(emptyView);
    }

    @Override
    boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        if (listView.getVisibility() != View.VISIBLE || listView.getCount() == 0
                || listView.getChildCount() == 0) {
            return true;
        }
        if (listView.getFirstVisiblePosition() > 0) {
            return false;
        }
        return listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        if (listView.getVisibility() != View.VISIBLE || listView.getCount() == 0
                || listView.getChildCount() == 0) {
            return true;
        }
        if (listView.getLastVisiblePosition() < listView.getCount() - 1) {
            return false;
        }
        View last = listView.getChildAt(listView.getChildCount() - 1);
        return last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    private final AbsListView.OnScrollListener mInternalScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            updateLastItemVisible(totalItemCount > 0 && visibleItemCount > 0
                    && firstVisibleItem + visibleItemCount >= totalItemCount);
            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };
}

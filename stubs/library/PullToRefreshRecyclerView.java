// Stand-in for the pull-to-refresh library (package library): pull-to-refresh around a
// RecyclerView (support recyclerview-v7). Written from this app's calls.
package library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * The refreshable view is a plain RecyclerView; the caller gives it its layout manager and
 * adapter. Its start and end are where it cannot scroll further up or down.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setId(View.generateViewId());
        return recyclerView;
    }

    private void init() {
        getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateLastItemVisible(isLastItemShown(recyclerView));
            }
        });
    }

    private static boolean isLastItemShown(RecyclerView recyclerView) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int childCount = recyclerView.getChildCount();
        if (adapter == null || adapter.getItemCount() == 0 || childCount == 0) {
            return false;
        }
        int lastPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(childCount - 1));
        return lastPosition == adapter.getItemCount() - 1;
    }

    @Override
    boolean isReadyForPullStart() {
        RecyclerView recyclerView = getRefreshableView();
        return recyclerView.getVisibility() != View.VISIBLE || !recyclerView.canScrollVertically(-1);
    }

    @Override
    boolean isReadyForPullEnd() {
        RecyclerView recyclerView = getRefreshableView();
        return recyclerView.getVisibility() != View.VISIBLE || !recyclerView.canScrollVertically(1);
    }
}

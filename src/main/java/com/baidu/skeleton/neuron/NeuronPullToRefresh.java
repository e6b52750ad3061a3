/*
 * Drives a pull-to-refresh RecyclerView through a FastRecyclerAdapter. doInit attaches a vertical
 * linear layout, the adapter, the refresh listener and an optional divider. Later calls replace,
 * append or remove data and set list status through the adapter. Both pull directions reach the
 * INeuronAction as ACTION_REFRESH: a pull-down passes null and a pull-up passes the last item, so
 * a handler can tell a reload from a load-more by the parameter. updateAdapterStatus turns a load
 * result into a footer status or a toast.
 */
package com.baidu.skeleton.neuron;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.baidu.golf.R;
import com.baidu.skeleton.util.NetworkUtils;
import com.baidu.skeleton.util.WidgetUtils;
import com.baidu.skeleton.widget.adapter.FastRecyclerAdapter;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.baidu.skeleton.widget.recycler.LineItemDecoration;

import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshRecyclerView;

public class NeuronPullToRefresh extends NeuronView<PullToRefreshRecyclerView> {

    public final static int ACTION_REFRESH = 0;

    /**
     * Every adapter-facing method checks this for null, so a view built without an adapter does
     * nothing and reports a count of 0.
     */
    private FastRecyclerAdapter<?> mListAdapter;

    public NeuronPullToRefresh(Context context, PullToRefreshRecyclerView pullToRefreshRecyclerView) {
        super(context, pullToRefreshRecyclerView);
    }

    public NeuronPullToRefresh(Context context) {
        super(context);
    }

    public NeuronPullToRefresh(Context context, PullToRefreshRecyclerView pullToRefreshRecyclerView, FastRecyclerAdapter<?> listAdapter) {
        super(context, pullToRefreshRecyclerView);
        mListAdapter = listAdapter;
    }

    @Override
    public <D> void doAction(int action, D param, Boolean isDo) {

    }

    public boolean removeData(IRecyclerItem item, boolean isRefresh) {
        if (mListAdapter != null) {
            return mListAdapter.removeData(item, isRefresh);

        }
        return false;
    }

    /**
     * isLoadMore appends to the current list, and otherwise the list is replaced; hasNext goes to
     * the adapter in both cases.
     */
    public void updateData(List<IRecyclerItem> list, boolean isLoadMore, boolean hasNext) {
        if (mListAdapter != null) {
            if (isLoadMore) {
                mListAdapter.addDataList(list, hasNext);
            } else {
                mListAdapter.replaceDataList(list, hasNext);
            }
        }
    }

    public void setStatusLayout(int status, int id) {
        if (mListAdapter != null) {
            mListAdapter.setStatusLayout(status, id);
        }
    }

    public void setMode(PullToRefreshBase.Mode mode) {
        if (mView != null) {
            mView.setMode(mode);
        }
    }

    /**
     * Counts data items only, through getRealItemCount, which is the same count the pull-up
     * handler indexes by.
     */
    public int getCount() {
        return mListAdapter != null ? mListAdapter.getRealItemCount() : 0;
    }

    public void setAdapterStatus(int status, String statusInfo) {
        if (mListAdapter != null) {
            mListAdapter.setAdapterStatus(status, statusInfo);
        }
    }

    public void setAdapterStatusParam(int status, IRecyclerItem multiTypeEntity) {
        if (mListAdapter != null) {
            mListAdapter.setAdapterStatusParam(status, multiTypeEntity);
        }
    }

    public void notifyDataSetChanged() {
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter and the refresh listener are attached only here, so this must run before the
     * list is used. A divider is added only when the bundle holds EXTRA_RECYCLER_LINE_COLOR, and
     * each call adds another decoration.
     */
    @Override
    public void doInit(Bundle bundle) {
        if (mView != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            mView.getRefreshableView().setLayoutManager(linearLayoutManager);
            mView.getRefreshableView().setAdapter(mListAdapter);
            mView.setOnRefreshListener(onRefreshListener2);

            if (bundle != null && bundle.containsKey("EXTRA_RECYCLER_LINE_COLOR")) {
                int color = bundle.getInt("EXTRA_RECYCLER_LINE_COLOR");
                LineItemDecoration lineItemDecoration = new LineItemDecoration(mContext, LinearLayoutManager.VERTICAL);
                lineItemDecoration.setLineColor(color);

                mView.getRefreshableView().addItemDecoration(lineItemDecoration);
            }
        }
    }

    /**
     * With isDelay, completion is posted to the view's queue and runs after the current callback
     * returns. The empty pull-up path uses this delayed form.
     */
    public void doRefreshComplete(boolean isDelay) {
        if (mView != null) {
            if (isDelay) {
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.onRefreshComplete();
                    }
                });
            } else {
                mView.onRefreshComplete();
            }
        }
    }

    @Override
    public void doRelease(Bundle bundle) {

    }

    @Override
    public void doResume(Bundle bundle) {

    }

    @Override
    public void doPause(Bundle bundle) {

    }

    PullToRefreshBase.OnRefreshListener2<RecyclerView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> recyclerViewPullToRefreshBase) {
            // Nothing here ends the refresh; the handler must call doRefreshComplete when its load
            // finishes.
            if (mNeuronAction != null) {
                mNeuronAction.onAction(NeuronPullToRefresh.this, ACTION_REFRESH, null);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> recyclerViewPullToRefreshBase) {
            // A pull-up passes the last data item (not the status row after it) as the anchor for
            // loading more. With no items, the refresh is closed without calling the handler.
            if (mListAdapter != null && mListAdapter.getRealItemCount() > 0) {
                IRecyclerItem itemEntity = mListAdapter.getItem(mListAdapter.getRealItemCount() - 1);
                if (mNeuronAction != null) {
                    mNeuronAction.onAction(NeuronPullToRefresh.this, ACTION_REFRESH, itemEntity);
                }
            } else {
                doRefreshComplete(true);
            }
        }
    };


    /**
     * Maps a load result to the adapter status. On success with items, the status is -2 while more
     * may follow and -9 at the end; with no items it is -4 with the blank title. On failure with
     * items, only a toast is shown; with none, the status is -4 with a message chosen by network
     * availability.
     */
    public void updateAdapterStatus(boolean isSuccess, boolean isEnd) {
        if (isSuccess) {
            if (getCount() > 0) {
                if (!isEnd) {
                    setAdapterStatus(-2, null);
                } else {
                    setAdapterStatus(-9, null);
                }
            } else {
                setAdapterStatus(-4, mContext.getString(R.string.general_blank_title));
            }

        } else {
            // Items already on screen are kept, so the failure is reported by a toast and the
            // content is not replaced.
            if (getCount() > 0) {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    WidgetUtils.showToast(mContext, R.string.general_load_failed_retry);

                } else {
                    WidgetUtils.showToast(mContext, R.string.general_network_failed_retry);
                }
            } else {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    setAdapterStatus(-4, mContext.getString(R.string.general_load_failed_pulltorefresh));
                } else {
                    setAdapterStatus(-4, mContext.getString(R.string.general_network_failed_pulltorefresh));
                }
            }
        }
    }
}

package com.baidu.skeleton.neuron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.golf.GolfTestCase;
import com.baidu.golf.R;
import com.baidu.skeleton.widget.adapter.FastRecyclerAdapter;
import com.baidu.skeleton.widget.adapter.FastRecyclerHolder;
import com.baidu.skeleton.widget.adapter.FastRecyclerItem;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

import java.util.Arrays;
import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J34: the status row after a list shows by the load state; pull-up anchors on the last data row. */
public class StatusRowsTest extends GolfTestCase {

    private Object anchor = "none";

    private static String lastRowText(RecyclerView list) {
        View row = list.getChildAt(list.getChildCount() - 1);
        return ((TextView) row.findViewById(R.id.itemTitle)).getText().toString();
    }

    @Test
    public void statusRowFollowsLoadState() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FastRecyclerAdapter<FastRecyclerHolder> adapter = new FastRecyclerAdapter<FastRecyclerHolder>(page) {
            @Override
            protected int getLayoutId(int type) {
                return type == 0 ? R.layout.layout_fast_final_view : super.getLayoutId(type);
            }

            @Override
            protected FastRecyclerHolder onCreateInnerViewHolder(int type, View view) {
                return new FastRecyclerHolder(view);
            }
        };
        PullToRefreshRecyclerView view = new PullToRefreshRecyclerView(page);
        page.setContentView(view);
        NeuronPullToRefresh neuron = new NeuronPullToRefresh(page, view, adapter);
        neuron.doInit(null);
        neuron.setNeuronAction(new INeuronAction<PullToRefreshRecyclerView>() {
            public <P, V> V onAction(NeuronView<PullToRefreshRecyclerView> v, int action, P param) {
                anchor = param;
                return null;
            }
        });
        RecyclerView list = view.getRefreshableView();

        // loaded, nothing in it: the blank row
        neuron.updateData(null, false, false);
        neuron.updateAdapterStatus(true, false);
        neuron.notifyDataSetChanged();
        idle();
        assertEquals(1, list.getChildCount());
        assertEquals("暂无内容", lastRowText(list));

        // load failed with nothing shown: the blank row tells to pull again
        neuron.updateAdapterStatus(false, false);
        neuron.notifyDataSetChanged();
        idle();
        assertEquals("加载失败，下拉刷新", lastRowText(list));

        // two rows and no next page: the final row after them
        List<IRecyclerItem> rows = Arrays.<IRecyclerItem>asList(new FastRecyclerItem(0), new FastRecyclerItem(0));
        neuron.updateData(rows, false, false);
        neuron.updateAdapterStatus(true, false);
        neuron.notifyDataSetChanged();
        idle();
        assertEquals(3, list.getChildCount());
        assertEquals("没有更多了", lastRowText(list));

        // a failed load-more keeps the rows and only says so
        neuron.updateAdapterStatus(false, false);
        assertEquals("加载失败，点击重试", ShadowToast.getTextOfLatestToast());
        assertEquals(3, adapter.getItemCount());

        // pulling up asks for the page after the last data row, not after the status row
        neuron.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        view.setRefreshing();
        assertSame(rows.get(1), anchor);

        // the error row, set by a page
        neuron.setAdapterStatus(FastRecyclerAdapter.TYPE_ERROR_VIEW, null);
        neuron.notifyDataSetChanged();
        idle();
        assertEquals("加载失败，点击重试", lastRowText(list));

        // the empty row shows only in place of all rows, and only where the page gave it a layout
        neuron.setAdapterStatus(FastRecyclerAdapter.TYPE_EMPTY_VIEW, null);
        assertEquals(2, adapter.getItemCount());
        neuron.updateData(null, false, false);
        assertEquals(0, adapter.getItemCount());
        neuron.setStatusLayout(FastRecyclerAdapter.TYPE_EMPTY_VIEW, R.layout.layout_fast_blank_view);
        assertEquals(1, adapter.getItemCount());
        assertEquals(FastRecyclerAdapter.TYPE_EMPTY_VIEW, adapter.getItem(0).getType());

        // nothing to anchor on: the pull-up just ends
        anchor = "none";
        view.onRefreshComplete();
        view.setRefreshing();
        assertEquals("none", anchor);
    }
}

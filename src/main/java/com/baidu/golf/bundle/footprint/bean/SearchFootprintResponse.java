/*
 * Response for a page of saved rounds, exposing the total and the has-more flag from meta, a
 * summary row from the statistics and one footprint row per bean.
 */
package com.baidu.golf.bundle.footprint.bean;

import android.content.Context;

import com.baidu.golf.net.HttpResponseData;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 历史球场搜索反馈数据
 */
public class SearchFootprintResponse extends HttpResponseData {

    public FootprintBeans.FootprintData data;

    /**
     * Falls back to 0 when data or meta is absent.
     */
    public int getTotal() {
        return (data != null && data.meta != null) ? data.meta.total : 0;
    }

    @Override
    public boolean hasNext() {
        // Falls back to false when data or meta is absent.
        return (data != null && data.meta != null) ? data.meta.hasNext(): false;
    }

    /**
     * Returns null without statistics; otherwise a TYPE_SUMMARY item whose only content is the
     * StatisticBean tag.
     */
    public IRecyclerItem transformToSummary(Context ctx) {
        IRecyclerItem item = null;
        if (data != null && data.statistic != null) {
            item = new FootprintItem(FootprintItem.TYPE_SUMMARY);
            item.setTag(data.statistic);
        }

        return item;
    }

    /**
     * Never returns null: missing data gives an empty list. Each row records pageIndex and the
     * serverId, with the bean as tag.
     */
    public List<IRecyclerItem> transformToList(Context ctx, int pageIndex) {
        List<IRecyclerItem> items = new ArrayList<IRecyclerItem>();
        if (data != null && data.footprints != null) {
            FootprintItem footItem;
            for (int i = 0; i < data.footprints.length; i++) {
                FootprintBeans.FootprintBean bean = data.footprints[i];

                footItem = new FootprintItem(FootprintItem.TYPE_FOOTPRINT);
                footItem.setInt(FootprintItem.FootprintField.FF_PAGE_INDEX.name(), pageIndex);
                footItem.setString(FootprintItem.FootprintField.FF_ID.name(), bean.serverId);
                footItem.setTag(bean);

                items.add(footItem);
            }
        }

        return items;
    }

}

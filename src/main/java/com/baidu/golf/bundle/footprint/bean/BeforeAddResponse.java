/*
 * Holds the footprints returned by the minimal save and turns them into list rows: a heading label
 * with its more link hidden, one club row per footprint, then a trailing new-entry row with its
 * divider hidden.
 */
package com.baidu.golf.bundle.footprint.bean;

import android.content.Context;
import android.view.View;

import com.baidu.golf.R;
import com.baidu.golf.net.HttpResponseData;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 历史球场最小化保存成绩后的反馈数据
 */
public class BeforeAddResponse extends HttpResponseData {

    public FootprintBeans.BeforeAddData data;

    /**
     * Returns null, not an empty list, when data or footprints is null or empty, so callers must
     * check. With two footprints the list has four items: heading, two club rows and the new-entry
     * row.
     */
    public List<IRecyclerItem> transformToList(Context ctx) {
        List<IRecyclerItem> items = null;
        if (data != null && data.footprints != null && data.footprints.length > 0) {
            items = new ArrayList<IRecyclerItem>();
            
            FootprintItem headItem = new FootprintItem(FootprintItem.TYPE_MAP_LABEL);
            headItem.setString(FootprintItem.FootprintField.FF_TITLE.name(), ctx.getString(R.string.footprint_merge_hint));
            headItem.setInt(FootprintItem.FootprintField.FF_MORE_VISIBILITY.name(), View.GONE);
            items.add(headItem);
            
            FootprintItem footItem;
            for (int i = 0; i < data.footprints.length; i++) {
                FootprintBeans.FootprintBean bean = data.footprints[i];

                footItem = new FootprintItem(FootprintItem.TYPE_MAP_CLUB);
                // The score text is formatted through score_gross_score_format with the raw
                // grossScore string.
                footItem.setString(FootprintItem.FootprintField.FF_HANDICAP.name(), bean.handicap);
                footItem.setString(FootprintItem.FootprintField.FF_GROSS_SCORE.name(),
                        ctx.getString(R.string.score_gross_score_format, bean.grossScore));
                footItem.setString(FootprintItem.FootprintField.FF_DATE.name(), bean.date);
                footItem.setString(FootprintItem.FootprintField.FF_ID.name(), bean.serverId);
                // The raw bean is attached as the tag alongside the fields copied from it.
                footItem.setTag(bean);

                items.add(footItem);
            }

            
            // The last row reuses TYPE_MAP_CLUB but sets only the gross-score text, with no FF_ID
            // and no tag, which sets it apart from the footprint rows.
            footItem = new FootprintItem(FootprintItem.TYPE_MAP_CLUB);
            footItem.setString(FootprintItem.FootprintField.FF_GROSS_SCORE.name(),
                    ctx.getString(R.string.footprint_new_title));
            footItem.setInt(FootprintItem.FootprintField.FF_LINE_VISIBILITY.name(), View.GONE);
            items.add(footItem);
        }
        return items;
    }

}

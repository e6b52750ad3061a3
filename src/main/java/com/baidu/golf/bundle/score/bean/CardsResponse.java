/*
 * Holds one page of card summaries and turns it into recycler rows. hasNext reports paging from
 * data.meta. transformToList builds one ScoreItem(5) per scorecard; when brief is false, a
 * statistics row and a ScoreItem(10) separator come first.
 */
package com.baidu.golf.bundle.score.bean;

import android.content.Context;

import com.baidu.golf.net.HttpResponseData;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

import java.util.ArrayList;
import java.util.List;

public class CardsResponse extends HttpResponseData {
    public ScoreBeans.CardsData data;

    /**
     * Overrides the base paging check: false when data or meta is missing, otherwise whatever
     * meta.hasNext returns.
     */
    @Override
    public boolean hasNext() {
        return data != null && data.meta != null ? data.meta.hasNext() : false;
    }

    public List<IRecyclerItem> transformToList(final Context context,
            final boolean brief) {
        // Unlike the detail and club responses here, this list is never null; it is simply empty
        // when data is null.
        List<IRecyclerItem> list = new ArrayList<IRecyclerItem>();

        ScoreBeans.CardBean bean;
        if (data != null) {
            ScoreItem item;
            if (!brief) {
                item = new ScoreItem(4);
                // The statistics row is still added when statistic is null; its strings are then
                // left unset and its tag is null.
                if (data.statistic != null) {
                    item.setString(ScoreItem.ScoreField.SF_HANDICAP.name(),
                            data.statistic.handicap);
                    item.setString(ScoreItem.ScoreField.SF_PUTT.name(),
                            data.statistic.putt);
                    item.setString(ScoreItem.ScoreField.SF_GIR.name(),
                            data.statistic.gir);
                    item.setString(ScoreItem.ScoreField.SF_FHR.name(),
                            data.statistic.fhr);
                }
                item.setTag(data.statistic);
                list.add(item);

                item = new ScoreItem(10);
                list.add(item);
            }

            if (data.scorecards != null) {
                // SF_INDEX records the position within this response's scorecards array, starting
                // at 0; every entry must be non-null, since its fields are read directly.
                for (int i = 0; i < data.scorecards.length; i++) {
                    bean = data.scorecards[i];
                    item = new ScoreItem(5);
                    item.setString(ScoreItem.ScoreField.SF_TITLE.name(),
                            bean.club);
                    item.setString(ScoreItem.ScoreField.SF_DATE.name(),
                            bean.date);
                    item.setString(ScoreItem.ScoreField.SF_TO_PAR.name(),
                            bean.toPar);
                    item.setString(ScoreItem.ScoreField.SF_GROSS_SCORE.name(),
                            bean.grossScore);
                    item.setString(ScoreItem.ScoreField.SF_STATUS.name(),
                            bean.status);
                    item.setLong(ScoreItem.ScoreField.SF_LOCAL_TIMESTAMP.name(),
                            bean.localTimestamp);
                    item.setInt(ScoreItem.ScoreField.SF_INDEX.name(), i);
                    item.setTag(bean);

                    list.add(item);
                }
            }
        }

        return list;
    }
}

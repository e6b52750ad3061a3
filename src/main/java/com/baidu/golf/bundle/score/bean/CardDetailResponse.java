/*
 * Turns one card's hole data into an ordered list of ScoreItem rows for a recycler.
 * transformToList calls the private builders in a fixed sequence, and each builder reads the
 * shared data field, so they rely on transformToList having already checked that data is non-null.
 * Holes are split into blocks of nine, each naming its course. When brief is true a footprint row
 * may follow the first row; otherwise the list ends with a ScoreItem(9) tagged with the scoring
 * data.
 */
package com.baidu.golf.bundle.score.bean;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.golf.net.HttpResponseData;
import com.baidu.skeleton.util.CommonUtils;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

import java.util.ArrayList;
import java.util.List;

public class CardDetailResponse extends HttpResponseData {
    public ScoreBeans.HolesData data;

    /**
     * True only when data and footprint exist and grossScore, passed to CommonUtils.parseInt with
     * 0 as the default, yields a value above zero.
     */
    public boolean hasFootprintGrossScore() {
        return data != null && data.footprint != null
                && CommonUtils.parseInt(data.footprint.grossScore, 0) > 0;
    }

    private ScoreItem buildDateItem() {
        ScoreItem item = new ScoreItem(6);
        item.setString(ScoreItem.ScoreField.SF_TITLE.name(), data.club);
        item.setString(ScoreItem.ScoreField.SF_VALUE.name(), data.date);
        item.setString(ScoreItem.ScoreField.SF_CONTENT_URL.name(),
                data.clubIndexUrl);
        item.setTag(data);

        return item;
    }

    private ScoreItem buildGradeItem() {
        ScoreItem item = new ScoreItem(7);
        item.setTag(data.scoring);

        return item;
    }

    private ScoreItem buildStatItem() {
        ScoreItem item = new ScoreItem(9);
        item.setTag(data.scoring);

        return item;
    }

    private ScoreItem buildBriefItem() {
        // Returns null when there is no footprint, so the caller must check before adding it, as
        // transformToList does.
        ScoreItem item = null;
        if (data.footprint != null) {
            item = new ScoreItem(15);
            item.setString(ScoreItem.ScoreField.SF_GROSS_SCORE.name(),
                    data.footprint.grossScore);
            item.setString(ScoreItem.ScoreField.SF_HANDICAP.name(),
                    data.footprint.handicap);
            item.setTag(data.footprint);
        }

        return item;
    }

    /**
     * Every hole row is tagged with the whole holes array; start is inclusive and end exclusive,
     * marking the slice that row shows.
     */
    private ScoreItem buildHoleItem(final String course, final int start,
            final int end) {
        ScoreItem item = new ScoreItem(8);
        item.setString(ScoreItem.ScoreField.SF_COURSE.name(), course);
        item.setInt(ScoreItem.ScoreField.SF_START.name(), start);
        item.setInt(ScoreItem.ScoreField.SF_END.name(), end);
        item.setTag(data.holes);

        return item;
    }

    private ScoreItem buildIntervalItem() {
        ScoreItem item = new ScoreItem(10);
        return item;
    }

    public List<IRecyclerItem> transformToList(Context context, boolean brief) {
        // Stays null when data is null, so callers get null rather than an empty list.
        List<IRecyclerItem> list = null;

        if (data != null) {
            list = new ArrayList<IRecyclerItem>();

            list.add(buildDateItem());

            if (brief) {
                ScoreItem item = buildBriefItem();
                if (item != null) {
                    list.add(item);
                }
            }

            list.add(buildGradeItem());

            if (data.holes != null && data.holes.length > 0) {
                String[] courses = null;
                if (!TextUtils.isEmpty(data.course)) {
                    // The course string holds one name per nine-hole block, joined by "$$"; a
                    // block with no matching entry gets a null course.
                    courses = data.course.split("\\$\\$");
                }

                int i = 0;
                int j = 0;
                while (i < data.holes.length) {
                    // A ScoreItem(10) separates consecutive blocks and never precedes the first.
                    if (i > 0) {
                        list.add(buildIntervalItem());
                    }
                    final int start = i;
                    // With 18 holes and course "A$$B" the rows are (A, 0, 9), a separator, then
                    // (B, 9, 18); with 12 holes and course "A" the second row is (null, 9, 12), as
                    // min caps end at the array length.
                    final int end = Math.min(i + 9, data.holes.length);
                    String course = null;
                    if (courses != null && courses.length > j) {
                        course = courses[j];
                    }
                    list.add(buildHoleItem(course, start, end));

                    i += 9;
                    j++;
                }
            }

            if (!brief) {
                list.add(buildStatItem());
            }
        }

        return list;
    }
}

/*
 * Turns a list of clubs into recycler rows whose ScoreItem type the caller chooses. Each club row
 * carries its text fields, a formatted hole count, its position, its first image and a checked
 * flag from comparing its title with clubTitle. For type 2 an empty result is replaced by a single
 * placeholder row.
 */
package com.baidu.golf.bundle.score.bean;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.golf.R;
import com.baidu.golf.net.HttpResponseData;
import com.baidu.skeleton.util.CommonUtils;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

import java.util.ArrayList;
import java.util.List;

public class ClubsResponse extends HttpResponseData {
    public ScoreBeans.ClubsData data;

    /**
     * Returns null, instead of throwing, when data or clubs is missing or the array is empty.
     */
    public ScoreBeans.ClubBean getFirstClub() {
        return data != null && data.clubs != null && data.clubs.length > 0 ? data.clubs[0] : null;
    }

    public List<IRecyclerItem> transformToList(final Context context,
            final int type, final String clubTitle) {
        // Remains null when data is null, so the placeholder row below is never added in that
        // case.
        List<IRecyclerItem> list = null;

        ScoreBeans.ClubBean bean;
        if (data != null) {
            list = new ArrayList<IRecyclerItem>();

            if (data.clubs != null) {
                for (int i = 0; i < data.clubs.length; i++) {
                    bean = data.clubs[i];
                    ScoreItem item = new ScoreItem(type);
                    item.setString(ScoreItem.ScoreField.SF_TITLE.name(),
                            bean.title);
                    item.setString(ScoreItem.ScoreField.SF_VALUE.name(),
                            bean.tType);
                    item.setString(ScoreItem.ScoreField.SF_AREA.name(),
                            bean.city);
                    item.setString(ScoreItem.ScoreField.SF_HOLES.name(),
                            context.getString(R.string.score_club_hole_format,
                                    bean.holes));
                    item.setString(ScoreItem.ScoreField.SF_DISTANCE.name(),
                            bean.distance);
                    item.setString(ScoreItem.ScoreField.SF_LOGO.name(),
                            bean.logo);
                    item.setInt(ScoreItem.ScoreField.SF_INDEX.name(), i);
                    item.setBoolean(ScoreItem.ScoreField.SF_CHECKED.name(),
                            CommonUtils.stringCompare(clubTitle, bean.title));
                    item.setTag(bean);

                    if (!TextUtils.isEmpty(bean.images)) {
                        // images holds "$$"-joined entries and only the first is shown: "a$$b"
                        // gives "a". The length check matters because "$$" alone splits to an
                        // empty array, since Java drops trailing empty strings.
                        String[] images = bean.images.split("\\$\\$");
                        if (images != null && images.length > 0) {
                            item.setString(ScoreItem.ScoreField.SF_IMAGE.name(),
                                    images[0]);
                        }
                    }

                    list.add(item);
                }
            }

            // With type 2 and no club rows, a single ScoreItem(12) is added so the list is not
            // empty; other types return an empty list.
            if (type == 2
                    && list.size() == 0) {
                ScoreItem item = new ScoreItem(12);
                list.add(item);
            }
        }

        return list;
    }
}

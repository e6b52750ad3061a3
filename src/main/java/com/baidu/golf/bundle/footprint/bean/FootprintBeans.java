/*
 * Groups the JSON-mapped data classes for the footprint feature: the paged round list with its
 * statistics and meta, the minimal-save result, nearby clubs and map data at province and club
 * level. Field names match the server's JSON keys, with @Json renaming the snake_case ones.
 * MapProvinceBean and MapClubBean compare by title alone, and MapClubBean can turn itself into
 * list rows for a club. Shared constants give item kind codes and default paging values.
 */
package com.baidu.golf.bundle.footprint.bean;

import android.content.Context;
import android.view.View;

import com.baidu.golf.R;
import com.baidu.skeleton.util.CommonUtils;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 历史球场所有数据实体的汇总
 */
public class FootprintBeans {

    /**
     * Kind codes 0 to 2; these are separate from FootprintItem's TYPE_ values even though the
     * numbers overlap.
     */
    public static final int ITEM_TYPE_CLUB = 0;

    public static final int ITEM_TYPE_DATE = 1;

    public static final int ITEM_TYPE_GROSS_SCORE = 2;

    /**
     * Used by SearchFootprintParam when no page size is given.
     */
    public static final int DEFAULT_PAGE_SIZE = 15;

    public static final int DEFAULT_PAGE_INDEX = 1;

    // *********历史球场相关数据********/
    public static final class FootprintData {
        /**
         * Read by SearchFootprintResponse to build the summary row.
         */
        public StatisticBean statistic;
        /**
         * Supplies the total count and the has-more flag for paging.
         */
        public MetaBean meta;
        public FootprintBean[] footprints;
    }

    // *********历史球场实体内容********/
    public static final class FootprintBean {
        public String club;
        public String date;
        @Json(name = "gross_score")
        public String grossScore;
        public String handicap;
        @Json(name = "content_url")
        public String contentUrl;

        /**
         * The server's _id; copied into FF_ID of list rows and used to identify a round for delete
         * and merge requests.
         */
        @Json(name = "_id")
        public String serverId;
    }

    // *********历史球场meta实体内容********/
    public static final class MetaBean {
        public int total;

        /**
         * Sent as an int flag; only the value 1 counts as more pages, as read through hasNext().
         */
        @Json(name = "has_next")
        public int hasNext;

        public final boolean hasNext() {
            return hasNext == 1;
        }
    }

    // *********历史球场统计数据********/
    public static final class StatisticBean {
        @Json(name = "total_count")
        public String totalCount; // 轮数

        @Json(name = "club_count")
        public String clubCount; // 球场数

        public String handicap; // 让杆数
    }
    
    // *********历史球场命名数据********/
    public static final class BeforeAddData {
        /**
         * Rounds already saved, returned after the minimal save.
         */
        public FootprintBean[] footprints;
    }

    // *********历史球场地图显示数据********/
    public static final class MapGlobalData {
        public MapProvinceBean[] provinces;
    }

    public static final class MapProvinceData {
        public MapClubBean[] clubs;
    }

    public static final class NearbyClubData {
        public MapClubBean[] clubs;
    }

    // *********历史球场命地图显示数据********/
    public static final class MapProvinceBean {
        public String title;
        public String count;
        @Json(name = "point_x")
        public String pointX;
        @Json(name = "point_y")
        public String pointY;
        @Json(name = "next_zoom")
        public String zoom;

        /**
         * Equality by title only, so two provinces with the same title but different counts or
         * points compare equal.
         */
        public final boolean isEqualWith(Object other) {
            boolean equal = false;
            if (this == other) {
                equal = true;
            } else if (other != null && other instanceof MapProvinceBean) {
                equal = CommonUtils.stringCompare(this.title, ((MapProvinceBean) other).title);
            }

            return equal;
        }
    }

    public static final class MapClubBean {
        public String title;
        public String count;
        public FootprintBean[] footprints;
        @Json(name = "point_x")
        public String pointX;
        @Json(name = "point_y")
        public String pointY;
        @Json(name = "url")
        public String contentUrl;

        /**
         * Like MapProvinceBean, compares by title alone and ignores footprints and coordinates.
         */
        public final boolean isEqualWith(Object other) {
            boolean equal = false;
            if (this == other) {
                equal = true;
            } else if (other != null && other instanceof MapClubBean) {
                equal = CommonUtils.stringCompare(this.title, ((MapClubBean) other).title);
            }

            return equal;
        }

        /**
         * Always returns a non-empty list that starts with a label row carrying the title and
         * contentUrl. Each footprint adds a club row with the bean as tag. The more row is added
         * only when at least one club row exists: two footprints give label, two club rows and
         * more (4 items), while none gives just the label.
         */
        public final List<IRecyclerItem> transformToList(Context ctx) {
            List<IRecyclerItem> items = new ArrayList<IRecyclerItem>();

            FootprintItem labelItem = new FootprintItem(FootprintItem.TYPE_MAP_LABEL);
            labelItem.setString(FootprintItem.FootprintField.FF_TITLE.name(), this.title);
            labelItem.setString(FootprintItem.FootprintField.FF_CONTENT_URL.name(), this.contentUrl);
            items.add(labelItem);

            FootprintItem footItem;
            if (footprints != null) {
                for (int i = 0; i < footprints.length; i++) {
                    FootprintBean bean = footprints[i];

                    footItem = new FootprintItem(FootprintItem.TYPE_MAP_CLUB);
                    footItem.setString(FootprintItem.FootprintField.FF_HANDICAP.name(),
                            bean.handicap);
                    footItem.setString(FootprintItem.FootprintField.FF_GROSS_SCORE.name(), ctx
                            .getString(R.string.score_gross_score_format, bean.grossScore));
                    footItem.setString(FootprintItem.FootprintField.FF_DATE.name(), bean.date);
                    footItem.setString(FootprintItem.FootprintField.FF_ID.name(), bean.serverId);
                    footItem.setTag(bean);

                    items.add(footItem);
                }
            }

            if (items.size() > 1) {
                // 最后再追加个查看更多
                labelItem = new FootprintItem(FootprintItem.TYPE_MAP_MORE);
                labelItem.setString(FootprintItem.FootprintField.FF_TITLE.name(),
                        ctx.getString(R.string.more));
                // The more row stores the club title in FF_ID, not a server id.
                labelItem.setString(FootprintItem.FootprintField.FF_ID.name(), this.title);
                labelItem.setInt(FootprintItem.FootprintField.FF_LINE_VISIBILITY.name(),
                        View.GONE);
                items.add(labelItem);
            }

            return items;
        }
    }

}

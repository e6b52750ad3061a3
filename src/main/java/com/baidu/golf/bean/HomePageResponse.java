/*
 * Turns the home page reply into the flat list the recycler shows. Section 0 of data.index becomes
 * one court item holding up to three entries through COUNT_FIELDS. Every later section is scanned
 * for event and combo entries, which are gathered into two lists and emitted afterwards, each
 * under a title row. Interval rows separate the blocks, and a no-more row ends the list when meta
 * reports no next page.
 */
package com.baidu.golf.bean;

import android.content.Context;

import com.baidu.golf.R;
import com.baidu.golf.bean.HomePageItem.HomePageField;
import com.baidu.golf.net.HttpResponseData;
import com.baidu.skeleton.util.CommonUtils;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页response
 *
 */
public class HomePageResponse extends HttpResponseData {
    /**
     * Row i lists the four keys for the i-th court entry in title, description, image, content URL
     * order. buildCourtItem relies on that order, and the three rows cap the court entries at
     * three.
     */
    private static final HomePageField[][] COUNT_FIELDS = {
        {HomePageField.HPF_TITLE, HomePageField.HPF_DESC, HomePageField.HPF_IMAGE_URLS, HomePageField.HPF_CONTENT_URL},
        {HomePageField.HPF_TITLE2, HomePageField.HPF_DESC2, HomePageField.HPF_IMAGE_URLS2,
         HomePageField.HPF_CONTENT_URL2},
        {HomePageField.HPF_TITLE3, HomePageField.HPF_DESC3, HomePageField.HPF_IMAGE_URLS3, HomePageField.HPF_CONTENT_URL3}};

    public HomePageBeans.HomePageData data;

    @Override
    public boolean hasNext() {
        return data != null && data.meta != null ? data.meta.hasNext() : false;
    }

    /**
     * Always returns a non-null list. With no data it still holds the no-more row, because hasNext
     * is false whenever data or meta is missing.
     */
    public List<IRecyclerItem> transformToList(Context context) {
        List<IRecyclerItem> dataList = new ArrayList<IRecyclerItem>();

        if (data != null && data.index != null) {
            List<IRecyclerItem> eventItems = new ArrayList<IRecyclerItem>();
            List<IRecyclerItem> travelItems = new ArrayList<IRecyclerItem>();

            for (int i = 0; i < data.index.length; ++i) {
                HomePageBeans.HomePageBaseData baseData = data.index[i];
                // Position alone decides the kind: the first section is the court block, and all
                // others feed the event and travel lists.
                switch (i) {
                    case 0: { // 预订球场
                        // buildCourtItem returns null for a missing or empty array, and then
                        // neither a court row nor its interval is added.
                        IRecyclerItem item = buildCourtItem(baseData.item);
                        if (item != null) {
                            dataList.add(item);
                            dataList.add(buildIntervalItem());
                        }
                        break;
                    }

                    default: {
                        // Missing or empty sections add nothing.
                        if (baseData != null && baseData.item != null && baseData.item.length > 0) {
                            for (int j = 0; j < baseData.item.length; ++j) {
                                HomePageBeans.HomePageBean bean = baseData.item[j];
                                // Types are compared without case, and entries of any other type
                                // are dropped. j is the position within this section, so indexes
                                // restart at 0 for each section.
                                if (HomePageBeans.TYPE_EVENT.equalsIgnoreCase(bean.type)) {
                                    eventItems.add(buildTravelItem(bean, HomePageItem.TYPE_MATCH, j));
                                } else if (HomePageBeans.TYPE_COMBO.equalsIgnoreCase(bean.type)) {
                                    travelItems.add(buildTravelItem(bean, HomePageItem.TYPE_TRAVEL, j));
                                }
                            }
                        }

                        break;
                    }
                }
            }

            // Events always come before travel, wherever they appeared. Two event entries and one
            // combo give: title, two match rows, interval, title, one travel row.
            if (eventItems.size() > 0) {
                dataList.add(buildTitleItem(context, R.string.homepage_hot_match)); // 标题
                dataList.addAll(eventItems); // 赛事
                dataList.add(buildIntervalItem()); // 间隔条
            }

            // No interval row is added after the travel block.
            if (travelItems.size() > 0) {
                dataList.add(buildTitleItem(context, R.string.homepage_hot_travel)); // 标题
                dataList.addAll(travelItems); // 旅游
            }

        }

        // Reads the same meta block as hasNext, so the no-more row appears only when meta reports
        // no next page.
        if (!hasNext()) {
            dataList.add(buildNoMoreItem()); // 没有更多了
        }

        return dataList;
    }

    private IRecyclerItem buildTitleItem(Context context, int titleId) {
        HomePageItem titleItem = new HomePageItem(HomePageItem.TYPE_TITLE);
        // The string resource id also serves as the item id, so the two title rows get different
        // ids.
        titleItem.setInt(HomePageField.HPF_ID.name(), titleId);
        titleItem.setString(HomePageField.HPF_TITLE.name(), context.getString(titleId));
        return titleItem;
    }

    private IRecyclerItem buildIntervalItem() {
        return new HomePageItem(HomePageItem.TYPE_INTERVAL);
    }

    private IRecyclerItem buildNoMoreItem() {
        return new HomePageItem(HomePageItem.TYPE_NOMORE);
    }

    /**
     * Returns null for a null or empty array, which tells transformToList to skip the court block.
     */
    private IRecyclerItem buildCourtItem(final HomePageBeans.HomePageBean[] beans) {
        IRecyclerItem courtItem = null;
        if (beans != null && beans.length > 0) {
            HomePageItem item = new HomePageItem(HomePageItem.TYPE_COURT);
            // Stops at whichever is shorter, so beans beyond the third are ignored; a null bean
            // leaves the keys for its slot unset.
            for (int i = 0; i < beans.length && i < COUNT_FIELDS.length; ++i) {
                HomePageBeans.HomePageBean bean = beans[i];
                if (bean != null) {
                    item.setString(COUNT_FIELDS[i][0].name(), bean.title);
                    item.setString(COUNT_FIELDS[i][1].name(), bean.desc);
                    item.setString(COUNT_FIELDS[i][2].name(), bean.imageUrls);
                    item.setString(COUNT_FIELDS[i][3].name(), bean.contentUrl);
                }
            }
            courtItem = item;
        }
        return courtItem;
    }

    /**
     * Match and travel rows use the same keys; index is the bean's position in its source section.
     */
    private IRecyclerItem buildTravelItem(final HomePageBeans.HomePageBean bean, final int type, final int index) {
        HomePageItem item = new HomePageItem(type);
        item.setString(HomePageField.HPF_TITLE.name(), bean.title);
        item.setString(HomePageField.HPF_DESC.name(), bean.desc);
        item.setString(HomePageField.HPF_PRICE.name(), CommonUtils.formatMoneyWithoutDigit(bean.price));
        item.setString(HomePageField.HPF_PROMOTION.name(), bean.promotion);
        item.setString(HomePageField.HPF_SALE_NUM.name(), bean.saleNum);
        item.setString(HomePageField.HPF_CITIES.name(), bean.cities);
        item.setString(HomePageField.HPF_IMAGE_URLS.name(), bean.imageUrls);
        item.setString(HomePageField.HPF_CONTENT_URL.name(), bean.contentUrl);
        item.setInt(HomePageField.HPF_INDEX.name(), index);
        return item;
    }

}

/*
 * Defines the view-type codes for footprint list rows and the named fields those rows carry. Items
 * are built with one type and then filled by field name, as the response classes do using
 * FootprintField.name() as the key.
 */
package com.baidu.golf.bundle.footprint.bean;

import com.baidu.golf.R;
import com.baidu.skeleton.widget.recycler.BaseRecyclerItem;

/**
 * 功能描述: 根据status的不同，构建不同的footprintItem
 */
public class FootprintItem extends BaseRecyclerItem {

    // 历史球场信息
    public static final int TYPE_SUMMARY = 0;

    // 历史球场方案成绩
    public static final int TYPE_FOOTPRINT = 1;

    // 历史球场地图管理定义
    public static final int TYPE_MAP_LABEL = 2; // 地图类型

    /**
     * Club rows are used for footprint entries and for the new-entry row in the map and merge
     * lists.
     */
    public static final int TYPE_MAP_CLUB = 3; // 球场成绩

    public static final int TYPE_MAP_MORE = 4; // 更多球场

    // 历史球场日期定义
    public static final int TYPE_CARD_DATE = 5; // 日期类型

    // 历史球场编辑选择定义
    public static final int TYPE_EDIT_SELECT = 6;

    public static final int TYPE_EDIT_INPUT = 7;

    // 历史球场最大元素类型个数
    public static final int COUNT_OF_TYPE = 8;

    /**
     * 功能描述: 数据属性字段定义，限定item中数据字段的id及属性
     */
    public static enum FootprintField {
    // @formatter:off
                FF_TITLE(R.id.itemTitle),
                FF_GROSS_SCORE(R.id.itemGrossScore),
                FF_DATE(R.id.itemDate),
                FF_TEXT(R.id.itemText),
                FF_HANDICAP(R.id.itemToPar),
                /**
                 * Fields with id 0 have no bound view; they only carry data such as the content
                 * URL, page index, server id or input hint.
                 */
                FF_CONTENT_URL(0),
                FF_PAGE_INDEX(0),
                FF_ID(0),
                FF_ITEM_TYPE(0),
                FF_INPUT_HINT(0),
                /**
                 * Set with View visibility constants, for example View.GONE to hide the more link
                 * or the divider.
                 */
                FF_MORE_VISIBILITY(R.id.itemMore),
                FF_LINE_VISIBILITY(R.id.itemLine),
                ;
        // @formatter:on

        private int fieldId;

        private FootprintField(int id) {
            this.fieldId = id;
        }

        /**
         * Returns the view id the field is shown in, or 0 for data-only fields.
         */
        public final int value() {
            return fieldId;
        }
    }

    /**
     * Type 0 is TYPE_SUMMARY, so this form builds a summary item.
     */
    public FootprintItem() {
        this(0);
    }

    public FootprintItem(int type) {
        super(type);
    }
}

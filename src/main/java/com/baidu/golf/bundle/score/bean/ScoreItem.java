/*
 * Defines a list row for the score screens: view-type constants plus an enum tying each data field
 * to the view that shows it. The types chain by +1 from TYPE_INIT, so they run from 0 to 15 and
 * COUNT_OF_TYPE is 16. Constructors pass the chosen type to BaseRecyclerItem, and TYPE_INIT is the
 * default.
 */
package com.baidu.golf.bundle.score.bean;

import com.baidu.golf.R;
import com.baidu.skeleton.widget.recycler.BaseRecyclerItem;

public class ScoreItem extends BaseRecyclerItem {
    /**
     * Each later type is the previous one plus 1, so adding a type in the middle shifts every
     * value after it and raises COUNT_OF_TYPE.
     */
    public static final int TYPE_INIT                   = 0;
    public static final int TYPE_NORMAL_CLUB            = 1;
    public static final int TYPE_SEARCH_CLUB            = ScoreItem.TYPE_NORMAL_CLUB + 1;
    public static final int TYPE_SCORE_TITLE            = ScoreItem.TYPE_SEARCH_CLUB + 1;
    public static final int TYPE_SCORE_SUMMARY          = ScoreItem.TYPE_SCORE_TITLE + 1;
    public static final int TYPE_SCORE_INFO             = ScoreItem.TYPE_SCORE_SUMMARY + 1;
    public static final int TYPE_SCORE_DATE             = ScoreItem.TYPE_SCORE_INFO + 1;
    public static final int TYPE_SCORE_GRADE            = ScoreItem.TYPE_SCORE_DATE + 1;
    public static final int TYPE_SCORE_HOLES            = ScoreItem.TYPE_SCORE_GRADE + 1;
    public static final int TYPE_SCORE_STAT             = ScoreItem.TYPE_SCORE_HOLES + 1;
    public static final int TYPE_SCORE_INTERVAL         = ScoreItem.TYPE_SCORE_STAT + 1;
    public static final int TYPE_SCORE_SEARCH_CLEAR     = ScoreItem.TYPE_SCORE_INTERVAL + 1;
    public static final int TYPE_SCORE_SEARCH_NO_KEYWORD = ScoreItem.TYPE_SCORE_SEARCH_CLEAR + 1;
    public static final int TYPE_SCORE_EDIT             = ScoreItem.TYPE_SCORE_SEARCH_NO_KEYWORD + 1;
    public static final int TYPE_SIMPLE_CLUB            = ScoreItem.TYPE_SCORE_EDIT + 1;
    public static final int TYPE_SCORE_BRIEF            = ScoreItem.TYPE_SIMPLE_CLUB + 1;
    public static final int COUNT_OF_TYPE               = ScoreItem.TYPE_SCORE_BRIEF + 1;

    /**
     * Each field holds a view id from R.id, or 0 when the field has no view of its own.
     */
    public static enum ScoreField {
        SF_TITLE(R.id.itemTitle),
        SF_VALUE(R.id.itemText),
        SF_ITEM_TYPE(0),
        SF_AREA(R.id.itemArea),
        SF_IMAGE(R.id.itemImage),
        SF_DATE(R.id.itemDate),
        SF_STATUS(R.id.itemStatus),
        SF_CHECKED(R.id.itemCheck),
        SF_TO_PAR(R.id.itemToPar),
        SF_GROSS_SCORE(R.id.itemGrossScore),
        SF_HANDICAP(0),
        SF_CONTENT_URL(0),
        SF_PUTT(0),
        SF_GIR(0),
        SF_FHR(0),
        SF_HOLES(R.id.itemHoles),
        SF_DISTANCE(R.id.itemDistance),
        SF_START(0),
        SF_END(0),
        SF_LOGO(R.id.itemLogo),
        SF_LOCAL_TIMESTAMP(0),
        SF_INDEX(0),
        SF_COURSE(0);

        private int fieldId;

        ScoreField(int id) {
            this.fieldId = id;
        }

        /**
         * Returns the view id, or 0 for fields that are carried as data only.
         */
        public final int value() {
            return this.fieldId;
        }
    }

    public ScoreItem() {
        this(TYPE_INIT);
    }

    public ScoreItem(int type) {
        super(type);
    }
}

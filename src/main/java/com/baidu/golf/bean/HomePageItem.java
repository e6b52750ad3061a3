/*
 * Recycler item for the home page list, with six view-type codes and an enum of field keys. Each
 * key's name() is the storage key, and value() is the view id it fills, or 0 for data-only keys.
 * The keys ending in 2 and 3 let one court item carry up to three entries.
 */
package com.baidu.golf.bean;

import com.baidu.golf.R;
import com.baidu.skeleton.widget.recycler.BaseRecyclerItem;

public class HomePageItem extends BaseRecyclerItem {
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_INTERVAL = 1;
    public static final int TYPE_COURT = 2;
    public static final int TYPE_MATCH = 3;
    public static final int TYPE_TRAVEL = 4;
    public static final int TYPE_NOMORE = 5;

    /**
     * Must equal the number of TYPE_ codes, which run from 0 to 5.
     */
    public static final int COUNT_OF_TYPE = 6; // type总数

    public static enum HomePageField {
        HPF_TITLE(R.id.itemTitle),
        HPF_DESC(R.id.itemDesc),
        HPF_IMAGE_URLS(R.id.itemImage),
        HPF_CONTENT_URL(0),

        HPF_TITLE2(R.id.itemTitle2),
        HPF_DESC2(R.id.itemDesc2),
        HPF_IMAGE_URLS2(R.id.itemImage2),
        HPF_CONTENT_URL2(0),

        HPF_TITLE3(R.id.itemTitle3),
        HPF_DESC3(R.id.itemDesc3),
        HPF_IMAGE_URLS3(R.id.itemImage3),
        HPF_CONTENT_URL3(0),

        HPF_ID(0),
        HPF_PRICE(R.id.itemPrice),
        HPF_PROMOTION(R.id.itemPromotion),
        HPF_CITIES(R.id.itemCities),
        HPF_SALE_NUM(R.id.itemSaleNum),
        HPF_INDEX(0);

        private int fieldId;

        private HomePageField(int viewId) {
            fieldId = viewId;
        }

        public final int value() {
            return fieldId;
        }
    }

    public HomePageItem() {
        this(0);
    }

    public HomePageItem(int type) {
        super(type);
    }
}

/*
 * Recycler list row for one news entry, whose view type picks one of three layouts by image count.
 * NewsField names are the keys under which values are stored on the item, and three of them also
 * carry a view id.
 */
package com.baidu.golf.bean;

import com.baidu.golf.R;
import com.baidu.skeleton.widget.recycler.BaseRecyclerItem;

public class NewsItem extends BaseRecyclerItem {
	/**
	 * Separates several image URLs inside one string; its presence selects the multi-image layout.
	 */
	public static final String URL_SEPERATOR = "$$";

	public enum NewsField {
		NF_TITLE(R.id.itemTitle), 
		NF_SITE(R.id.itemSite), 
		NF_TS_TITLE(R.id.itemTsTitle), 
		NF_IMAGE_URLS, 
		NF_CONTENT_URL,
		NF_ID,
		NF_LAST_ID,
		NF_VERSION,
		NF_IS_PROMOTION,;
		private int fieldId;
		
		/**
		 * Fields with no matching view get id 0.
		 */
		private NewsField() {
			this(0);
		}
		
		private NewsField(int fieldId) {
			this.fieldId = fieldId;
		}
		
		public final int value() {
			return fieldId;
		}
	}

	public static final int COUNT_OF_TYPE = 3;
	public static final int TYPE_WITH_ONE_IMAGE = 0;
	public static final int TYPE_WITH_MULTI_IMAGE = 1;
	public static final int TYPE_WITHOUT_IMAGE = 2;

	public NewsItem() {
		this(TYPE_WITHOUT_IMAGE);
	}

	public NewsItem(int type) {
		super(type);
	}

}

/*
 * Holds the Moshi-mapped shape of a news feed reply: a data wrapper with one meta block and an
 * array of news entries. Snake_case JSON keys map onto camelCase fields through the Json
 * annotation names.
 */
package com.baidu.golf.bean;

import com.squareup.moshi.Json;

public class NewsBeans {
	public static final String ITEM_TYPE_PROMOTION = "promotion";
	public static final String ITEM_TYPE_NEWS = "news";
	
	public static final class NewsData {
		public MetaBean meta;
		public NewsBean[] news;
	}
	
	public static final class MetaBean {
		public int version;
		@Json(name = "has_next")
		public int hasNext;
		@Json(name = "last_id")
		public int lastId;
		
		/**
		 * True only when the server sent exactly 1; 0 or any other number means no further page.
		 */
		public final boolean hasNext() {
			return hasNext == 1;
		}
	}
	
	public static final class NewsBean {
		public String abs;
		@Json(name = "content_url")
		public String contentUrl;
		public String id;
		@Json(name = "imageurls")
		public String imageUrls;
		public String site;
		public String title;
		public String type;
		public long ts;
		@Json(name = "ts_title")
		public String tsTitle;
		
		/**
		 * Compares ignoring case, so "Promotion" also counts; a null type gives false.
		 */
		public final boolean isPromotion() {
			return ITEM_TYPE_PROMOTION.equalsIgnoreCase(type);
		}
	}
}

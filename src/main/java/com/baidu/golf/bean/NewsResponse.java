/*
 * Turns a parsed news reply into recycler items, choosing each row's layout from its image string
 * and copying the shown fields under NewsField keys. It also reports whether more pages follow,
 * using the meta block's has_next flag.
 */
package com.baidu.golf.bean;

import android.text.TextUtils;

import com.baidu.golf.net.HttpResponseData;
import com.baidu.skeleton.util.CommonUtils;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

import java.util.ArrayList;
import java.util.List;

public class NewsResponse extends HttpResponseData {
	public NewsBeans.NewsData data;
	
	public List<IRecyclerItem> transformToList() {
		// Stays null, not empty, when data or its news array is missing, so callers must check for
		// null.
		List<IRecyclerItem> result = null;
		// Page-level meta values default to 0 when absent and are copied onto every item, so any
		// row can supply the paging cursor.
		int version = data != null && data.meta != null ? data.meta.version : 0;
		int lastId = data != null && data.meta != null ? data.meta.lastId : 0;
		if (data != null && data.news != null) {
			result = new ArrayList<IRecyclerItem>();
			for (int i = 0; i < data.news.length; i++) {
				NewsItem item;
				NewsBeans.NewsBean bean = data.news[i]; 
				// Example: null or "" gives the no-image layout, "a$$b" the multi-image one, and
				// "a" the single-image one.
				if (TextUtils.isEmpty(bean.imageUrls)) {
					item = new NewsItem();
				} else if (bean.imageUrls.contains(NewsItem.URL_SEPERATOR)) {
					item = new NewsItem(NewsItem.TYPE_WITH_MULTI_IMAGE);
				} else {
					item = new NewsItem(NewsItem.TYPE_WITH_ONE_IMAGE);
				}
				item.setString(NewsItem.NewsField.NF_TITLE.name(), bean.title);
				item.setString(NewsItem.NewsField.NF_SITE.name(), bean.site);
				item.setString(NewsItem.NewsField.NF_TS_TITLE.name(), bean.tsTitle);
				item.setString(NewsItem.NewsField.NF_IMAGE_URLS.name(), bean.imageUrls);
				item.setInt(NewsItem.NewsField.NF_ID.name(), CommonUtils.parseInt(bean.id, 0));
				item.setString(NewsItem.NewsField.NF_CONTENT_URL.name(), bean.contentUrl);
				item.setBoolean(NewsItem.NewsField.NF_IS_PROMOTION.name(), bean.isPromotion());
				item.setInt(NewsItem.NewsField.NF_LAST_ID.name(), lastId);
				item.setInt(NewsItem.NewsField.NF_VERSION.name(), version);
				result.add(item);
			}
		}
		return result;
	}
	
	@Override
	public boolean hasNext() {
		return data != null && data.meta != null ? data.meta.hasNext() : false;
	}
}

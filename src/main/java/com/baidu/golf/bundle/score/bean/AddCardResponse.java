/*
 * Response to adding a card: Moshi fills id from the JSON key "_id", and transformToList returns
 * null for any context.
 */
package com.baidu.golf.bundle.score.bean;

import android.content.Context;

import com.baidu.golf.net.HttpResponseData;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.squareup.moshi.Json;

import java.util.List;

public class AddCardResponse extends HttpResponseData {

	@Json(name = "_id")
	public String id;

	public List<IRecyclerItem> transformToList(Context context) {
		return null;
	}

}

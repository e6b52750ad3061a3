/*
 * Request body for one news page, sent as last_id, version and page_size; page size starts at 15
 * unless changed after construction.
 */
package com.baidu.golf.bean;

import com.squareup.moshi.Json;

public class NewsParam {
	public static final int DEFAULT_SIZE = 15;
	public static final int DEFAULT_ID = 0;
	@Json(name = "last_id")
	public int lastId;
	public int version;
	@Json(name = "page_size")
	public int pageSize = DEFAULT_SIZE;

	public NewsParam(int lastId, int version) {
		this.lastId = lastId;
		this.version = version;
	}
}

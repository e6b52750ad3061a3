/*
 * Wraps any object under the JSON key post_data and serializes the wrapper with JsonUtils, so
 * toJson(x) yields an object whose only key is post_data.
 */
package com.baidu.golf.net;

import com.baidu.skeleton.util.JsonUtils;
import com.squareup.moshi.Json;

public class HttpRequestParam {
	
	@Json(name = "post_data")
    public Object postData;
	
	public HttpRequestParam(Object postData) {
		this.postData = postData;
	}
	
	public static String toJson(Object postData){
		return JsonUtils.toJson(HttpRequestParam.class, new HttpRequestParam(postData));
	}
}

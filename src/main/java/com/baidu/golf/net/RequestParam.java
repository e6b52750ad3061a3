/*
 * Adds addParam, a shorthand that puts one key and value into the form body through
 * addBodyParameter.
 */
package com.baidu.golf.net;

import com.lidroid.xutils.http.RequestParams;

public class RequestParam extends RequestParams{
	
	public void addParam(String key,String value){
		addBodyParameter(key, value);
	}
}

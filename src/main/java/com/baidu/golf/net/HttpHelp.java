/*
 * Holds one shared xUtils HttpUtils client in a static field, created lazily by either getter; the
 * constructor and initHttpUtils replace it with a fresh instance.
 */
package com.baidu.golf.net;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;

public class HttpHelp {

	private static HttpUtils httpUtils;

	public HttpHelp(){
		initHttpUtils();
	}
	
	public static void initHttpUtils(){
		httpUtils = new HttpUtils();
	}
	public static HttpUtils getHttpUtils(Context cont){
		if(httpUtils == null){
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}
	public static HttpUtils getHttpUtils(){
		if(httpUtils == null){
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}
}

/*
 * Sends usage statistics events to the server with xUtils. Each method fills an AppInfo with the
 * app's header info, an act code and a data block whose time is the app duration. It serializes
 * that with fastjson and posts it as the form field log, with action instant_log and the stored
 * cookie, to IApplication.postHost. Requests go through the shared client from HttpHelp and run
 * asynchronously, so each method returns before the server replies and failures are dropped.
 */
package com.baidu.golf.net;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.IApplication;
import com.baidu.golf.bean.AppDataInfo;
import com.baidu.golf.bean.AppInfo;
import com.baidu.golf.bean.AppLogInfo;
import com.baidu.golf.utils.PublicUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpLog {
	
	private static HttpUtils mHttpUtils;
	
	/**
	 * Lazily creates a client of its own, separate from the one HttpHelp holds; later calls return
	 * that same instance.
	 */
	public static HttpUtils initInstance(){
    	if(mHttpUtils == null){
    		mHttpUtils = new HttpUtils();
    		return mHttpUtils;
    	}
    	return mHttpUtils;
    }
	
	/**
	 * 记录一般的统计<br/>
	 */
	public static void commonStatistics(String act){
		String ts = PublicUtils.getAPPDuration();
		AppInfo appInfo = new AppInfo();
		AppLogInfo appLogInfo = new AppLogInfo();
		AppDataInfo appDataInfo = new AppDataInfo();
		appInfo.head = IApplication.getInstance().getHeaderInfo();
		// The log and data objects are attached before any field is set, because the assignments
		// below reach them through appInfo.log.data and would otherwise hit null.
		appInfo.log = appLogInfo;
		appInfo.log.data = appDataInfo;
		// The act code comes from the caller here; the other three methods use fixed codes
		// instead.
		appInfo.log.act = act;
		appInfo.log.data.time = ts;
		
		String postData = JSONObject.toJSONString(appInfo);

		RequestParams param = new RequestParams();
		// The cookie goes in a request header, while the action name and the JSON payload go in
		// the form body.
		param.addHeader("Cookie",IApplication.getCookieInstance());
		param.addBodyParameter("action", "instant_log");
		param.addBodyParameter("log",postData);
        
		RequestCallBack<String> callBack = new RequestCallBack<String>(){
			@Override
			public final void onStart() {
				super.onStart();
			}
			@Override
			public final void onFailure(HttpException arg0, String arg1) {}
			@Override
			public final void onSuccess(ResponseInfo<String> arg0) {
				// The reply is logged and its errno read; parse errors are caught so a non-JSON
				// body never throws out of the callback, and a body that parses to null just gives
				// a null errno.
				PublicUtils.log(arg0.result);
				try {
					JSONObject jb = JSONObject.parseObject(arg0.result);
					String msg = jb == null ? null : jb.getString("errno");
					if("0".equals(msg)){

					}
				} catch (RuntimeException e) {
				}
			}
		};
		HttpUtils httpUtils = HttpHelp.getHttpUtils();
		// The POST is queued and this returns at once; onFailure is empty, so a failed send is
		// neither retried nor reported.
		httpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, param,callBack);
	}
	
	
	/**
	 * Records an event with the fixed act code 2001, carrying the uid and type given.
	 */
	public static void foucsStatistics(String uid,String type){
		String ts = PublicUtils.getAPPDuration();
		AppInfo appInfo = new AppInfo();
		AppLogInfo appLogInfo = new AppLogInfo();
		AppDataInfo appDataInfo = new AppDataInfo();
		appInfo.head = IApplication.getInstance().getHeaderInfo();
		appInfo.log = appLogInfo;
		appInfo.log.data = appDataInfo;
		appInfo.log.act = "2001";
		appInfo.log.data.uid = uid;
		appInfo.log.data.type = type;
		appInfo.log.data.time = ts;
		
		String postData = JSONObject.toJSONString(appInfo);

		RequestParams param = new RequestParams();
		param.addHeader("Cookie",IApplication.getCookieInstance());
		param.addBodyParameter("action", "instant_log");
		param.addBodyParameter("log",postData);
        
		RequestCallBack<String> callBack = new RequestCallBack<String>(){
			@Override
			public final void onStart() {
				super.onStart();
			}
			@Override
			public final void onFailure(HttpException arg0, String arg1) {}
			@Override
			public final void onSuccess(ResponseInfo<String> arg0) {
				// Each callback in this class handles the reply exactly as the one in
				// commonStatistics does.
				PublicUtils.log(arg0.result);
				try {
					JSONObject jb = JSONObject.parseObject(arg0.result);
					String msg = jb == null ? null : jb.getString("errno");
					if("0".equals(msg)){

					}
				} catch (RuntimeException e) {
				}
			}
		};
		HttpUtils httpUtils = HttpHelp.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, param,callBack);
	}
	
	
	/**
	 * Records an event with act code 2002, carrying share_id and type; the payload is built and
	 * sent as in commonStatistics.
	 */
	public static void likeStatistics(String share_id,String type){
		String ts = PublicUtils.getAPPDuration();
		AppInfo appInfo = new AppInfo();
		AppLogInfo appLogInfo = new AppLogInfo();
		AppDataInfo appDataInfo = new AppDataInfo();
		appInfo.head = IApplication.getInstance().getHeaderInfo();
		appInfo.log = appLogInfo;
		appInfo.log.data = appDataInfo;
		appInfo.log.act = "2002";
		appInfo.log.data.share_id = share_id;
		appInfo.log.data.type = type;
		appInfo.log.data.time = ts;
		
		String postData = JSONObject.toJSONString(appInfo);

		RequestParams param = new RequestParams();
		param.addHeader("Cookie",IApplication.getCookieInstance());
		param.addBodyParameter("action", "instant_log");
		param.addBodyParameter("log",postData);
        
		RequestCallBack<String> callBack = new RequestCallBack<String>(){
			@Override
			public final void onStart() {
				super.onStart();
			}
			@Override
			public final void onFailure(HttpException arg0, String arg1) {}
			@Override
			public final void onSuccess(ResponseInfo<String> arg0) {
				PublicUtils.log(arg0.result);
				try {
					JSONObject jb = JSONObject.parseObject(arg0.result);
					String msg = jb == null ? null : jb.getString("errno");
					if("0".equals(msg)){

					}
				} catch (RuntimeException e) {
				}
			}
		};
		HttpUtils httpUtils = HttpHelp.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, param,callBack);
	}
	
	/**
	 * Records an event with act code 2003 that carries only share_id; type is not set here.
	 */
	public static void displayStatistics(String share_id){
		String ts = PublicUtils.getAPPDuration();
		AppInfo appInfo = new AppInfo();
		AppLogInfo appLogInfo = new AppLogInfo();
		AppDataInfo appDataInfo = new AppDataInfo();
		appInfo.head = IApplication.getInstance().getHeaderInfo();
		appInfo.log = appLogInfo;
		appInfo.log.data = appDataInfo;
		appInfo.log.act = "2003";
		appInfo.log.data.share_id = share_id;
		appInfo.log.data.time = ts;
		
		String postData = JSONObject.toJSONString(appInfo);

		RequestParams param = new RequestParams();
		param.addHeader("Cookie",IApplication.getCookieInstance());
		param.addBodyParameter("action", "instant_log");
		param.addBodyParameter("log",postData);
        
		RequestCallBack<String> callBack = new RequestCallBack<String>(){
			@Override
			public final void onStart() {
				super.onStart();
			}
			@Override
			public final void onFailure(HttpException arg0, String arg1) {}
			@Override
			public final void onSuccess(ResponseInfo<String> arg0) {
				PublicUtils.log(arg0.result);
				try {
					JSONObject jb = JSONObject.parseObject(arg0.result);
					String msg = jb == null ? null : jb.getString("errno");
					if("0".equals(msg)){

					}
				} catch (RuntimeException e) {
				}
			}
		};
		HttpUtils httpUtils = HttpHelp.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, param,callBack);
	}
}

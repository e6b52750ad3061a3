/*
 * Holds three base URLs, substituting the first for the second or third when either is null or
 * empty; getUrl returns only the first.
 */
package com.baidu.golf.net;

import android.text.TextUtils;

public class HttpRequestData {
	
	private String urlOnline;
	private String urlRd;
	private String urlQa;
	
	public HttpRequestData(String urlOnline, String urlRd, String urlQa){
		this.urlOnline = urlOnline;
		this.urlRd = urlRd;
		if(TextUtils.isEmpty(this.urlRd)){
			this.urlRd = this.urlOnline;
		}
		this.urlQa = urlQa;
		if(TextUtils.isEmpty(this.urlQa)){
			this.urlQa = this.urlOnline;
		}
	}
	
	public String getUrl(){
		return urlOnline;
	}
}

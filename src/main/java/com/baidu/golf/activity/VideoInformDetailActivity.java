package com.baidu.golf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.golf.BaseActivity;
import com.baidu.golf.R;
import com.baidu.golf.bean.NewsInfo;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.PublicUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 视频新闻详情Activity
 */
public class VideoInformDetailActivity extends BaseActivity{
	private WebView mWebView;
	private static String LOCAL_HTML_TEMP_FILE_NIGHT = "file:///android_asset/golfvideodetail/golfnews-night.html";
	private static String LOCAL_HTML_TEMP_FILE = "file:///android_asset/golfvideodetail/golfnews.html";
	
	/**
	 * URLs with this prefix carry a URL-encoded JSON command after info=; intercept strips the
	 * prefix by its length.
	 */
	private static final String BDAPI_PREFFIX = "bdapi://hybrid?info=";
	private NewsInfo newsInfo;

	public static void startActivty(Context context,NewsInfo newsInfo) {
		Intent intent = new Intent(context, VideoInformDetailActivity.class);
		intent.putExtra("newsInfo", newsInfo);
		context.startActivity(intent);
	}

	private void getExtrtaIntent() {
		Intent intent = getIntent();
		newsInfo = (NewsInfo)intent.getSerializableExtra("newsInfo");
	}

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_discover_video_inform_detail);

	}

	@Override
	public void init() {
		getExtrtaIntent();
		PAGE_TITLE = "视频新闻详情";
		  //内核设置
		mWebView = (WebView) findViewById(R.id.wv);
			 WebSettings webSettings = mWebView.getSettings();
			 // JavaScript has to be on for the template to send its load_finish command and for
			 // setContent to run.
			 webSettings.setJavaScriptEnabled(true);
			
			 webSettings.setUserAgentString(Urls.getUA(webSettings.getUserAgentString()));

			 mWebView.setWebViewClient(new MyWebViewClient());
			 mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			 mWebView.setHorizontalScrollBarEnabled(false);
			 mWebView.getSettings().setDomStorageEnabled(true);
			 
			 mWebView.setHorizontalScrollbarOverlay(true);
			 mWebView.setScrollBarStyle(0);
			 mWebView.loadUrl(LOCAL_HTML_TEMP_FILE);
	}

	@Override
	public void setData() {
		
	}

	@Override
	public void onClick(int id) {

	}
	
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only prefixed URLs are consumed; because intercept always returns true, every bdapi
			// URL is kept from loading, and all others load normally.
			return url.startsWith(BDAPI_PREFFIX) && VideoInformDetailActivity.this.intercept(url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * 基本拦截
	 */
	public boolean intercept(String url) {
		// For example, info=%7B%22action%22%3A%22load_finish%22%2C%22args%22%3A%7B%7D%7D decodes
		// to {"action":"load_finish","args":{}}. getJSONObject("args") throws when args is
		// missing, so such a command is only logged even if its action is load_finish.
		String info = url.substring(BDAPI_PREFFIX.length());
		try {
			JSONObject jsonObj = new JSONObject(URLDecoder.decode(info));
			String action = jsonObj.getString("action");
			jsonObj.getJSONObject("args");
			if (action != null && action.equals("load_finish")) {
				PublicUtils.log("load_finish");
				String jsonString =com.alibaba.fastjson.JSONObject.toJSONString(newsInfo);
				PublicUtils.log("jsonString:  " + jsonString);
				  // The serialized NewsInfo is inlined as a JavaScript object literal, the only
				  // argument to setContent.
				  mWebView.loadUrl("javascript:setContent("+ jsonString + ");");
			}
		} catch (Exception e) {
			PublicUtils.log("e=" + e.toString());
		}
			return true;
	}

}

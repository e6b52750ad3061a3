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

public class MessageSystemDiscountDetailActivity extends BaseActivity {
	
	private WebView mWebView;
	/**
	 * Every URL the page uses to call native code begins with this prefix; the text after it is
	 * the encoded JSON payload.
	 */
	private static final String BDAPI_PREFFIX = "bdapi://hybrid?info=";
	private static String LOCAL_HTML_TEMP_FILE = "file:///android_asset/golfvideodetail/golfnews.html";
	private static String LOCAL_HTML_TEMP_FILE_NIGHT = "file:///android_asset/golfvideodetail/golfnews-night.html";
	private NewsInfo newsInfo;
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_discover_video_inform_detail);
	}

	public static void startActivty(Context context, NewsInfo datainfo) {
		Intent intent = new Intent(context, MessageSystemDiscountDetailActivity.class);
		intent.putExtra("newsInfo", datainfo);
		context.startActivity(intent);
	}
	
	private void getExtrtaIntent(){
		Intent intent = getIntent();
		newsInfo = (NewsInfo) intent.getSerializableExtra("newsInfo");
	}
	
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String weburl) {
			boolean isPreffx = false;
			// Only bdapi URLs are handled here; returning false for any other URL lets the WebView
			// load it normally.
			if (weburl != null && weburl.startsWith(BDAPI_PREFFIX)) {
				isPreffx = intercept(weburl);
			}
			return isPreffx;
		}

		@Override
		public void onPageFinished(WebView webview, String weburl) {
			webview.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(webview, weburl);
		}

		@Override
		public void onPageStarted(WebView webview, String weburl,
				Bitmap favicon) {
			webview.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(webview, weburl, favicon);
		}

		@Override
		public void onReceivedError(WebView webview, int errorcode,
				String weburl, String failedurl) {
			super.onReceivedError(webview, errorcode, weburl, failedurl);
		}

	}
	
	@Override
	public void init() {
		// The news item has to be read before the template loads, because intercept serializes it
		// once the page reports that it is ready.
		getExtrtaIntent();
		mWebView = (WebView) findViewById(R.id.wv);
		WebSettings settings=mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		
		String userAgents = settings.getUserAgentString();
		userAgents = Urls.getUA(userAgents);
		
		settings.setUserAgentString(userAgents);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setHorizontalScrollbarOverlay(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		// This only loads the day template; the content itself arrives later through setContent.
		mWebView.loadUrl(LOCAL_HTML_TEMP_FILE);
	}

	@Override
	public void onClick(int viewId) {
		
	}
	/**
	 * 拦截 bdapi 协议,页面加载完成后注入新闻内容
	 */
	public boolean intercept(String weburl) {
		String infoString = weburl.substring(BDAPI_PREFFIX.length());
		String method = "";
		try {
			// The payload is URL-decoded before it is parsed, and any parse error is caught below
			// and only logged.
			JSONObject json = new JSONObject(URLDecoder.decode(infoString));
			method = json.getString("action");
			// getJSONObject throws when "args" is missing or is not an object, which skips the
			// load_finish handling even though the arguments are not used.
			json.getJSONObject("args");
			if (method != null && method.equals("load_finish")) {
				PublicUtils.log("load_finish");
				String jsonString = com.alibaba.fastjson.JSONObject.toJSONString(newsInfo);
				PublicUtils.log("jsonString:  " + jsonString);
				// The JSON text goes into the javascript: URL as an object literal, so setContent
				// receives the news item as an object.
				mWebView.loadUrl("javascript:setContent(" + jsonString + ");");
			}
		} catch (Exception e) {
			PublicUtils.log("e="+e.toString());
		}
		// Returns true even after a failure, so the WebView never tries to navigate to the bdapi
		// URL itself.
		return true;
	}
	@Override
	public void setData() {
		
	}
}

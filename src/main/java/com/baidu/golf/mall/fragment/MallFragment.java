/*
 * Shows a web storefront page inside the fragment and keeps navigation inside it where it can.
 * loadXml inflates the layout into disPlayView, and init then finds the WebView there, configures
 * and loads it, and registers this fragment as its key listener, so init relies on loadXml having
 * run first. Links with an http or https scheme load in the WebView, other schemes go to the
 * system through intercept, and the back key walks the page history before it is left to the host.
 */
package com.baidu.golf.mall.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.golf.BaseFragment;
import com.baidu.golf.R;
import com.baidu.golf.net.Urls;

public class MallFragment extends BaseFragment implements OnKeyListener{

	private WebView webView;
	
	@Override
	public void loadXml(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		disPlayView = inflater.inflate(R.layout.fragment_mall,container, false);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void init() {
		webView = (WebView) disPlayView.findViewById(R.id.wv);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setUserAgentString(Urls.getUA(ws.getUserAgentString()));
		webView.setWebViewClient(new MyWebViewClient());
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollbarOverlay(true);
        // This second style call replaces the one above, so the view ends up with inside-overlay
        // scroll bars.
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setUseWideViewPort(true);
		
		webView.loadUrl("https://wap.koudaitong.com/v2/showcase/feature?alias=wwxy8259&sf=wx_menu");
		// Focus is requested because key events go to the focused view, so the listener registered
		// below would otherwise get no back presses.
		webView.requestFocus(WebView.FOCUS_DOWN);
		webView.setOnKeyListener(this);
	}

	@Override
	public void setData() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(int v) {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Returns true when the URL was handed off: any scheme other than http or https, for example
	 * "tel:123", becomes an ACTION_VIEW intent. If no activity can start it, the exception is
	 * logged and false is returned, so the WebView tries the URL itself.
	 */
	public boolean intercept(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the URL; false lets it load in place.
			return intercept(url);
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
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	public boolean onKey(View arg0, int keyCode, KeyEvent event) {
		// Only key-down is handled. With page history, the back key goes back one page and is
		// consumed; without it, false leaves the back press to the host.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {  
             switch (keyCode) {  
             case KeyEvent.KEYCODE_BACK:  
                 if (webView.canGoBack()) {  
                	 webView.goBack();//goBack()表示返回WebView的上一页面  
                     return true;  
                 }  
                 break;  
             }  
		 }  
		return false;
	}
}

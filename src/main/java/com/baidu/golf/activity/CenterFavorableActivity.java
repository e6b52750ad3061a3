package com.baidu.golf.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.widget.BBack;
import com.baidu.golf.wxpay.Util;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLDecoder;

import org.json.JSONObject;

public class CenterFavorableActivity extends BaseActivity implements
		View.OnKeyListener {
	private WebView webView;
	/**
	 * Built once, when the class loads, from the server domain; the same string is used both to
	 * sync cookies and to load the page.
	 */
	private static final String URL = IApplication.getDomainForServer()
			+ "/wx/html?tpl=preferential";
	/**
	 * Prefix the page uses to call native code; everything after it is URL-encoded JSON.
	 */
	private static final String BDAPI_PREFFIX = "bdapi://hybrid?info=";
	private IWXAPI api;
	
	private BBack back;
	
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_center_favorable);
	}

	@Override
	public void init() {
		webView = (WebView) findViewById(R.id.wv);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUserAgentString(Urls.getUA(settings.getUserAgentString()));
		webView.setWebViewClient(new MyWebViewClient());

		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);// 水平不显示
		webView.getSettings().setDomStorageEnabled(true);
		webView.setHorizontalScrollbarOverlay(true);
		// This second setScrollBarStyle call replaces the first, so INSIDE_OVERLAY is the style
		// that applies.
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setUseWideViewPort(true);
		// Cookies are synced before loadUrl so that the first page request already carries the
		// session.
		PublicUtils.synCookies(mContext, URL);
		webView.loadUrl(URL);
		loadingDialog.show();
		webView.setOnKeyListener(this);
		
		back = (BBack)findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	@Override
	public void setData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the URL. intercept returns true only
			// for bdapi URLs whose JSON parsed and contained an action.
			return intercept(url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			loadingDialog.close();
			webView.requestFocus();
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
			loadingDialog.close();
			webView.requestFocus();
		}
	}

	@Override
	public void onClick(int id) {
		// Back steps through web history while any remains and finishes the activity otherwise;
		// share opens ShareNewDialogActivity.
		switch (id) {
		case R.id.back:
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		case R.id.share:
			goNext(ShareNewDialogActivity.class);
			break;
		}
	}

	public boolean intercept(String url) {
		boolean handled = false;
		if (url.startsWith(BDAPI_PREFFIX)) {
			String info = url.substring(BDAPI_PREFFIX.length());
			try {
				JSONObject infoObject = new JSONObject(
						URLDecoder.decode(info));
				String action = infoObject.getString("action");
				if(action != null && action.equals("shareCoupon")) {
					String couponCode = infoObject.getString("coupon");
					inviteFriend(couponCode);
				} else if(action!=null && action.equals("need_login")){
					goNext(LoginGeneralActivity.class);
				}
				handled = true;
			} catch (Exception e) {
				PublicUtils.log("e=" + e.toString());
			}
		} else if (url.startsWith("http://")) {
			//此处默认是否拦截，false为不拦截
		} else if (url.startsWith("https://")) {
			//此处默认是否拦截，false为不拦截
		}
		return handled;
	}

	/**
	 * Creates and registers the WeChat API on each call. It then sends a webpage message linking
	 * to the promotion page, with the coupon code appended as is, the app icon as thumbnail, and a
	 * single chat (WXSceneSession) as the target.
	 */
	public void inviteFriend(String couponCode) {
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = IApplication.getDomainForServer() + "/wx/html?tpl=promotionshare&coupon=" + couponCode;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "超值体验高尔夫球";
		msg.description ="输入我的优惠码, 享受100元现金大礼";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.drawable.icon);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");  //transaction字段用于唯一标识一个请求
		req.message = msg;
	  	req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * Gives each request a distinct id: the type followed by the current time in milliseconds, or
	 * the time alone when type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())	: type + System.currentTimeMillis();
	}

	/**
	 * Consumes the key only for a back key-down while web history exists. Otherwise it returns
	 * false, so the activity's normal back handling runs.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			handled = true;
			webView.goBack();
		}
		return handled;
	}
}

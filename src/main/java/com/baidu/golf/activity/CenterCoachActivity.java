/*
 * Shows the server's coach application page in a WebView and connects that page to the app. init
 * sets up the WebView, syncs cookies for the page address, loads it and shows a loading dialog.
 * MyWebViewClient closes that dialog when the page finishes or fails. Each navigation request goes
 * through intercept, which handles bdapi hybrid links carrying URL-encoded JSON and closes the
 * screen on the apply_finish action. The back button and the hardware back key step through the
 * WebView history before leaving, and inviteFriend sends a coupon link to a WeChat chat through
 * the Tencent SDK.
 */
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

public class CenterCoachActivity extends BaseActivity implements
		View.OnKeyListener {
	private BBack back;
	private WebView webView;
	/**
	 * Built once when the class loads, from the server domain plus the coach application template.
	 */
	private static final String URL = IApplication.getDomainForServer()
			+ "/wx/html?tpl=coachapply";
	/**
	 * The text after this prefix is URL-encoded JSON; for example
	 * info=%7B%22action%22%3A%22apply_finish%22%7D decodes to {"action":"apply_finish"}.
	 */
	private static final String BDAPI_PREFFIX = "bdapi://hybrid?info=";
	/**
	 * Created again and registered on each inviteFriend call.
	 */
	private IWXAPI api;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_center_coach);
	}

	@Override
	public void init() {
		webView = (WebView) findViewById(R.id.wv);
		WebSettings wSet = webView.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setUserAgentString(Urls.getUA(wSet.getUserAgentString()));
		webView.setWebViewClient(new MyWebViewClient());
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setHorizontalScrollbarOverlay(true);
		webView.setScrollBarStyle(0);
		webView.getSettings().setUseWideViewPort(true);
		// Cookies are synced before loadUrl so that the first page request already carries them.
		PublicUtils.synCookies(mContext, URL);
		webView.loadUrl(URL);
		// This dialog is closed by MyWebViewClient in onPageFinished or onReceivedError.
		loadingDialog.show();
		webView.setOnKeyListener(this);
		back = (BBack) findViewById(R.id.back);
		back.setOnClickListener(this);

	}

	@Override
	public void setData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(int viewid) {
		switch (viewid) {
		case R.id.share:
			goNext(ShareNewDialogActivity.class);
			break;
		case R.id.back:
			// Finishes the activity when there is no WebView or no page history to return to.
			if (null != webView) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	private class MyWebViewClient extends WebViewClient {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the URL itself; http and https links
			// return false and load normally.
			return intercept(url);
		}

		public void onPageFinished(WebView view, String url) {
			// JavaScript is enabled again at both the start and the end of every page load.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			loadingDialog.close();
			webView.requestFocus();
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);

		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			loadingDialog.close();
			webView.requestFocus();
		}

	}

	/**
	 * Returns true for a bdapi link whose decoded payload is JSON with an "action" key, and
	 * finishes the screen only when that action is apply_finish. A payload that fails to decode or
	 * has no action throws, is logged and returns false, so the WebView tries to load that URL
	 * itself.
	 */
	public boolean intercept(String url) {
		boolean result = false;
		if (url.startsWith(BDAPI_PREFFIX)) {
			String data = url.substring(BDAPI_PREFFIX.length());
			try {
				// The one-argument URLDecoder.decode uses the platform default charset.
				JSONObject object = new JSONObject(URLDecoder.decode(data));
				String action = object.getString("action");
				if (action != null && action.equals("apply_finish")) {// 申请完成后关闭页面
					finish();
				}
				result = true;
			} catch (Exception e) {
				PublicUtils.log("e=" + e.toString());
			}
		} else if (url.startsWith("http://")) {
		} else if (url.startsWith("https://")) {
		}
		return result;
	}

	/**
	 * Appends the code to the share page address as is, uses the app icon as the thumbnail and
	 * sends the message to a single chat session.
	 */
	public void inviteFriend(String code) {
		final String appid = "YOUR_WX_APP_ID";
		api = WXAPIFactory.createWXAPI(mContext, appid, false);
		api.registerApp(appid);
		String shareUrl = IApplication.getDomainForServer()
				+ "/wx/html?tpl=promotionshare&coupon=" + code;
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "超值体验高尔夫球";
		msg.description = "输入我的优惠码, 享受100元现金大礼";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		msg.thumbData = Util.bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * Gives each request a unique tag: the type followed by the current milliseconds, or the
	 * milliseconds alone when the type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		// Only key-down events are handled. Back is consumed only when the WebView has history;
		// otherwise returning false lets the activity handle back as usual.
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
		} else if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			result = true;
		}
		return result;
	}
}

/*
 * Presents a bottom-anchored share sheet for a link passed in through the intent, sending it to
 * WeChat friends or timeline, to Weibo, or to the clipboard. The static startActivity methods pack
 * the link, title and descriptions into extras, and isInvalidIntent reads them back, rejecting the
 * launch when the link is empty. init builds the WeChat and Weibo SDK clients on an io thread, and
 * only then, back on the main thread, attaches the platform buttons. setData wires copy, report
 * and cancel at once. A Weibo share may first run an SSO authorization whose listener resumes the
 * share, and results come back through onActivityResult, onNewIntent and onResponse.
 */
package com.baidu.golf.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.golf.BaseActivity;
import com.baidu.golf.R;
import com.baidu.golf.weibo.AccessTokenKeeper;
import com.baidu.golf.wxpay.Util;
import com.baidu.skeleton.stat.SimpleStatEvents;
import com.lidroid.xutils.util.LogUtils;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 显示分享的Activity
 */
public class ShareNewDialogActivity extends BaseActivity implements IWeiboHandler.Response{
	/**
	 * Extra keys shared by both startActivity overloads and getInentExtra; changing one side
	 * breaks the round trip.
	 */
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_SHARE_LINK = "shareLink";
	public static final String EXTRA_DESCRIBE = "describe";
	public static final String EXTRA_DESCRIBE2 = "describe2";
	private String title;
	private String shareLink;
	private String describe;
	private String describe2;
	/**
	 * Page id from the EXTRA_PAGE_ID extra, passed to SimpleStatEvents on each platform click; it
	 * is 0 when the four-argument startActivity launched the screen.
	 */
	private int mPageId;
	/*weixin*/
	private IWXAPI api;

	/* 微博 Web 授权类，提供登陆等功能 */
	private AuthInfo mAuthInfo;
	/* 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能 */
	private Oauth2AccessToken mAccessToken;
	
	 /** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
    private SsoHandler mSsoHandler;
    /** 微博分享的接口实例 */
    private IWeiboShareAPI mWeiboShareAPI = null;

	/**
	 * 分享微信好友点击事件
	 */
	View.OnClickListener WeChatPersonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// isInstalledWeixin is set in init's background step before this listener is attached,
			// so the flag is already filled in when a click arrives.
			if(isInstalledWeixin){
				doShareToWePerson();
				finish();
				overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
			}else{
				showText(getString(R.string.weixin_installed_error));
			}
			// The event is recorded whether or not WeChat was installed; this button logs code 4,
			// the timeline button 3 and the Weibo button 5.
			SimpleStatEvents.onEvent(mContext, mPageId, 4);
		}
	};

	/**
	 * 分享微信好友圈点击事件
	 */
	View.OnClickListener WeChatCircleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(isInstalledWeixin){
				doShareToWeCircle();
				finish();
				overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
			}else{
				showText(getString(R.string.weixin_installed_error));
			}
			SimpleStatEvents.onEvent(mContext, mPageId, 3);
		}
	};

	/**
	 * 分享到新浪微博的点击事件
	 */
	View.OnClickListener SinaClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				mAccessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
				LogUtils.d("hasAccessToken="+(mAccessToken != null));
				// Because && binds tighter than ||, the share goes straight to doShareToWeibo when
				// a stored token is still valid or when the Weibo app is installed; otherwise
				// authorization runs first.
				if (mAccessToken != null && mAccessToken.isSessionValid() || isInstalledWeibo) {
					doShareToWeibo();
				} else {
		            // Tells mWeiboAuthListener.onComplete to continue with the share once a valid
		            // token arrives.
		            mNeedToDoShareAfterAuth = true;
		            mSsoHandler.authorize(mWeiboAuthListener);
				}
			SimpleStatEvents.onEvent(mContext, mPageId, 5);
		}
	};

	/**
	 * 分享给QQ好友或空间的点击事件 
	 */
	View.OnClickListener QZoneClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showText("还未开通");
			finish();
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
		}
	};
	
	/**
	 * Routes clicks by view id; only share_report is handled, and doShareReport only logs the
	 * link.
	 */
	private View.OnClickListener mActionOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_report:
				doShareReport();
				break;

			default:
				break;
			}
		}
	};

	/* 微博分享相关 */
    private boolean isInstalledWeibo;
	 /**
	  * Copies shareLink to the system clipboard as plain text labelled videoUrl:, then closes the
	  * sheet with the same slide-out animation as the other buttons.
	  */
	 View.OnClickListener CopyClickListener = new View.OnClickListener() {
		 @Override
		    public void onClick(View v) {
		        //获取剪贴板管理器：
		        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
		        // 创建普通字符型ClipData 
		        ClipData mClipData = ClipData.newPlainText("videoUrl:",shareLink);
		        // 将ClipData内容放到系统剪贴板里。
		        cm.setPrimaryClip(mClipData);
		        
		        showText("复制成功");
				finish();
				overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
		    }
	 };
	 View.OnClickListener cancleClickListener = new View.OnClickListener() {
		 
		 @Override
		 public void onClick(View v) {
			 finish();
				overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
		 }
	 };
	 private boolean isInstalledWeixin;

	/**
	 * Sends no page id and no second description, so mPageId reads 0 and describe2 is null, which
	 * makes the WeChat shares use title and describe.
	 */
	public static void startActivity(Context context, String shareLink,
			String title, String describe) {
		LogUtils.d("sharelink="+shareLink+",title="+title+",describe="+describe);
		Intent i = new Intent(context, ShareNewDialogActivity.class);
		i.putExtra(EXTRA_SHARE_LINK, shareLink);
		i.putExtra(EXTRA_TITLE, title);
		i.putExtra(EXTRA_DESCRIBE, describe);
		context.startActivity(i);
	}

	/**
	 * The page id travels under the literal key EXTRA_PAGE_ID, which getInentExtra must read with
	 * the same string.
	 */
	public static void startActivity(Context context, int pageId, String shareLink,
			String title, String describe, String describe2) {
		LogUtils.d("pageId="+pageId+",sharelink="+shareLink+",title="+title+",describe="+describe);
		Intent i = new Intent(context, ShareNewDialogActivity.class);
		i.putExtra("EXTRA_PAGE_ID", pageId);
		i.putExtra(EXTRA_SHARE_LINK, shareLink);
		i.putExtra(EXTRA_TITLE, title);
		i.putExtra(EXTRA_DESCRIBE, describe);
		i.putExtra(EXTRA_DESCRIBE2, describe2);
		context.startActivity(i);
	}

	/**
	 * Copies each extra into a field; the share builders read these fields, so this must run
	 * before any click, which isInvalidIntent arranges.
	 */
	public void getInentExtra() {
		Intent _intent = getIntent();
		shareLink = _intent.getStringExtra(EXTRA_SHARE_LINK);
		title = _intent.getStringExtra(EXTRA_TITLE);
		describe = _intent.getStringExtra(EXTRA_DESCRIBE);
		describe2 = _intent.getStringExtra(EXTRA_DESCRIBE2);
		mPageId = _intent.getIntExtra("EXTRA_PAGE_ID", 0);
		LogUtils.d("title="+title+",shareLink="+shareLink+",describe="+describe);
	}

	@Override
	protected boolean isInvalidIntent() {
		// Reading the extras here fills the fields as a side effect of the validity check; an
		// empty or missing link marks the intent invalid whatever the base class decided.
		boolean isInvalidIntent = super.isInvalidIntent();
		getInentExtra();
		if (TextUtils.isEmpty(shareLink)) {
			isInvalidIntent = true;
		}
		return isInvalidIntent;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LogUtils.d("savedInstanceState=" + savedInstanceState);
        // The launching intent goes to the Weibo SDK only on recreation; mWeiboShareAPI is created
        // asynchronously in init, so while it is still null the response is skipped.
        if (savedInstanceState != null) {
        	if(mWeiboShareAPI!=null){
        		mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        	}
        }
	}
	
	@Override
	public void loadXml() {
		//获取一个Window 
		Window win=this.getWindow(); 
		// A full-width, content-height window pinned to the bottom with a custom animation makes
		// this activity look like a bottom sheet over the previous screen.
		WindowManager.LayoutParams lp=win.getAttributes(); 
		//设置对话框的高 
		lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width=WindowManager.LayoutParams.MATCH_PARENT;
		//将属性设置给窗体 
		win.setAttributes(lp); 
		win.setWindowAnimations(R.style.DialogAnimation);
		win.setGravity(Gravity.BOTTOM);
		setContentView(R.layout.view_share_dialog);
	}

	@Override
	public void init() {
		// Observable.just emits one dummy value so the SDK setup in map runs once on an io thread,
		// keeping the app-installed checks off the main thread.
		Observable.just("")
		.subscribeOn(Schedulers.io())
		.map(new Func1<String, Boolean>() {
			@Override
			public Boolean call(String arg0) {
				// 通过WXAPIFactory工厂，获取IWXAPI的实例 
				api = WXAPIFactory.createWXAPI(ShareNewDialogActivity.this, "YOUR_WECHAT_APP_ID", false);
				api.registerApp("YOUR_WECHAT_APP_ID");
				// Read by both WeChat listeners to choose between sharing and an error toast.
				isInstalledWeixin = api.isWXAppInstalled();
				
				/* 初始化微博分享接口 */
				mAuthInfo = new AuthInfo(ShareNewDialogActivity.this, 
						"YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
				// SinaClickListener calls authorize on this handler, and onActivityResult forwards
				// results to it.
				mSsoHandler = new SsoHandler(ShareNewDialogActivity.this, mAuthInfo);
				/* 微博分享的实例化  */
				mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(ShareNewDialogActivity.this, "YOUR_WEIBO_APP_KEY");
				// 注册到新浪微博客户端
				mWeiboShareAPI.registerApp();
				// Lets SinaClickListener skip authorization when the Weibo app is installed.
				isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
			    return true;
			}
		})
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Subscriber<Boolean>() {
			@Override
			public void onCompleted() {
				
			}

			@Override
			public void onError(Throwable arg0) {
			
			}

			@Override
			public void onNext(Boolean arg0) {
				LogUtils.d("arg0="+arg0);
				// map always returns true, so any emitted value attaches the four platform
				// buttons; if setup throws, onError does nothing and these buttons get no
				// listeners.
				if (arg0!=null&&arg0) {
					findViewById(R.id.share_wechat_circle).setOnClickListener(WeChatCircleClickListener);
					findViewById(R.id.share_wechat_person).setOnClickListener(WeChatPersonClickListener);
					findViewById(R.id.share_sina).setOnClickListener(SinaClickListener);
					findViewById(R.id.share_qq).setOnClickListener(QZoneClickListener);
				}
			}
		});
	}

	@Override
	public void setData() {
		// These three buttons don't use the SDKs, so they are wired at once instead of waiting for
		// init's background step.
		findViewById(R.id.share_copy).setOnClickListener(CopyClickListener);
		findViewById(R.id.share_report).setOnClickListener(mActionOnClickListener);
		findViewById(R.id.cancle).setOnClickListener(cancleClickListener);
	}

	@Override
	public void onClick(int id) {

	}

	/**
	 * @see {@link Activity#onNewIntent}
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
		// 来接收微博客户端返回的数据；执行成功，返回 true，并调用
		// {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
		LogUtils.d("intent="+intent);
		// The null check covers a new intent arriving before init's background step has created
		// the SDK client.
		if(mWeiboShareAPI!=null){
			mWeiboShareAPI.handleWeiboResponse(intent, this);
		}
	}
	
	/**
	 * Builds the Weibo webpage card: a fresh GUID identifies it, the share_logo drawable is the
	 * thumbnail, and actionUrl carries the link.
	 */
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = describe;

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
		mediaObject.setThumbImage(bitmap);
		mediaObject.actionUrl = shareLink;
		mediaObject.defaultText = "";

		return mediaObject;
	}

	private void doShareToWePerson() {
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareLink;
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// A non-empty describe2 becomes the title and no description is set; otherwise title and
		// describe are used. For example, describe2 "Nice shot" gives a card titled Nice shot with
		// no description.
		if(!TextUtils.isEmpty(describe2)){
			msg.title = describe2;
		}else{
		msg.title = title;
		msg.description = describe;
		}
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
		msg.thumbData = Util.bmpToByteArray(bmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// WXSceneSession targets a single chat; doShareToWeCircle builds the same message but
		// sends it with WXSceneTimeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	/**
	 * Same message as doShareToWePerson, including the describe2 rule; only the scene differs.
	 */
	private void doShareToWeCircle() {
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareLink;
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		
		if(!TextUtils.isEmpty(describe2)){
			msg.title = describe2;
		}else{
		msg.title = title;
		msg.description = describe;
		}
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
		msg.thumbData = Util.bmpToByteArray(bmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// Appends the current time in milliseconds to type, so "webpage" at 12345 ms gives
		// "webpage12345"; a null type yields the bare number.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : ((type + System.currentTimeMillis()));
	}

	
	
	/** 认证后是否执行分享微博 */
	private boolean mNeedToDoShareAfterAuth = false;
	/** 微博认证授权回调类。 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用
	 * {@link SsoHandler#authorizeCallBack} 后， 该回调才会被执行。 2. 非 SSO 授权时，当授权结束后， 该回调就会被执行。
	 * 当授权成功后，请保存该 access_token、expires_in、uid 等信息到 SharedPreferences 中。 */
	private WeiboAuthListener mWeiboAuthListener = new WeiboAuthListener() {
		@Override
		public void onComplete(Bundle values) {
			// Missing or expired tokens end the callback; a valid one replaces mAccessToken and is
			// saved so a later click can skip authorization, and the share resumes only if the
			// Sina button started this flow.
			Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(values);
			LogUtils.d("hasNewToken="+(newToken != null));
			if(newToken==null||!newToken.isSessionValid()){
				return;
			}
            
            mAccessToken=newToken;
			LogUtils.d("mNeedToDoShareAfterAuth="+mNeedToDoShareAfterAuth);
            AccessTokenKeeper.writeAccessToken(getApplicationContext(), mAccessToken);
            if(mNeedToDoShareAfterAuth){
        	doShareToWeibo();
        }
        }

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	};

	private void doShareToWeibo() {
		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = getWebpageObj();

		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mNeedToDoShareAfterAuth = false;
		Oauth2AccessToken accessToken = mAccessToken;
		// Without a token the request carries an empty string, and mWeiboAuthListener is passed so
		// an authorization run by the SDK ends in the same handling.
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		mWeiboShareAPI.sendRequest(this, request, mAuthInfo, token, mWeiboAuthListener);
	}
	
	/**
	 * 举报商品
	 */
	private void doShareReport(){
		LogUtils.d("shareLink="+shareLink);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The success toast is held back while an authorization is pending, since then the result
		// belongs to the SSO flow and not to a finished share.
		if (resultCode == Activity.RESULT_OK && !mNeedToDoShareAfterAuth) {
			showText("分享成功");
		}
		
		//微博
		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
		if (mSsoHandler != null) {
			// Forwarding here is what lets mWeiboAuthListener fire after an SSO login.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 接收微博客户端返回的分享结果。
	 * 
	 * @param baseResp
	 *            微博返回的数据对象
	 * @see {@link IWeiboShareAPI#handleWeiboResponse}
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		LogUtils.d("baseResp="+baseResp.errCode+","+baseResp.errMsg);
		// Codes 0, 1 and 2 map to success, cancel and failure toasts, and an errMsg containing
		// "auth faild" gets a short retry toast in place of the failure text. Any other code shows
		// nothing, and the sheet closes in every case.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, R.string.weibosdk_toast_share_success, Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, R.string.weibosdk_toast_share_canceled, Toast.LENGTH_LONG).show();
			break;
		case 2:
			if(!TextUtils.isEmpty(baseResp.errMsg)&&baseResp.errMsg.contains("auth faild")){
				Toast.makeText(this, R.string.weibosdk_toast_share_retry, Toast.LENGTH_SHORT).show();
			}else{
			Toast.makeText(this, 
					getString(R.string.weibosdk_toast_share_failed) + "Error Message: " + baseResp.errMsg, 
					Toast.LENGTH_LONG).show();
			}
			break;
		}
		finish();
	}
}

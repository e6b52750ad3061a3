/*
 * Shares a web link to the WeChat timeline, to Weibo, or to both, each time the service is started
 * with an intent. onStartCommand reads the "sync" and "shareUrl" extras and creates and registers
 * a fresh client for each SDK. It then passes the link and a title string to the share method for
 * each chosen target and stops itself without waiting for a result. Both share methods build a
 * webpage message with the share_logo thumbnail; the WeChat one also stamps a timestamp-based
 * transaction. Binding is not supported.
 */
package com.baidu.golf.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.widget.Toast;

import com.baidu.golf.R;
import com.baidu.golf.wxpay.Util;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信和微博分享的服务
 */
public class BroadCastService extends Service {

    /**
     * Maps Weibo result codes to toasts: 0 is success, 1 is cancel and 2 is failure. The failure
     * toast also appends the SDK's error text, and any other code shows nothing.
     */
    IWeiboHandler.Response weiboResponse=new IWeiboHandler.Response() {
        //分享到微博的回调
        @Override
        public void onResponse(BaseResponse baseResp) {
            switch (baseResp.errCode) {
                case 0:
                    Toast.makeText(BroadCastService.this, R.string.weibosdk_toast_share_success, Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(BroadCastService.this, R.string.weibosdk_toast_share_canceled, Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(BroadCastService.this,
                            getString(R.string.weibosdk_toast_share_failed) + "Error Message: " + baseResp.errMsg,
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no extras, so nothing is shared and the service is not stopped
        // here.
        if(intent==null){
            return super.onStartCommand(intent, flags, startId);
        }else{
           // The sync extra is required, since shareType.equals below throws without it. Values
           // other than "1", "2" and "3" share nothing but still stop the service.
           String shareType= intent.getStringExtra("sync");//1微博分享 2 微信分享 3 微信微博
           String shareUrl=intent.getStringExtra("shareUrl");
            String title = getString(R.string.share_for_video_recorder);
            // Both SDK clients are built and registered again on every start command rather than
            // kept in fields.
            IWXAPI weixin= WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID",false);
            weixin.registerApp("YOUR_WEIXIN_APP_ID");
            // 创建微博 SDK 接口实例
            IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

            // 注册到新浪微博
            mWeiboShareAPI.registerApp();
            // For "3", the WeChat request is sent first and the Weibo request second, both with
            // the same link and title.
            if(shareType.equals("3")){
                doShareToWeCircle(weixin,shareUrl,title);
                doShareToWeiBo(mWeiboShareAPI, shareUrl, title);
            }else if(shareType.equals("2")){
                doShareToWeCircle(weixin,shareUrl,title);
            }else if(shareType.equals("1")){
                doShareToWeiBo(mWeiboShareAPI, shareUrl, title);
            }
            // The service stops as soon as the requests are handed off; it never waits for a share
            // result.
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }

    /**
     * 分享到微信朋友圈
     * @param weixin iwxapi的微信工具类
     */
    private void doShareToWeCircle(IWXAPI weixin,String shareUrl,String title) {
        WXWebpageObject webpageObject=new WXWebpageObject();
        webpageObject.webpageUrl=shareUrl;
        WXMediaMessage wxMediaMessage=new WXMediaMessage(webpageObject);
        wxMediaMessage.title=title;
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
        wxMediaMessage.thumbData = Util.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req=new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message=wxMediaMessage;
        // WXSceneTimeline posts to the WeChat timeline rather than to a single chat.
        req.scene=SendMessageToWX.Req.WXSceneTimeline;
        weixin.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // For example, type "webpage" at 1234 ms gives "webpage1234", and a null type gives just
        // "1234".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 分享到微博
     */
    private void doShareToWeiBo( IWeiboShareAPI mWeiboShareAPI,String shareUrl,String title) {
        // Without the Weibo app installed, nothing is sent and only a toast is shown.
        if (mWeiboShareAPI.isWeiboAppInstalled()) {
            mWeiboShareAPI.getWeiboAppSupportAPI();

            WeiboMessage weiboMessage = new WeiboMessage();
            // 2. 初始化从第三方到微博的消息请求
            // 用transaction唯一标识一个请求
            weiboMessage.mediaObject = getWebpageObj(shareUrl, title);
            SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
            // Unlike the WeChat request, this transaction is the bare millisecond count with no
            // type prefix.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.message = weiboMessage;
            // 3. 发送请求消息到微博，唤起微博分享界面
            // A service has no activity to hand over (its base context is not one), so none is given.
            mWeiboShareAPI.sendRequest(null, request);
        } else {
            Toast.makeText(this, getString(R.string.weibo_installed_error), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 创建 多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj(String shareUrl,String title) {
        WebpageObject mediaObject = new WebpageObject();
        // Each message gets a new GUID as its identify value.
        mediaObject.identify = Utility.generateGUID();
        // The app name becomes the card title; the share text goes in description and the link in
        // actionUrl.
        mediaObject.title = getString(R.string.app_name);
        mediaObject.description = title;
        // 设置缩略图
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = shareUrl;
        mediaObject.defaultText = "";
        return mediaObject;
    }
}

/*
 * For a signed-in user, shows their promo code and invite count, styles the description text, and
 * shares an invitation link to WeChat. setData styles the text with price "100" and fetches the
 * code and count from Urls.GET_COUPON_INFO into the injected text views. Tapping more_detail shows
 * the dialog built in init. Tapping invitation_friend calls inviteFriend, which does nothing until
 * getCouponInfo has filled a non-empty code. A share first posts "share_coupon" to
 * IApplication.host without reading the reply, then sends a webpage message carrying the code to a
 * WeChat chat session.
 */
package com.baidu.golf.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseFragment;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.net.RequestParam;
import com.baidu.golf.net.Urls;
import com.baidu.golf.wxpay.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PromCodeWithLoginFragment extends BaseFragment {
    @ViewInject(R.id.share_promo_code)
    TextView promo_code_txt;
    @ViewInject(R.id.invitation_count)
    TextView invitation_count_txt;
    @ViewInject(R.id.more_detail)
    TextView more_detail;
    /**
     * The dialog is created once in init with "300" and reused on every tap.
     */
    private MyAlertDialogFragment newFragment;
    /**
     * The WeChat API object is created afresh on each invite.
     */
    private IWXAPI api;
    @Override
    public void loadXml(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        disPlayView = inflater.inflate(R.layout.fragment_pc_promocode_withlogin, container, false);
        // The @ViewInject fields stay null until this injection runs against the inflated view.
        ViewUtils.inject(this, disPlayView);
    }

    @Override
    public void init() {
        newFragment = MyAlertDialogFragment.newInstance("300");
    }

    @Override
    public void setData() {
        setTextStyle("100");
        getCouponInfo();
    }



    /**
     * code_describe is formatted with price, and price and the text 了解更多 are located in the
     * result. Both must be present, because their indices go straight into setSpan. The price gets
     * a 21 dip size, and everything from 了解更多 to the end is colored green_normal. For example,
     * with price "100", the span covers exactly those three characters at their first occurrence.
     */
    public void setTextStyle(String price){
        String str = mContext.getResources().getString(R.string.code_describe, price);
        int[] position = new int[2];

        position[0] = str.indexOf(price);
        position[1] = str.indexOf("了解更多");


        SpannableStringBuilder style = new SpannableStringBuilder(str);

        style.setSpan(new AbsoluteSizeSpan(21, true), position[0], (position[0] + price.length()),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // SPAN_EXCLUSIVE_INCLUSIVE lets text appended at the end inherit the green color.
        style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.green_normal)), position[1],
                str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        more_detail.setText(style);

    }

    public void getCouponInfo(){
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Cookie", IApplication.getCookieInstance());


        httpUtils.<String>send(HttpRequest.HttpMethod.GET, Urls.GET_COUPON_INFO,requestParams,new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog is shown at start and closed on both failure and success.
                loadingDialog.show();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadingDialog.close();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                loadingDialog.close();

                JSONObject jsonObject = JSONObject.parseObject(response.result);
                // Only errno "0" fills the views. Otherwise the code text stays as it was, and
                // inviteFriend may then find it empty.
                if (jsonObject.getString("errno").equals("0")){

                    // The data field is read as a string and parsed again into its own object.
                    JSONObject objectData = JSONObject.parseObject(jsonObject.getString("data"));

                    promo_code_txt.setText(objectData.getString("coupon"));

                    String invitationCount = objectData.getString("invite");

                    invitation_count_txt.setText(invitationCount);

                }
            }
        });
    }

    @OnClick({R.id.more_detail,R.id.invitation_friend})
    public void moreDetail(View view){

        switch (view.getId()){
            case R.id.more_detail:
                if (!newFragment.isAdded())
                     newFragment.show(getFragmentManager(),"dialog");
                break;
            case R.id.invitation_friend:
                inviteFriend();
                break;

        }
    }


    public void inviteFriend(){

        String promoCode = promo_code_txt.getText().toString().trim();

        // The code is trimmed, and an empty result cancels both the score post and the share.
        if (!TextUtils.isEmpty(promoCode)){

            couponGetScore();

            api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
            api.registerApp("YOUR_WECHAT_APP_ID");

            WXWebpageObject localWXWebpageObject = new WXWebpageObject();
            // The share link is the server domain with the promo code as the coupon query
            // parameter.
            localWXWebpageObject.webpageUrl = IApplication.getDomainForServer()+"/wx/html?tpl=promotionshare&coupon="+promoCode;
            WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
            localWXMediaMessage.title = "超值体验高尔夫球";
            localWXMediaMessage.description = "输入我的优惠码, 享受100元现金大礼";
            localWXMediaMessage.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.icon), true);

            SendMessageToWX.Req localReq = new SendMessageToWX.Req();
            // Appending the millisecond clock gives each request a distinct transaction tag, such
            // as "webpage" followed by the clock value.
            localReq.transaction = buildTransaction("webpage");
            localReq.message = localWXMediaMessage;
            // WXSceneSession targets a single chat conversation.
            localReq.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(localReq);


        }

    }
    /**
     * The POST carries only the action and the cookie, and both callbacks ignore the outcome.
     */
    public void couponGetScore(){
        RequestParam requestParams = new RequestParam();
        requestParams.addHeader("Cookie", IApplication.getCookieInstance());
        requestParams.addBodyParameter("action", "share_coupon");


        httpUtils.<String>send(HttpRequest.HttpMethod.POST, IApplication.host,requestParams,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            }
        });
    }

    private String buildTransaction(String paramString) {
        // A null tag yields the clock value alone.
        return paramString == null ? String.valueOf(System.currentTimeMillis()) : paramString + System.currentTimeMillis();
    }

    @Override
    public void onClick(int viewId) {

    }
}

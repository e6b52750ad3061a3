/*
 * Checkout screen for buying a course. It reads the course JSON and an optional member from the
 * launching intent, then shows the course, schedule and prices. The buyer can change the count,
 * apply a promotion code and deduct points, and the screen then posts an order to get WeChat
 * prepay fields, which it hands to the WeChat API. On each resume it loads the member list from
 * the server when no member was passed in, and refreshes the point balance into score. The count
 * listener and the checkbox listener both read and rewrite the total_price and real_payTextView
 * texts, and the pay request later reads the amount back from real_payTextView; coupon and
 * isUseScore hold the choices sent with the order.
 */
package com.baidu.golf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.bean.DiscoverPayInfo;
import com.baidu.golf.bean.MemberInfo;
import com.baidu.golf.bean.OrderInfo;
import com.baidu.golf.bean.TimeLocation;
import com.baidu.golf.net.RequestParam;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.ErrorCodeHelp;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.widget.CountAjusterView;
import com.baidu.golf.wxpay.WXPayHelp;
import com.baidu.skeleton.util.CommonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class DiscoverPayActivity extends BaseActivity {
    @ViewInject(R.id.course_name)
    private TextView course_name;
    @ViewInject(R.id.ajusterCount)
    private CountAjusterView countAjusterView;
    @ViewInject(R.id.student_name)
    private EditText student_name;
    @ViewInject(R.id.student_phone)
    private EditText student_phone;
    @ViewInject(R.id.total_price)
    private TextView total_price;
    @ViewInject(R.id.course_class)
    private TextView course_class;
    @ViewInject(R.id.order_grade)
    private TextView order_grade;
    @ViewInject(R.id.course_timeandplace)
    private TextView course_timeandplace;
    @ViewInject(R.id.code_use_stxatus)
    private TextView code_use_statusTextView;
    @ViewInject(R.id.item_use_code)
    private LinearLayout item_use_codeLayout;
    @ViewInject(R.id.checkbox)
    private CheckBox checkbox;
    @ViewInject(R.id.real_pay)
    private TextView real_payTextView;
    /**
     * Static handle set in setData and intData; onDestroy clears it only while it still points at
     * this screen, so an older screen closing does not clear a newer one.
     */
    public static DiscoverPayActivity instance;
    /**
     * Applied promotion code, empty when none; it is the code screen's starting value and the
     * order's coupon parameter.
     */
    private String coupon = "";
    /**
     * Order flag, "1" or "0", changed only by the checkbox listener.
     */
    private String isUseScore = "0";
    private DiscoverPayInfo homePayInfo;
    /**
     * WeChat API handle created without an app id; used both for the app check before paying and
     * to send the pay request.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * Point balance from the last score_list response, 0 until one arrives; subtracted one point
     * per unit from the amount to pay.
     */
    private int score;
    public static final int USE_PROMOTION_CODE = 1;
    private MemberInfo memberInfo;
    private OrderInfo orderInfo;
    private String jsonObject;
    private StringBuffer sb;
    private ImageView head_portrait;

    /**
     * 启动
     * @param context
     * @param jsonObjectString
     */
    public static void satrtActivity(Context context, String jsonObjectString, MemberInfo memberInfo) {
        // The member extra is always put, as an empty string when null is passed, so
        // getIntentExtra always finds a value under that key.
        Intent intent = new Intent(context, DiscoverPayActivity.class);
        intent.putExtra("jsonObjectString", jsonObjectString);
        if (memberInfo != null) {
            intent.putExtra("memberinfo", memberInfo);
        } else {
            intent.putExtra("memberinfo", "");
        }
        context.startActivity(intent);
    }

    /**
     * 获取数据
     */
    public void getIntentExtra() {
        // Sets text on the injected EditTexts, so the views must already be injected by loadXml;
        // it must also run before intData, which reads homePayInfo parsed at the end here.
        Intent intent = getIntent();
        //课程的详情
        jsonObject = intent.getStringExtra("jsonObjectString");
        //获取联系人的信息
        try {
            // When the extra is the empty string put by satrtActivity, this cast throws, the catch
            // swallows it, and memberInfo stays null so onResume fetches the member instead.
            memberInfo = (MemberInfo) intent.getSerializableExtra("memberinfo");
            if (memberInfo != null) {
                student_name.setText(memberInfo.name);
                student_phone.setText(memberInfo.mobile);
            }
        } catch (Exception e) {

        }
        // Parsed after the member block, so a failed cast above does not stop the course details
        // from loading.
        homePayInfo = JSONObject.parseObject(jsonObject, DiscoverPayInfo.class);
    }

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_discover_pay);
        ViewUtils.inject(this);
    }

    @Override
    public void init() {

    }

    public static void setInstance(DiscoverPayActivity instance) {
        DiscoverPayActivity.instance = instance;
    }

    @Override
    public void setData() {
        // Order matters: parsing the extras fills homePayInfo, which intData then reads; the click
        // listeners are attached last.
        getIntentExtra();
        intData();
        instance = this;
        findViewById(R.id.start_wx_pay).setOnClickListener(this);
        findViewById(R.id.item_use_code).setOnClickListener(this);
        findViewById(R.id.select_contact).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //未传入联系人时从服务器获取
        if (memberInfo == null) {
            // The loading dialog this request shows is closed by the callbacks of requesScoreData,
            // which is started right after.
            getMemberInfo();
        }
        //同步用户的的积分信息
        requesScoreData();
    }

    /**
     * The member screens reopen this screen through instance and IApplication.JsonObject, so both
     * are let go when it closes.
     */
    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
            IApplication.setJsonObject("");
        }
        super.onDestroy();
    }

    public static int SELECT_CONTRACT = 2;

    /**
     * 初始化数据
     */
    public void intData() {
        // Clears the JSON handed back by the member screens, since the course is now kept in
        // jsonObject and homePayInfo.
        IApplication.setJsonObject("");
        instance = this;
        head_portrait = (ImageView) findViewById(R.id.img_head_portrait);
        course_name.setText(homePayInfo.cName);
        course_class.setText(homePayInfo.levelStr);
        StringBuilder builder = new StringBuilder();
        // One text line per session, time and location separated by spaces; an empty list leaves
        // the text blank.
        for (TimeLocation timeLocation : homePayInfo.timeLocation) {
            builder.append(timeLocation.time + "       " + timeLocation.location + "\n");
        }
        course_timeandplace.setText(builder.toString());
        // Initial total is unit price times count; text that cannot be parsed counts as 0.
        // Example: "99.5" and "2" give 199.0, displayed as "199" like the listener's totals.
        double totlePrices = CommonUtils.parseDouble(homePayInfo.payAmmount, 0.0)
                * CommonUtils.parseInt(homePayInfo.buyNum, 0);
        // Gives the adjuster the starting total and count; the callback receives the new total as
        // a float.
        countAjusterView.setOnPriceListener(String.valueOf(totlePrices), homePayInfo.buyNum,
                new CountAjusterView.onPriceChangedListener() {

                    @Override
                    public void priceChangedListener(float totlePrices) {
                        // Truncates the total to a whole number, then subtracts score when the box
                        // is checked, never going below 0. Example: total 199 and score 50 show
                        // 199 and pay 149; with score 300 the pay text shows 0.
                        int price = (int) totlePrices;
                        total_price.setText(String.valueOf(price));
                        if (checkbox.isChecked()) {
                            //使用积分折扣是1:1点
                            price -= score;
                            if (price < 0) {
                                price = 0;
                            }
                        }
                        real_payTextView.setText(String.valueOf(price));
                    }
                });

        // Both limits are parsed with Integer.parseInt, so the course data must hold plain integer
        // strings here.
        countAjusterView.setMinusLimit(Integer.parseInt(homePayInfo.minuslimit));
        countAjusterView.setPlusLimit(Integer.parseInt(homePayInfo.pluslimit));
        countAjusterView.setCount(homePayInfo.buyNum.toString().trim());
        // Both texts start at the truncated total because the box starts unchecked and no
        // deduction applies yet.
        total_price.setText(String.valueOf((int) totlePrices));
        real_payTextView.setText(String.valueOf((int) totlePrices));

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking subtracts score from the current pay text and floors it at 0;
                // unchecking copies the total back, which drops the deduction. Example: total 199
                // and score 50 give 149 when checked and 199 again when unchecked.
                if (isChecked) {
                    isUseScore = "1";
                    // The pay text is always a whole-number string here, because every write to
                    // it, and to the total text it may be copied from, uses an int.
                    int reduc = Integer.parseInt(real_payTextView.getText().toString().trim()) - score;
                    if (reduc < 0) {
                        reduc = 0;
                    }
                    real_payTextView.setText("" + reduc);
                } else {
                    isUseScore = "0";
                    String text = total_price.getText().toString().trim();
                    real_payTextView.setText(text);
                }
            }
        });
    }

    @Override
    public void onClick(int id) {
        Intent intent = null;
        switch (id) {
            case R.id.select_contact:
                // Hands the course JSON to the member screens through a static field before
                // opening them.
                IApplication.JsonObject = jsonObject;
                goNext(CenterStudentManagerActivity.class);
                break;
            case R.id.item_use_code:
                // Opens the code screen with the current code; its reply comes back to
                // onActivityResult under USE_PROMOTION_CODE.
                intent = new Intent(this, DiscoverUsePromotionCodeActivity.class);
                intent.putExtra("coupon", coupon);
                startActivityForResult(intent, USE_PROMOTION_CODE);
                break;
            case R.id.start_wx_pay:

                // The order is requested only when the WeChat app check passes; otherwise this
                // click does nothing more here.
                if (WXPayHelp.isWXAppInstalledAndSupported(mContext, msgApi)) {
                    getPrePayIdByNet();
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies count, so a closed or cancelled code screen leaves coupon
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == USE_PROMOTION_CODE) {
                try {
                    // The key "code" matches what the code screen returns. An empty code marks it
                    // unused and any other marks it used; a null reply intent throws, is logged,
                    // and leaves the status text as it was.
                    coupon = data.getExtras().getString("code");
                    if (TextUtils.isEmpty(coupon)) {
                        code_use_statusTextView.setText("未使用");
                    } else {
                        code_use_statusTextView.setText("已使用");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static Bitmap getContactPhoto(Context context, String id, int fallbackResource) {
        byte[] data = new byte[0];
        Uri uri = Uri.parse("content://com.android.contacts/data");
        Cursor cursor = context.getContentResolver().query(
                uri,
                null,
                "raw_contact_id = ? AND " +
                        "mimetype " + "='" + ContactsContract
                        .CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'",
                new String[]{String.valueOf(id)}, null);

        if (cursor.moveToFirst()) {
            data = cursor.getBlob(cursor.getColumnIndex("data15"));
        }

        cursor.close();

        if (data != null && data.length != 0) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } else {
            return BitmapFactory.decodeResource(context.getResources(), fallbackResource);
        }
    }

    /**
     * True only for a non-empty name and a phone that is exactly 11 characters, or that contains
     * +86 and is 11 characters after dropping its first three; each failure shows a prompt.
     * Example: "+86" followed by 11 digits is 14 characters long and passes through the second
     * branch.
     */
    public boolean confirmPhoneNmae() {
        boolean valid = false;
        String name = student_name.getText().toString().trim();
        String phone = student_phone.getText().toString().trim();
        if (PublicUtils.isEmpty(name)) {
            showText("亲填上姓名，再支付");
        } else if (PublicUtils.isEmpty(phone)) {
            showText("亲填上手机号, 再支付");
        } else {
            if (phone.length() == 11) {
                valid = true;
            } else if (phone.contains("+86")) {
                String substring = phone.substring(3, phone.length());
                if (substring.length() == 11) {
                    valid = true;
                } else {
                    showText("手机号格式不正确");
                    valid = false;
                }
            } else {
                showText("手机号格式不正确");
            }
        }
        return valid;
    }

    /**
     * 获取用户的信息
     */
    public void getMemberInfo() {
        // Loads the account's member list with the session cookie; a failed request is ignored and
        // leaves the name and phone fields as they were.
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", IApplication.getCookieInstance());
        mHttpUtils.send(HttpRequest.HttpMethod.GET, Urls.GET_MEMBER, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.show();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                JSONObject responseObj = JSONObject.parseObject(arg0.result);
                String errno = responseObj.getString("errno");
                // Any errno other than "0" leaves the fields untouched.
                if (errno.equals("0")) {
                    JSONObject jsonObject = responseObj.getJSONObject("data");
                    orderInfo = JSON.parseObject(jsonObject.toString(), OrderInfo.class);
                    // Takes the first entry; with no member yet the fields stay blank until one is
                    // picked or typed.
                    if (orderInfo.list.isEmpty()) {
                        return;
                    }
                    // The first member becomes memberInfo, and its id is later sent with the
                    // order.
                    memberInfo = orderInfo.list.get(0);
                    student_name.setText(memberInfo.name);
                    student_phone.setText(memberInfo.mobile);
                }
            }
        });
    }

    /**
     * 获取成绩
     */
    public void requesScoreData() {
        // Runs on every resume, so the balance shown and the score used in deductions follow the
        // server.
        RequestParam params = new RequestParam();
        params.addHeader("Cookie", IApplication.getCookieInstance());
        params.addQueryStringParameter("action", "score_list");
        mHttpUtils.send(HttpRequest.HttpMethod.GET, Urls.GET_GRADE_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loadingDialog.close();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                JSONObject responseObj = JSONObject.parseObject(arg0.result);
                loadingDialog.close();
                String errno = responseObj.getString("errno");
                if (errno.equals("0")) {
                    // The balance replaces score and fills both slots of the deduction text; the
                    // amounts already shown are recalculated only on the next count or checkbox
                    // change.
                    score = responseObj.getIntValue("score");
                    order_grade.setText(getString(R.string.course_deduction, score, score));
                }
            }
        });
    }


    /**
     * 获取PrePayId
     */
    public void getPrePayIdByNet() {
        // A typed name and phone without a picked member send an empty member id. locationId
        // always comes from the first TimeLocation, so that list must not be empty.
        if (confirmPhoneNmae()) {
            String name_string = student_name.getText().toString().trim();
            String phone_string = student_phone.getText().toString().trim();
            //判断手机号是否正确
            if (confirmPhoneNmae()) {
                // The order carries the class id, the count from the adjuster, the first session's
                // location, the points flag and the coupon, which is sent as an empty value when
                // there is none.
                RequestParam paramz = new RequestParam();
                paramz.addHeader("Cookie", IApplication.getCookieInstance());
                paramz.addParam("action", "addorder");
                paramz.addParam("cid", homePayInfo.classId);
                paramz.addParam("buy_num", countAjusterView.getCount() + "");
                paramz.addParam("locationId", homePayInfo.timeLocation.get(0).locationId);
                paramz.addParam("accessCode", "APP@");
                paramz.addParam("useScore", isUseScore);
                if (PublicUtils.isEmpty(coupon)) {
                    paramz.addParam("coupon", "");
                } else {
                    paramz.addParam("coupon", coupon);
                }
                //默认不是第一次
                paramz.addParam("is_first", "0");
                paramz.addParam("name", name_string);
                paramz.addParam("mobile", phone_string);
                paramz.addParam("id", memberInfo == null ? "" : memberInfo.id);
                mHttpUtils.send(HttpRequest.HttpMethod.POST, Urls.GET_PREPAY_ID, paramz, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadingDialog.close();
                        showText("网络异常，请稍后重试");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        loadingDialog.close();
                        JSONObject parseObject = JSONObject.parseObject(arg0.result);
                        String errno = parseObject.getString("errno");
                        // errno "0" carries the WeChat prepay fields, which are copied one by one
                        // into a PayReq.
                        if (errno.equals("0")) {
                            JSONObject data = parseObject.getJSONObject("data");
                            PayReq req = new PayReq();
                            req.appId = data.getString("appid");
                            req.partnerId = data.getString("partnerid");
                            req.nonceStr = data.getString("noncestr");
                            req.packageValue = data.getString("packageValue");
                            req.prepayId = data.getString("prepayid");
                            req.timeStamp = data.getString("timestamp");
                            req.sign = data.getString("sign");
                            // Reads the amount back from the pay text and stores
                            // (int)(amount*5)/100, using integer division, in mApplication.scrore
                            // before sending. Example: 149 gives 745/100 = 7.
                            double price = CommonUtils.parseDouble(real_payTextView.getText().toString().trim(), 0.0);
                            mApplication.scrore = String.valueOf((int) (price * 5) / 100);
                            msgApi.sendReq(req);
                        } else if (errno.equals("10014") || errno.equals("10013")) {
                            mApplication.scrore = "0";
                            goNext(PayResultActivity.class);
                            finish();

                        } else {
                            // Any other errno is passed to ErrorCodeHelp as an integer.
                            ErrorCodeHelp.showErrorCode(mContext, Integer.parseInt(errno));
                        }
                    }
                });
            }
        }
    }
}

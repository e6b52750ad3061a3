/*
 * Tests the pay path from the course page to the pay result. Through its JavaScript bridge, the
 * course page opens sign-in when signed out and the pay screen once signed in. The pay screen
 * works out the total and points, keeps an unpaid order on the server and sends a WeChat PayReq
 * for it; a coupon that covers the price instead makes a paid order with no request. A paid
 * PayResp handed to the WeChat pay entry screen leads to the pay result and from there to main tab
 * 1. The last test checks the name and phone rules and the static course state the pay screen
 * clears on destroy.
 */
package com.baidu.golf.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.activity.CenterStudentManagerActivity;
import com.baidu.golf.activity.DiscoverCourseDetailActivity;
import com.baidu.golf.activity.DiscoverPayActivity;
import com.baidu.golf.activity.DiscoverUsePromotionCodeActivity;
import com.baidu.golf.activity.MainActivity;
import com.baidu.golf.activity.PayResultActivity;
import com.baidu.golf.fragment.CourseOrderFragmentSupport;
import com.baidu.golf.passport.LoginActivity;
import com.baidu.golf.wxapi.WXPayEntryActivity;
import com.baidu.sapi2.SapiAccountManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J29: from the course page to the pay screen, the order and the WeChat request; the pay result. */
public class CoursePayTest extends DiscoverTestCase {

    private static DiscoverPayActivity openPay(String classId) throws Exception {
        // Opens the pay screen for a class id through its own start method from a bare host, with
        // no member passed.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        DiscoverPayActivity.satrtActivity(detail, payInfo(classId), null);
        final DiscoverPayActivity pay = follow(DiscoverPayActivity.class);
        // The screen may finish itself early, so the wait also needs it still open once the points
        // line is filled.
        waitUntil("points", () -> !text(pay, R.id.order_grade).isEmpty() && !pay.isFinishing());
        return pay;
    }

    private static PayReq sentPayReq() throws Exception {
        // Pay requests collect in WXAPIFactory.sentRequests(); the first one is taken, so each
        // test is expected to send one.
        waitUntil("pay request", () -> !WXAPIFactory.sentRequests().isEmpty());
        return (PayReq) WXAPIFactory.sentRequests().get(0);
    }

    @Test
    public void coursePageOpensPayScreenOnceSignedIn() throws Exception {
        // The course detail screen takes the course id in the id extra and loads the coursedetail
        // template for it from the test server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoverCourseDetailActivity.class).putExtra("id", "1");
        DiscoverCourseDetailActivity detail = Robolectric.buildActivity(DiscoverCourseDetailActivity.class, intent).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.wv);
        String url = server.baseUrl() + "/wx/html?tpl=coursedetail&id=1";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().contains("golf_app/"));
        assertTrue(get("/wx/html?tpl=coursedetail&id=1").contains("北京朝阳高尔夫入门班"));

        // onPageStarted is called by hand, as a real page load would call it, before the bridge
        // registered under open is read.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        DiscoverCourseDetailActivity.JavascriptObject open =
                (DiscoverCourseDetailActivity.JavascriptObject) shadowOf(web).getJavascriptInterface("open");
        String payInfo = payInfo("1");
        // Signed out, the bridge sends the user to sign-in instead of the pay screen.
        open.openActivity(payInfo);
        assertNextStarted(LoginActivity.class);

        register("course_fan", "secret1");
        // Once registered, the same JSON goes to the pay screen unchanged in the jsonObjectString
        // extra.
        open.openActivity(payInfo);
        Intent pay = nextStarted();
        assertEquals(DiscoverPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(payInfo, pay.getStringExtra("jsonObjectString"));
    }

    @Test
    public void payKeepsUnpaidOrderAndHandsPayReqToWeChat() throws Exception {
        register("course_buyer", "secret1");
        // A default member added through the API is what the pay screen prefills as the student;
        // its id must end up on the order.
        String memberId = post("/wx/api/send", "action", "add_member", "name", "李雷", "mobile", "13912345678",
                "is_default", "1").getJSONObject("data").getString("id");
        DiscoverPayActivity pay = openPay("1");
        waitUntil("member", () -> text(pay, R.id.student_name).equals("李雷"));
        // The line must read as having N points worth N yuan, with the same N twice through the \1
        // backreference, so one point takes one yuan off.
        Matcher points = Pattern.compile("您有(\\d+)积分，可抵扣\\1元").matcher(text(pay, R.id.order_grade));
        assertTrue(points.matches());
        int score = Integer.parseInt(points.group(1));
        assertEquals("1980", text(pay, R.id.total_price));

        // points before any count change (the box once crashed on "1980.0"), then a second place
        pay.findViewById(R.id.checkbox).performClick();
        // Ticking the points box takes the whole score off: real pay is 1980 minus the score.
        assertEquals(String.valueOf(1980 - score), text(pay, R.id.real_pay));
        // Clicking the adjuster's child view with id 2 raises the count to two places, doubling
        // the total to 3960 with the same score off.
        pay.findViewById(R.id.ajusterCount).findViewById(2).performClick();
        assertEquals("3960", text(pay, R.id.total_price));
        assertEquals(String.valueOf(3960 - score), text(pay, R.id.real_pay));

        pay.findViewById(R.id.start_wx_pay).performClick();
        PayReq req = sentPayReq();
        // kept finds the server's order by the request's prepay id; it stays m_status 1, unpaid,
        // and holds the count, the amount after points, the points used and the member's id and
        // mobile.
        JSONObject order = kept("prepay_id", req.prepayId);
        assertEquals("1", order.getString("m_status"));
        assertEquals("2", order.getString("m_buy_num"));
        assertEquals(String.valueOf(3960 - score), order.getString("m_pay_amount"));
        assertEquals(String.valueOf(score), order.getString("m_score"));
        assertEquals(memberId, order.getString("m_member_id"));
        assertEquals("13912345678", order.getString("member_mobile"));
        // IApplication.scrore holds the points this payment earns: 5 percent of the amount paid,
        // with integer division; with a score of 100, (3960 - 100) * 5 / 100 gives 193.
        assertEquals(String.valueOf((3960 - score) * 5 / 100), IApplication.scrore);

        // the stand-in answers unpaid: the pay screen closes, the order lists show the unpaid order
        follow(WXPayEntryActivity.class);
        // An unpaid answer shows the pay-failed toast, finishes the pay screen and relaunches the
        // order lists with CLEAR_TOP; the order stays unpaid.
        assertEquals("支付失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        Intent lists = nextStarted();
        assertEquals(CourseOrderFragmentSupport.class.getName(), lists.getComponent().getClassName());
        assertTrue((lists.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("1", order.getString("m_status"));
    }

    @Test
    public void paidAnswerShowsPayResultThenCourseTab() throws Exception {
        register("course_payer", "secret1");
        JSONObject order = order("4", "12", false);
        // 64 is 1280 * 5 / 100, the same rule the previous test checks.
        IApplication.scrore = "64"; // as the pay screen stores it for 1280
        // WeChat's servers report the payment, then WeChat hands the app its paid answer
        assertEquals("0", post("/wx/pay/notify", "prepay_id", order.getString("prepay_id")).getString("errno"));
        PayResp resp = new PayResp();
        // The PayResp is written into the entry screen's intent extras with toBundle, carrying
        // ERR_OK and the order's prepay id.
        resp.errCode = PayResp.ErrCode.ERR_OK;
        resp.prepayId = order.getString("prepay_id");
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)).setup();

        PayResultActivity result = follow(PayResultActivity.class);
        // The result screen shows the points held in IApplication.scrore, and the server's order
        // is now paid (2) with those 64 points recorded as received.
        assertEquals("本次支付获得64积分", text(result, R.id.pay_result));
        assertEquals("2", order.getString("m_status"));
        assertEquals("64", order.getString("m_received_score"));
        result.findViewById(R.id.back).performClick();
        // Back from the result opens main with curTab 1 and finishes the result screen.
        assertNextStarted(MainActivity.class);
        assertEquals(1, IApplication.curTab);
        assertTrue(result.isFinishing());
    }

    @Test
    public void couponCoveringThePriceMakesThePaidOrderAtOnce() throws Exception {
        register("coupon_owner", "secret1");
        // The code is fetched while signed in as one user; the order is then made after signing in
        // as a second user.
        String code = post("/wx/api/query", "action", "get_coupon_info").getJSONObject("data").getString("coupon");
        SapiAccountManager.getInstance().logout();
        register("coupon_user", "secret1");
        DiscoverPayActivity pay = openPay("5");
        ((EditText) pay.findViewById(R.id.student_name)).setText("韩梅梅");
        ((EditText) pay.findViewById(R.id.student_phone)).setText("13700000000");

        pay.findViewById(R.id.item_use_code).performClick();
        // The code screen is started for a result; the test builds it from that intent, enters the
        // code and hands its result back to the pay screen with receiveResult.
        Intent ask = shadowOf(pay).getNextStartedActivityForResult().intent;
        final DiscoverUsePromotionCodeActivity entry =
                Robolectric.buildActivity(DiscoverUsePromotionCodeActivity.class, ask).setup().get();
        ((EditText) entry.findViewById(R.id.home_input_promotion_code)).setText(code);
        entry.findViewById(R.id.home_use_pro_code).performClick();
        waitUntil("code accepted", entry::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        shadowOf(pay).receiveResult(ask, Activity.RESULT_OK, shadowOf(entry).getResultIntent());
        // The code status line reads as used once the accepted code has come back.
        assertEquals("已使用", text(pay, R.id.code_use_stxatus));

        pay.findViewById(R.id.start_wx_pay).performClick();
        // The coupon covers the price of class 5, so paying finishes the screen with no WeChat
        // request and opens the result screen directly.
        waitUntil("paid in full", pay::isFinishing);
        assertTrue(WXAPIFactory.sentRequests().isEmpty());
        PayResultActivity result = follow(PayResultActivity.class);
        // With nothing paid, the result screen keeps the points line invisible.
        assertEquals(View.INVISIBLE, result.findViewById(R.id.pay_result).getVisibility());
        JSONObject order = kept("m_coupon", code);
        assertEquals("2", order.getString("m_status"));
        assertEquals("0", order.getString("m_pay_amount"));
        // A name and phone typed by hand, with no saved member, leave m_member_id empty.
        assertEquals("", order.getString("m_member_id"));
    }

    @Test
    public void nameAndPhoneAreCheckedAndScreenLetsGoOfItsCourse() throws Exception {
        register("course_rules", "secret1");
        // Built directly with an empty memberinfo extra, so the screen has no member to prefill
        // and the typed fields decide the checks.
        ActivityController<DiscoverPayActivity> controller = Robolectric.buildActivity(DiscoverPayActivity.class,
                new Intent().putExtra("jsonObjectString", payInfo("2")).putExtra("memberinfo", "")).setup();
        DiscoverPayActivity pay = controller.get();
        EditText name = (EditText) pay.findViewById(R.id.student_name);
        EditText phone = (EditText) pay.findViewById(R.id.student_phone);
        // Each case is name, phone and the expected toast, where null means the check passes with
        // no toast: an empty name or phone, 10 digits, or +86 with 10 digits fail; 11 digits pass
        // with or without +86.
        String[][] cases = {{"", "13912345678", "亲填上姓名，再支付"}, {"韩梅梅", "", "亲填上手机号, 再支付"},
                {"韩梅梅", "1391234567", "手机号格式不正确"}, {"韩梅梅", "+861391234567", "手机号格式不正确"},
                {"韩梅梅", "+8613912345678", null}, {"韩梅梅", "13912345678", null}};
        for (String[] c : cases) {
            ShadowToast.reset();
            name.setText(c[0]);
            phone.setText(c[1]);
            // The phone is passed as the assert message so a failure names its case.
            assertEquals(c[1], c[2] == null, pay.confirmPhoneNmae());
            assertEquals(c[1], c[2], ShadowToast.getTextOfLatestToast());
        }

        // the member screen gets the course through IApplication until the pay screen closes
        pay.findViewById(R.id.select_contact).performClick();
        assertNextStarted(CenterStudentManagerActivity.class);
        assertEquals(payInfo("2"), IApplication.JsonObject);
        // Destroying the screen through the controller clears its static instance and resets
        // IApplication.JsonObject to empty.
        controller.pause().stop().destroy();
        assertNull(DiscoverPayActivity.instance);
        assertEquals("", IApplication.JsonObject);
    }
}

/*
 * Drives the promo-code page opened from the main screen's "me" fragment and the screen for
 * entering another user's code, checking both against the test server. The signed-in case builds
 * its data first: one account reads its own code, a second account orders once without it and once
 * with it, and then the first account signs back in. The page must then count one invitation and
 * share a link whose server page shows the code. The signed-out case checks the rules text and
 * that the action button leads to LoginActivity, and the entry case feeds three refused codes,
 * each with its own toast.
 */
package com.baidu.golf.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.activity.DiscoverUsePromotionCodeActivity;
import com.baidu.golf.activity.MainActivity;
import com.baidu.golf.activity.PromCodeActivity;
import com.baidu.golf.fragment.MyAlertDialogFragment;
import com.baidu.golf.passport.LoginActivity;
import com.baidu.sapi2.SapiAccountManager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J31: the promo-code page from the "Me" tab, signed in and out, and the server's coupon checks. */
public class PromoCodeTest extends DiscoverTestCase {

    /**
     * Posts with the cookie of whoever is signed in now, so the code returned depends on which
     * register or signIn ran last.
     */
    private static String myCode() throws Exception {
        return post("/wx/api/query", "action", "get_coupon_info").getJSONObject("data").getString("coupon");
    }

    /**
     * Logs out first so the login form starts without a session; the password must match the one
     * every register call in this class uses.
     */
    private static void signIn(String name) throws Exception {
        SapiAccountManager.getInstance().logout();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fillSapiForm(login, name, "secret1");
        waitUntil("sign-in", login::isFinishing);
    }

    private static Activity promoPageFromMeTab() {
        // Set before the main screen is built, since the click below looks up the fragment tagged
        // "me" and uses its view.
        IApplication.curTab = 7;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().findFragmentByTag("me").getView().findViewById(R.id.inviteFriend).performClick();
        return follow(PromCodeActivity.class);
    }

    /**
     * Both taps are idled through, and the dialog tagged "dialog" must still show afterwards, so a
     * repeated tap may not leave the rules closed.
     */
    private static void tapRulesTwice(Activity page) {
        page.findViewById(R.id.more_detail).performClick();
        idle();
        page.findViewById(R.id.more_detail).performClick();
        idle();
        assertTrue(((MyAlertDialogFragment) ((PromCodeActivity) page).getSupportFragmentManager()
                .findFragmentByTag("dialog")).getDialog().isShowing());
    }

    @Test
    public void signedInPageShowsOwnCodeInvitesAndRules() throws Exception {
        register("promo_host", "secret1");
        String code = myCode();
        SapiAccountManager.getInstance().logout();
        register("promo_friend", "secret1");
        // This order carries no code, so only the next order counts, which gives the invitation
        // count "1" asserted below.
        order("1", "11", false); // without the code
        post("/wx/api/send", "action", "addorder", "cid", "4", "buy_num", "1", "locationId", "12", "accessCode", "APP@",
                "useScore", "0", "coupon", code, "is_first", "0", "name", "王五", "mobile", "13600000000", "id", "");
        signIn("promo_host");

        final Activity page = promoPageFromMeTab();
        // The code arrives from the server after the page opens, hence the wait before the count
        // and rules checks.
        waitUntil("code", () -> text(page, R.id.share_promo_code).equals(code));
        assertEquals("1", text(page, R.id.invitation_count));
        assertTrue(text(page, R.id.more_detail).contains("100元"));
        tapRulesTwice(page);

        page.findViewById(R.id.invitation_friend).performClick();
        SendMessageToWX.Req share = (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(0);
        String link = ((WXWebpageObject) share.message.mediaObject).webpageUrl;
        assertEquals(server.baseUrl() + "/wx/html?tpl=promotionshare&coupon=" + code, link);
        // The shared link is fetched through its path after the base URL, and the page it returns
        // must contain the code.
        assertTrue(get(link.substring(server.baseUrl().length())).contains(code));
        assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene);
        waitUntil("share kept", () -> !server.list("coupon_shares").isEmpty());
    }

    @Test
    public void signedOutPageLeadsToSignIn() {
        Activity page = promoPageFromMeTab();
        assertTrue(text(page, R.id.more_detail).contains("300元"));
        tapRulesTwice(page);
        page.findViewById(R.id.immediate).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void codeEntryRefusesShortUnknownAndOwnCodes() throws Exception {
        register("promo_checker", "secret1");
        String own = myCode();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoverUsePromotionCodeActivity.class)
                .putExtra("coupon", "");
        final DiscoverUsePromotionCodeActivity entry =
                Robolectric.buildActivity(DiscoverUsePromotionCodeActivity.class, intent).setup().get();
        EditText input = (EditText) entry.findViewById(R.id.home_input_promotion_code);
        // If the own code happens to be "ZZZZZ", "YYYYY" serves as the unknown code, so that case
        // can never be the own one.
        String[][] cases = {{"AB12", "只能输入5位的邀请码"}, {"ZZZZZ".equals(own) ? "YYYYY" : "ZZZZZ", "您输入的邀请码不存在"},
                {own, "你输入的是自己邀请码"}};
        for (final String[] c : cases) {
            // Cleared before each case so the wait cannot pass on the toast left by the previous
            // input.
            ShadowToast.reset();
            input.setText(c[0]);
            entry.findViewById(R.id.home_use_pro_code).performClick();
            waitUntil(c[1], () -> c[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(entry.isFinishing());
    }
}

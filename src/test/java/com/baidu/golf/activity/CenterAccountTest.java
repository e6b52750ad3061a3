/*
 * Drives the account editor reached from the Me tab against the test server. Each test signs up a
 * fresh user, opens the editor, acts on one row, and checks both the value shown and what the
 * server stored under that uid. Editors started for a result are built by hand from the recorded
 * intent, and their result code and intent are fed back to the account screen, which then updates
 * its rows. Dialog-driven rows (gender, birth date, portrait) are checked by polling the server.
 */
package com.baidu.golf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.R;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.passport.BindWidgetActivity;
import com.baidu.golf.passport.ModifyPwdActivity;
import com.baidu.golf.passport.OperationRecordActivity;
import com.baidu.golf.passport.PortraitActivity;
import com.baidu.golf.widget.WheelView;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.utils.enums.BindWidgetAction;
import com.baidu.skeleton.util.FileUtils;
import com.lidroid.xutils.cache.MD5FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.GolfServer;

/** J20 account editing, from the "Me" tab. */
public class CenterAccountTest extends CenterTestCase {

    /**
     * Clicks the personal-info row of the Me tab and returns the account activity that follow
     * builds from the started intent.
     */
    private static CenterUpdateAccountInfoActivity openAccount() throws Exception {
        meTab().findViewById(R.id.personal_info).performClick();
        return follow(CenterUpdateAccountInfoActivity.class);
    }

    /** Opens the editor the row starts for a result, types text, saves, and hands the result back. */
    private static void edit(Activity account, int row, Class<? extends Activity> editor, int field, String text)
            throws Exception {
        account.findViewById(row).performClick();
        // The row must have started the editor for a result, so the request records the intent
        // that the result is later matched against.
        ShadowActivity.IntentForResult request = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(editor.getName(), request.intent.getComponent().getClassName());
        // Building from the request intent gives the editor the extras the account screen passed,
        // such as the current value.
        final Activity edit = Robolectric.buildActivity(editor, request.intent).setup().get();
        ((EditText) edit.findViewById(field)).setText(text);
        edit.findViewById(R.id.save_nickname).performClick();
        // Waiting until the editor finishes ensures the save round trip is done and its result
        // code and intent are set before they are read.
        waitUntil("the saved edit", edit::isFinishing);
        // Feeding the editor's result back runs the account screen's result handling, which is
        // what updates its displayed text.
        shadowOf(account).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void nicknameAndSignReachServer() throws Exception {
        // signUp returns the new user's uid, used below to read that user's record on the server.
        String uid = signUp("改名小明");
        CenterUpdateAccountInfoActivity account = openAccount();

        edit(account, R.id.nickname_linear, CenterEditNickNameActivity.class, R.id.nick_name, "挥杆的小明同学");
        assertEquals("挥杆的小明同学", server.user(uid).getString("real_name"));
        assertEquals("挥杆的小明同学", text(account, R.id.displayname));

        edit(account, R.id.sign_linear, CenterEditSignActivity.class, R.id.content, "一杆进洞是梦想");
        assertEquals("一杆进洞是梦想", server.user(uid).getString("sign"));
        assertEquals("一杆进洞是梦想", text(account, R.id.sign));

        // Gender is picked from a dialog rather than an editor for a result, so the test polls the
        // server instead of handing back a result.
        account.findViewById(R.id.sex_linear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.woman).performClick();
        // The server keeps "2" for the woman choice, and the row then shows 美女.
        waitUntil("the gender", () -> "2".equals(server.user(uid).getString("gender")));
        assertEquals("美女", text(account, R.id.sex));
    }

    /** A name the editor refuses (the limit of 20 that its message names) sends nothing. */
    @Test
    public void nicknameOverTwentyIsRefused() throws Exception {
        String uid = signUp("长名小明");
        // The extra holds 21 characters (ten, ten, then one more), one over the limit.
        Intent intent = new Intent().putExtra("nickName", "一二三四五六七八九十一二三四五六七八九十二");
        CenterEditNickNameActivity edit = Robolectric.buildActivity(CenterEditNickNameActivity.class, intent).setup().get();
        // The preset name is cut to 20 characters when the editor shows it.
        assertEquals(20, ((EditText) edit.findViewById(R.id.nick_name)).getText().length());
        ((EditText) edit.findViewById(R.id.nick_name)).setText("一二三四五六七八九十一二三四五六七八九十二");
        edit.findViewById(R.id.save_nickname).performClick();
        assertEquals("昵称必须在20个字以下", ShadowToast.getTextOfLatestToast());
        // A fresh sign-up leaves real_name as an empty string, so the refused save has sent
        // nothing.
        assertEquals("", server.user(uid).getString("real_name"));
    }

    /** The sign editor opens the keyboard on its field; a save that the server fails closes the loading dialog with a message. */
    @Test
    public void signEditorTypesIntoItsFieldAndReportsAFailedSave() throws Exception {
        String uid = signUp("签名小明");
        CenterUpdateAccountInfoActivity account = openAccount();
        Thread.sleep(600); // the delayed keyboard calls of editors that earlier tests opened have come
        // idle runs the tasks queued on the main looper, so stray keyboard calls land before the
        // state is read.
        idle();
        final InputMethodManager keyboard = (InputMethodManager) account.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard state is recorded first so the wait below looks for a change, since earlier
        // editors may have left it shown.
        final boolean shown = shadowOf(keyboard).isSoftInputVisible();
        account.findViewById(R.id.sign_linear).performClick();
        final CenterEditSignActivity edit = Robolectric.buildActivity(CenterEditSignActivity.class,
                shadowOf(account).getNextStartedActivityForResult().intent).setup().get();
        final EditText content = (EditText) edit.findViewById(R.id.content);
        // Passes only once the sign field has focus and the keyboard visibility has flipped from
        // what it was before.
        waitUntil("the keyboard", () -> content.hasFocus() && shadowOf(keyboard).isSoftInputVisible() != shown);

        content.setText("一杆进洞是梦想");
        // update_user_info fails only while the lambda runs; it returns null because the helper
        // takes a Callable.
        whileServerFails("update_user_info", () -> {
            edit.findViewById(R.id.save_nickname).performClick();
            waitUntil("the failed save", () -> edit.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
            return null;
        });
        // After the failure the loading dialog is dismissed, the editor stays open for another
        // try, and the server sign stays empty.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(edit.isFinishing());
        assertEquals("", server.user(uid).getString("sign"));
    }

    /** The birth date is sent as Y-M-D and read back as seconds: the server keeps the seconds. */
    @Test
    public void birthDateIsShownAgainAfterReload() throws Exception {
        String uid = signUp("生日小明");
        CenterUpdateAccountInfoActivity account = openAccount();
        account.findViewById(R.id.birth_linear).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) picker.findViewById(R.id.w_year)).setCurrentItem(1990 - 1920);
        ((WheelView) picker.findViewById(R.id.w_month)).setCurrentItem(4);
        ((WheelView) picker.findViewById(R.id.w_day)).setCurrentItem(2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The picker writes the date unpadded, giving "1990-5-3".
        assertEquals("1990-5-3", text(account, R.id.birth));
        // The server stores the date as a string of digits, so a digits-only value means the save
        // has been applied.
        waitUntil("the birth date", () -> server.user(uid).getString("birth").matches("\\d+"));

        // Round-trips the stored record through UserCommonBean so the reopened screen receives it
        // as its "userInfo" extra, as a reload would.
        UserCommonBean bean = JSONObject.parseObject(server.user(uid).toJSONString(), UserCommonBean.class);
        CenterUpdateAccountInfoActivity again = Robolectric.buildActivity(CenterUpdateAccountInfoActivity.class,
                new Intent().putExtra("userInfo", bean)).setup().get();
        // Read back from the stored seconds, the date is shown zero-padded, unlike the picker's
        // own text.
        assertEquals("1990-05-03", text(again, R.id.birth));
    }

    /** The picker opens on today: confirming it untouched shows and sends today's date. */
    @Test
    public void birthPickerConfirmedUntouchedSetsToday() throws Exception {
        String uid = signUp("今天小明");
        CenterUpdateAccountInfoActivity account = openAccount();
        account.findViewById(R.id.birth_linear).performClick();
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; the parts stay unpadded to match the
        // picker's format.
        String today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(today, text(account, R.id.birth));
        waitUntil("the birth date", () -> server.user(uid).getString("birth").matches("\\d+"));
        // server.log holds the requests sent, and the last one is the save; it carried the Y-M-D
        // text while the server kept digits.
        JSONArray sent = server.log("update_user_info");
        assertEquals(today, sent.getJSONObject(sent.size() - 1).getString("birth"));
    }

    /** Password, phone, email and history open the sign-in service's screens for the session. */
    @Test
    public void accountRowsOpenSignInScreens() throws Exception {
        signUp("帐号小明");
        CenterUpdateAccountInfoActivity account = openAccount();
        // The session's bduss is captured so the bind screen's extra can be checked against it.
        String bduss = SapiAccountManager.getInstance().getSession("bduss");

        account.findViewById(R.id.update_password_linear).performClick();
        assertEquals(account.getString(R.string.passport_modify_pwd), text(follow(ModifyPwdActivity.class), R.id.title));
        account.findViewById(R.id.account_history_linear).performClick();
        assertEquals(account.getString(R.string.passport_operation_record), text(follow(OperationRecordActivity.class), R.id.title));

        account.findViewById(R.id.secure_mobile_linear).performClick();
        // The secure-mobile row opens a list dialog, and its first item starts the bind-mobile
        // screen.
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.sapi_dialog_list_container);
        items.performItemClick(null, 0, 0);
        Intent bind = nextStarted();
        assertEquals(BindWidgetAction.BIND_MOBILE, bind.getSerializableExtra("EXTRA_BIND_WIDGET_ACTION"));
        assertEquals(bduss, bind.getStringExtra("EXTRA_BDUSS"));

        // Without the session's bduss (or the bind action) the screens close at once.
        bind.removeExtra("EXTRA_BIND_WIDGET_ACTION");
        assertTrue(Robolectric.buildActivity(BindWidgetActivity.class, bind).setup().get().isFinishing());
        // Built with no intent, the password screen has no bduss and closes, and the latest toast
        // asks the user to sign in again.
        assertTrue(Robolectric.buildActivity(ModifyPwdActivity.class).setup().get().isFinishing());
        assertEquals(account.getString(R.string.login_expired_relogin_please), ShadowToast.getTextOfLatestToast());
    }

    /** J20 a picked portrait reaches the server, and the Me tab loads it again from the user's image URL. */
    @Test
    public void pickedPortraitShowsOnMeTab() throws Exception {
        String uid = signUp("头像小明");
        // The cached avatar file is named by the MD5 file-name generator applied to the avatar's
        // URL on the test server.
        File cached = new File(FileUtils.getExternalCachePath(),
                new MD5FileNameGenerator().generate(server.baseUrl() + "/img/avatar-" + uid + ".png"));
        meTab();
        // The test waits for the first download so that the final check sees replaced content, not
        // the first fetch.
        waitUntil("the first portrait", cached::isFile);
        CenterUpdateAccountInfoActivity account = openAccount();
        account.findViewById(R.id.portrait_linear).performClick();
        ShadowActivity.IntentForResult request = shadowOf(account).getNextStartedActivityForResult();
        PortraitActivity portrait = Robolectric.buildActivity(PortraitActivity.class, request.intent).setup().get();
        // Pick starts a chooser for a result; the test answers it with a file it writes itself.
        portrait.findViewById(R.id.portrait_pick).performClick();
        File picked = new File(portrait.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 400 by 300 PNG stands in as the picked picture.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(portrait).receiveResult(shadowOf(portrait).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // The save button is enabled only once the picked picture has been loaded.
        waitUntil("the picked picture", () -> portrait.findViewById(R.id.title_btn_right).isEnabled());
        portrait.findViewById(R.id.title_btn_right).performClick();
        waitUntil("the saved portrait", portrait::isFinishing);
        // The account screen gets RESULT_OK with no data, as the portrait screen returns nothing
        // the test needs.
        shadowOf(account).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle();

        // Takes the uploaded bytes from the server's "portraits" list, found by the image name for
        // this uid.
        byte[] sent = (byte[]) GolfServer.find(server.list("portraits"), "image", "avatar-" + uid + ".png").get("data");
        meTab();
        // Passes when the cached file matches the uploaded bytes, which shows the Me tab fetched
        // the picture again.
        waitUntil("the new portrait on the Me tab", () -> cached.isFile() && Arrays.equals(sent, Files.readAllBytes(cached.toPath())));
    }
}

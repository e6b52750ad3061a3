/*
 * Robolectric tests of the share sheet activity. The first opens it from a hot feed row and checks
 * the WeChat requests recorded by WXAPIFactory, the Weibo path with no app installed, and the
 * copied link. Channels that close the sheet get a fresh sheet built from the same intent. The
 * second checks that a sheet with no link finishes at once, and that only a result with request
 * code 32973 and RESULT_OK shows the success toast.
 */
package com.baidu.golf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.baidu.golf.R;
import com.baidu.golf.fragment.FeedTestCase;
import com.baidu.golf.fragment.HomePageHotFragment;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J11: the share sheet of a feed row: WeChat friend and moments, Weibo, copy link. */
public class ShareSheetTest extends FeedTestCase {

    private static ShareNewDialogActivity open(Intent intent) throws Exception {
        ShareNewDialogActivity sheet = Robolectric.buildActivity(ShareNewDialogActivity.class, intent).setup().get();
        // Clicks are made only once the sina button has a listener, the sign that the channels are
        // wired.
        waitUntil("channels ready", () -> sheet.findViewById(R.id.share_sina).hasOnClickListeners());
        return sheet;
    }

    private static SendMessageToWX.Req lastWeChat() {
        // The latest request is the last one recorded. Clearing the record before use keeps
        // earlier requests out.
        return (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(WXAPIFactory.sentRequests().size() - 1);
    }

    @Test
    public void rowSharesToWeChatWeiboAndClipboard() throws Exception {
        HomePageHotFragment hot = openTab(signUpAndOpenMain("sharer"), 2, "hot");
        ListView feed = list(hot.getView());
        waitUntil("hot rows", () -> feed.getAdapter().getCount() > 2);
        post(feed, "一号木开球").findViewById(R.id.share).performClick();
        Intent intent = nextStarted();
        // The expected link is the server's share page for post 5001, the post whose row was
        // tapped.
        String link = server.baseUrl() + "/wx/html?tpl=share&share_id=5001";
        WXAPIFactory.clearSentRequests();

        ShareNewDialogActivity sheet = open(intent);
        sheet.findViewById(R.id.share_wechat_person).performClick();
        assertTrue(sheet.isFinishing());
        assertEquals(SendMessageToWX.Req.WXSceneSession, lastWeChat().scene);
        assertEquals(link, ((WXWebpageObject) lastWeChat().message.mediaObject).webpageUrl);
        assertEquals("一号木开球，注意重心转移", lastWeChat().message.title);

        open(intent).findViewById(R.id.share_wechat_circle).performClick();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, lastWeChat().scene);
        // Two recorded requests, one per WeChat channel, show that each click sent exactly one.
        assertEquals(2, WXAPIFactory.sentRequests().size());

        sheet = open(intent);
        sheet.findViewById(R.id.share_sina).performClick(); // no Weibo app: sign-in is cancelled
        idle();
        // The cancelled sign-in leaves the sheet open, so the same sheet can then copy the link.
        assertFalse(sheet.isFinishing());

        sheet.findViewById(R.id.share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(sheet.isFinishing());
        // The count is still 2, so neither Weibo nor copy sent a WeChat request.
        assertEquals(2, WXAPIFactory.sentRequests().size());
    }

    @Test
    public void emptyLinkClosesTheSheetAndOnlyAnOkResultToastsSuccess() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent empty = new Intent(app, ShareNewDialogActivity.class).putExtra(ShareNewDialogActivity.EXTRA_TITLE, "t");
        // With a title but no share link extra, the sheet finishes right after setup.
        assertTrue(Robolectric.buildActivity(ShareNewDialogActivity.class, empty).setup().get().isFinishing());

        ShareNewDialogActivity sheet = open(new Intent(app, ShareNewDialogActivity.class)
                .putExtra(ShareNewDialogActivity.EXTRA_SHARE_LINK, "http://golf.example/s/1"));
        ShadowToast.reset();
        // RESULT_OK, whose value is -1, is passed here as the request code, together with a
        // cancelled result. No toast may follow.
        sheet.onActivityResult(Activity.RESULT_OK, Activity.RESULT_CANCELED, null);
        assertNull(lastToast());
        sheet.onActivityResult(32973, Activity.RESULT_OK, null);
        assertEquals("分享成功", lastToast());
    }
}

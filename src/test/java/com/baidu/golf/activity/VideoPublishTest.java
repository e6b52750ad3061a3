/*
 * Drives the video publishing flow end to end in Robolectric against the test server. A draft
 * video is placed in a fake media store under the signed-in user's folder and played in the
 * portrait player, whose release button opens the publish form. The tests fill that form through
 * the same dialogs a user taps and press publish. They then read what reached the server's shares
 * list and logs, the local refresh broadcast and the share service's intent. Further tests start
 * the upload service on a stored database row and call the service's private Weibo share step with
 * a recording proxy.
 */
package com.baidu.golf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.R;
import com.baidu.golf.bean.LocationInfo;
import com.baidu.golf.bean.VideoDbInfo;
import com.baidu.golf.dbutils.DBCreateUtil;
import com.baidu.golf.fragment.FeedTestCase;
import com.baidu.golf.fragment.HomePageLatestFragment;
import com.baidu.golf.net.Urls;
import com.baidu.golf.service.BroadCastService;
import com.baidu.golf.service.UploadVideoService;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J15: a draft plays with the publish button; publishing uploads the video, posts it with the form, and shares. */
public class VideoPublishTest extends FeedTestCase {

    /**
     * Read on each call, so every helper uses the application of the running test.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A draft video of the signed-in user (or of nobody) in the device's media store. */
    static String draft(String name) throws Exception {
        // The folder name is the user id stored at this moment, so registering after draft()
        // leaves the draft under another folder.
        String uid = SharePreferencesUtils.getInstance(app()).getUserId();
        // Returns the path the store gives the new video. Callers pass it to the player and later
        // compare it byte for byte with the uploaded copy.
        return FakeMediaStore.install().addVideo(new File(app().getCacheDir(), "BaiduGolf/" + uid), name, 8000);
    }

    /** The publish form, opened from the player of a draft as the drafts screen opens it. */
    static RecorderBoradCastActivity openForm(String path) {
        // isVisibleRelease is true so that the player offers the release button clicked below.
        Intent play = new Intent(app(), VideoPlayPortraitActivity.class)
                .putExtra("share_id", "").putExtra("videoUrl", path).putExtra("isVisibleRelease", true);
        VideoPlayPortraitActivity player = Robolectric.buildActivity(VideoPlayPortraitActivity.class, play).setup().get();
        // Checks that the player loaded the draft before going on, so a wrong path fails here
        // rather than as a bad upload later.
        assertEquals(path, shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());
        player.findViewById(R.id.release).performClick();
        // The release click only records the form's start intent. Building the form from that
        // intent gives it the same extras the player sent.
        return Robolectric.buildActivity(RecorderBoradCastActivity.class, nextStarted()).setup().get();
    }

    /**
     * Opens a row's chooser dialog and selects entry item, passing item as both position and id.
     * The dialog must be the latest one shown, so call this once per row.
     */
    private static void pick(Activity form, int row, int item) {
        form.findViewById(row).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        list.performItemClick(null, item, item);
    }

    /**
     * Replaces the {base} placeholder that the server puts in stored URLs with its real address,
     * then reads the whole body. A URL without the placeholder is used unchanged.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url.replace("{base}", server.baseUrl())).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void publishingADraftUploadsPostsAndShares() throws Exception {
        register("swinger", "secret");
        String path = draft("swing.mp4");
        RecorderBoradCastActivity form = openForm(path);
        ((EditText) form.findViewById(R.id.recorder_describe)).setText("七号铁半挥杆");
        // The counter shows the characters left: the description has 6 characters, so 60 - 6 = 54.
        assertEquals("54/60", VideoTeachTest.text(form.getWindow().getDecorView(), R.id.recorder_describe_count));
        // These picks are expected on the post as 铁杆 (type entry 3), 半挥杆 (way entry 2) and 150
        // (distance entry 2).
        pick(form, R.id.recorder_type_ln, 3);
        pick(form, R.id.recorder_way_ln, 2);
        pick(form, R.id.recorder_distance_ln, 2);
        LocationInfo place = new LocationInfo();
        place.name = "北京万柳高尔夫俱乐部";
        // The location row starts a picker for a result. The test answers that exact intent with
        // RESULT_OK and a LocationInfo, which must come back as the post's pub_loc.
        form.findViewById(R.id.recorder_location).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("locationInfo", place));
        ((CheckBox) form.findViewById(R.id.recorder_share_weixin)).setChecked(true);
        // The receiver is registered before publishing so the test can check that exactly one
        // RefreshBroadCast is sent.
        List<String> refreshed = new ArrayList<>();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed.add(intent.getAction());
            }
        }, new IntentFilter("RefreshBroadCast"));

        form.findViewById(R.id.broadcast).performClick();
        // Publishing runs asynchronously; the form finishing marks the end of the upload and the
        // post.
        waitUntil("publish", form::isFinishing);
        // The newest share is the last element of the server's list.
        JSONObject post = server.list("shares").getJSONObject(server.list("shares").size() - 1);
        assertEquals("七号铁半挥杆", post.getString("content"));
        assertEquals("北京万柳高尔夫俱乐部", post.getString("pub_loc"));
        assertEquals("铁杆", post.getString("club_class"));
        assertEquals("半挥杆", post.getString("swing"));
        assertEquals("150", post.getString("yards"));
        assertEquals(SharePreferencesUtils.getInstance(app()).getUserId(), post.getJSONObject("user").getString("uid"));
        // The uploaded video must match the draft byte for byte, and the cover image must not be
        // empty.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(path).toPath()), fetch(post.getString("video_url"))));
        assertTrue(fetch(post.getString("pic_url")).length > 0);
        assertEquals(List.of("RefreshBroadCast"), refreshed);
        // The latest feed, read through the app's own URL constant, must now start with this post.
        JSONObject latest = JSON.parseObject(new String(fetch(Urls.VIDEO_LATEST + "&start=0&size=20"), "UTF-8"));
        assertEquals(post.getString("share_id"), latest.getJSONArray("data").getJSONObject(0).getString("share_id"));

        // With only the weixin box checked, publishing starts the share service with sync set to 2
        // and the post's resolved share URL.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("2", share.getStringExtra("sync"));
        assertEquals(post.getString("share_url").replace("{base}", server.baseUrl()), share.getStringExtra("shareUrl"));
        // Clearing the recorded requests first makes index 0 the request sent by this service run.
        WXAPIFactory.clearSentRequests();
        // Runs the share service on the captured intent, because Robolectric only records service
        // starts.
        Robolectric.buildService(BroadCastService.class, share).create().startCommand(0, 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(0);
        // The share must go to the timeline scene, with the post's share URL as the web page.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(share.getStringExtra("shareUrl"), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    /** The tags read as the names chosen on the form; a post with none chosen shows none. */
    @Test
    public void publishedTagsReadAsNamesInTheFeedAndDetail() throws Exception {
        MainActivity main = signUpAndOpenMain("tagger");
        String[] ids = new String[2];
        // Two posts: the first has all three tags chosen and the second has none, so tags must
        // appear only where chosen.
        for (int i = 0; i < 2; i++) {
            RecorderBoradCastActivity form = openForm(draft("tags" + i + ".mp4"));
            ((EditText) form.findViewById(R.id.recorder_describe)).setText("标签" + i);
            if (i == 0) {
                pick(form, R.id.recorder_type_ln, 1);
                pick(form, R.id.recorder_way_ln, 0);
                pick(form, R.id.recorder_distance_ln, 4);
            }
            form.findViewById(R.id.broadcast).performClick();
            waitUntil("publish", form::isFinishing);
            // Keeps each new share id so that its detail page can be opened below.
            ids[i] = server.list("shares").getJSONObject(server.list("shares").size() - 1).getString("share_id");
        }
        HomePageLatestFragment latest = openTab(main, 3, "latest");
        ListView list = list(latest.getView());
        waitUntil("latest rows", () -> row(list, "标签1") != null);
        // Texts are joined with |. The first row must read the user, then the three tag names,
        // then the description; the second row reads only the user and the description.
        assertTrue(texts(row(list, "标签0")).contains("tagger|球道木|全挥杆|250码|标签0|"));
        assertTrue(texts(row(list, "标签1")).contains("tagger|标签1|"));
        for (int i = 0; i < 2; i++) {
            // Each detail page is started from main and built from the captured intent. Its first
            // adapter row is rendered directly and must show the same joined text as the feed.
            CenterShareDetailActivity.startActivity(main, ids[i]);
            ListView detail = list(Robolectric.buildActivity(CenterShareDetailActivity.class, nextStarted())
                    .setup().get().getWindow().getDecorView());
            String text = i == 0 ? "tagger|球道木|全挥杆|250码|标签0|" : "tagger|标签1|";
            waitUntil("detail", () -> texts(detail.getAdapter().getView(0, null, detail)).contains(text));
        }
    }

    @Test
    public void publishingSignedOutIsRefusedAndKeepsNothing() throws Exception {
        // No register() here, so the form is used with nobody signed in.
        RecorderBoradCastActivity form = openForm(draft("guest.mp4"));
        // Counts are taken before publishing, so the checks below compare against them rather than
        // against absolute numbers.
        int posts = server.list("shares").size();
        int published = server.log("pub_video").size();
        int uploads = server.log("upload_video").size();
        form.findViewById(R.id.broadcast).performClick();
        // The upload request still goes out. The wait ends once the server has logged it and the
        // latest dialog is no longer showing.
        waitUntil("upload answer", () -> server.log("upload_video").size() > uploads
                && !ShadowDialog.getLatestDialog().isShowing());
        // Refusal means no pub_video call, no new share, and a form that stays open.
        assertEquals(published, server.log("pub_video").size());
        assertEquals(posts, server.list("shares").size());
        assertFalse(form.isFinishing());
    }

    @Test
    public void uploadServiceUploadsTheStoredRowItIsStartedFor() throws Exception {
        register("uploader", "secret");
        // Two rows with status 0 sit in one table, so the test can show that only the row whose
        // path the intent names is uploaded.
        DbUtils db = DBCreateUtil.getInstance().getUploadFileDB(app());
        VideoDbInfo other = new VideoDbInfo();
        other.videoFilePath = draft("other.mp4");
        other.upVideoStatus = "0";
        db.save(other);
        VideoDbInfo mine = new VideoDbInfo();
        mine.videoFilePath = draft("mine.mp4");
        mine.upVideoStatus = "0";
        db.save(mine);

        // The service gets only the video path and must find its row by that path.
        Robolectric.buildService(UploadVideoService.class, new Intent().putExtra("videoPath", mine.videoFilePath))
                .create().startCommand(0, 1);
        // The mine row must reach status 2, while the other row stays at 0.
        waitUntil("upload", () -> "2".equals(status(db, mine.id)));
        assertEquals("0", status(db, other.id));
        // The service toasts onSuccess: followed by the server's JSON answer, and the prefix is
        // cut off before parsing.
        JSONObject answer = JSON.parseObject(ShadowToast.getTextOfLatestToast().substring("onSuccess:".length()));
        assertEquals("0", answer.getString("errno"));
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(mine.videoFilePath).toPath()),
                fetch(answer.getJSONObject("data").getString("url"))));
    }

    /**
     * Reads a row's upVideoStatus back by id, so the test sees what the service wrote.
     */
    private static String status(DbUtils db, int id) throws Exception {
        VideoDbInfo row = db.findFirst(Selector.from(VideoDbInfo.class).where(WhereBuilder.b("id", "=", id)));
        return row.upVideoStatus;
    }

    @Test
    public void shareServiceHandsWeiboTheShareWithoutAnActivity() throws Exception {
        List<Object[]> sent = new ArrayList<>();
        // A dynamic proxy implements the API and records the arguments of each sendRequest call.
        // It answers true for boolean methods, 1 for int methods and null for any other return
        // type.
        IWeiboShareAPI installed = (IWeiboShareAPI) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IWeiboShareAPI.class}, (proxy, m, args) -> {
                    if (m.getName().equals("sendRequest")) {
                        sent.add(args);
                    }
                    return m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? 1 : null;
                });
        BroadCastService service = Robolectric.buildService(BroadCastService.class).create().get();
        // doShareToWeiBo is private, so it is reached by reflection with its three parameter
        // types.
        Method weibo = BroadCastService.class.getDeclaredMethod("doShareToWeiBo", IWeiboShareAPI.class, String.class, String.class);
        weibo.setAccessible(true);
        weibo.invoke(service, installed, "http://golf.example/s/1", "我的挥杆");
        // The second argument of sendRequest is the request. The first is asserted null, since no
        // activity is passed.
        SendMessageToWeiboRequest req = (SendMessageToWeiboRequest) sent.get(0)[1];
        assertEquals("http://golf.example/s/1", ((WebpageObject) req.message.mediaObject).actionUrl);
        assertNull(sent.get(0)[0]);
    }
}

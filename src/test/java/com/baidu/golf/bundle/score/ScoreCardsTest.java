/*
 * End-to-end Robolectric tests of the score card pages: the card list with its summary, the
 * new-card flow from club picker to hole input, the card detail, and the sync service. Each test
 * signs in a user, seeds local rows through saveLocal or local, then follows the intents the app
 * starts to build each page and asserts on its texts joined by "|". The sync tests also seed the
 * server through its multi-add call and then read the server's call log and stored cards. The
 * private helpers read stored rows back as HolesData and drive the input page's pager and stroke
 * wheel.
 */
package com.baidu.golf.bundle.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.activity.MainActivity;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.activity.ShareNewDialogActivity;
import com.baidu.golf.bundle.score.bean.MultiAddParam;
import com.baidu.golf.bundle.score.bean.ScoreBeans;
import com.baidu.golf.bundle.score.bean.ScoreEntity;
import com.baidu.golf.bundle.score.layout.ScoreInputLayout;
import com.baidu.golf.bundle.score.service.ScoreUploadHelper;
import com.baidu.golf.bundle.score.service.ScoreUploadService;
import com.baidu.golf.dbutils.OrmUtils;
import com.baidu.golf.net.HttpRequestManager;
import com.baidu.golf.net.HttpRequestParam;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.skeleton.SkeletonActivity;
import com.baidu.skeleton.SkeletonUtils;
import com.baidu.skeleton.util.JsonUtils;
import com.baidu.skeleton.widget.wheel.kankan.WheelView;
import com.baidu.sapi2.SapiAccountManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** J37: the score card list, a new card, the card detail and the sync with the server. */
@Config(qualifiers = "h2400dp")
public class ScoreCardsTest extends ScoreTestCase {

    /**
     * Against PARS (total 36), FULL totals 40, so it is a complete nine-hole card at +4; TWO_PUTTS
     * gives 18 putts.
     */
    static final int[] FULL = {5, 4, 3, 6, 4, 5, 4, 4, 5};
    static final int[] TWO_PUTTS = {2, 2, 2, 2, 2, 2, 2, 2, 2};

    /** Me tab, "my score cards": the local cards and the summary; a card swiped away is deleted. */
    @Test
    public void cardListShowsLocalCardsAndSummary() throws Exception {
        signIn("lister");
        saveLocal(card(GUANLAN, "2016-05-01", FULL, TWO_PUTTS, 7));
        // Only three holes are played (strokes 4, 5, 3 against par 4, 4, 3), so this card is +1
        // over 12 strokes and is not complete.
        int partial = saveLocal(card(SHAHE, "2016-05-08", new int[] {4, 5, 3, 0, 0, 0, 0, 0, 0}, new int[] {2, 2, 1, 0, 0, 0, 0, 0, 0}, 1));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(7).performClick();
        idle();
        main.findViewById(R.id.myScores).performClick();
        Activity list = followPage(R.raw.raw_score_card_list);
        // Opening the list queues the upload service; this test only checks the queued intent and
        // never runs it.
        assertEquals(ScoreUploadService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // handicap 0.96 * (40 - 36) / 1 complete card; putts 23 / 12 holes; GIR 7 / 12; fairways 8 / 12
        awaitText(list, SHAHE);
        String shown = texts(list);
        assertTrue(shown, shown.contains("3.8|差点|2|平均推杆|58.3|%|标准杆上果岭率|66.7|%"));
        // The newer card must come first, and it shows only its played holes: 12 strokes at +1.
        int newer = shown.indexOf(SHAHE + "|2016-05-08|+1|差杆|12");
        assertTrue(shown, newer > 0 && newer < shown.indexOf(GUANLAN + "|2016-05-01|+4|差杆|40"));

        list.findViewById(R.id.itemComment).performClick();
        TextView comment = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(list.getString(R.string.score_handicap_comment), comment.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // findViewById returns the first actionDelete in the hierarchy, which sits on the top row,
        // the newer partial card.
        list.findViewById(R.id.actionDelete).performClick();
        confirmDialog(list.getString(R.string.score_delete_card_confirm));
        await("the card gone", () -> !texts(list).contains(SHAHE));
        ScoreEntity deleted = ScoreUploadHelper.getScore(list, partial);
        // The row stays in the local store; only its status changes, to 2.
        assertEquals(2, deleted.status);
        // With only FULL left, GIR is 5 of 9 (strokes less putts of 1 or 2 on holes 2, 3, 5, 7 and
        // 8, giving 55.6) and putts are 18 / 9 = 2; the handicap stays 3.8 because the deleted
        // card was not complete.
        awaitText(list, "3.8|差点|2|平均推杆|55.6");
    }

    /**
     * The card list's footprint action, the home's "add score": the nearby club and its first
     * course, tee and hole come preset; another club (searched), both courses, a tee and a start
     * hole are picked; the input page starts on that hole and saves each hole entered.
     */
    @Test
    public void newCardPicksClubCourseTeeHoleThenSavesEachHole() throws Exception {
        signIn("starter");
        Activity list = open(SkeletonUtils.RawType.RT_SCORE_CARD_LIST, null);
        click(list, "足迹");
        Activity home = followPage(R.raw.raw_footprint_main);
        home.findViewById(R.id.actionAddScore).performClick();
        Activity init = followPage(R.raw.raw_score_init);
        awaitText(init, "球场|" + GUANLAN + "|>|场地|A场|>|发球台|黑T|>|开球洞|A场1");

        // Tapping the club name opens the club picker, whose intent carries the current club
        // title.
        tap(find(init.getWindow().getDecorView(), GUANLAN));
        Intent selectIntent = nextStarted();
        assertEquals("深圳观澜湖高尔夫球会", selectIntent.getStringExtra("EXTRA_CLUB_TITLE"));
        Activity select = Robolectric.buildActivity(SkeletonActivity.class, selectIntent).setup().get();
        awaitText(select, SHAHE);
        // Before the search, the nearby list does not offer the Guangzhou club.
        assertFalse(texts(select).contains("广州九龙湖"));
        tap(select.findViewById(R.id.actionNormal));
        ((EditText) select.findViewById(R.id.searchParam)).setText("九龙");
        awaitText(select, "广州九龙湖高尔夫球会");
        click(select, "广州九龙湖高尔夫球会");
        assertTrue(select.isFinishing());
        // The picker and the init page are built separately, so its result intent is handed back
        // to init by hand.
        shadowOf(init).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // A new club brings its own first course and start hole, while the tee stays 黑T.
        awaitText(init, "广州九龙湖高尔夫球会|>|场地|湖景场|>|发球台|黑T|>|开球洞|湖景场1");

        // The course list accepts several picks, so after 山景场 both courses show joined by a comma;
        // they are stored joined by "$$".
        tap(find(init.getWindow().getDecorView(), "湖景场"));
        pick("山景场");
        tap(find(init.getWindow().getDecorView(), "黑T"));
        pick("白T");
        tap(find(init.getWindow().getDecorView(), "湖景场1"));
        pick("山景场1");
        awaitText(init, "湖景场,山景场|>|发球台|白T|>|开球洞|山景场1");
        tap(init.findViewById(R.id.actionStart));

        // Start opens the input page asynchronously, so the test waits until an activity is queued
        // before following it.
        await("the input page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity input = followPage(R.raw.raw_score_input);
        int localId = input.getIntent().getIntExtra("EXTRA_LOCAL_ID", 0);
        // Pages 9 and 10 are the first two holes of the second course; the second course starts at
        // index 9 of the 18 holes. Strokes 4 and 3 total 7, at -2 against pars 5 and 4.
        enterHole(input, 9, 4);
        enterHole(input, 10, 3);
        awaitText(input, "7/-2");
        // The hole is saved asynchronously, so the test waits for hole 10's stroke before reading
        // the row.
        await("hole 10 saved", () -> stored(localId).holes[10].stroke != null);
        ScoreBeans.HolesData saved = stored(localId);
        assertEquals("广州九龙湖高尔夫球会", saved.club);
        assertEquals("湖景场$$山景场", saved.course);
        assertEquals("白T", saved.teePosition);
        assertEquals("山景场1", saved.start);
        assertEquals(18, saved.holes.length);
        // The putts (2) and fairway ("middle") were never set, so they are the defaults the wheels
        // save.
        assertEquals("4|-1|2|middle", hole(saved.holes[9]));
        assertEquals("3|-1|2|middle", hole(saved.holes[10]));
        // Only two of 18 holes are played, so the card is still processing.
        assertEquals(ScoreBeans.STATUS_PROCESSING, saved.status);
    }

    /** A card from the list: its date, grades, holes and stats; share; edit opens the input page. */
    @Test
    public void detailShowsGradesHolesAndStats() throws Exception {
        signIn("reader");
        // Against PARS these strokes give 1 eagle (hole 3), 1 birdie (hole 1), 4 pars, 2 bogeys
        // (holes 6 and 7) and 1 double bogey (hole 4), for a gross of 37. Strokes less putts of 1
        // or 2 fall on 6 holes, so GIR is 66%. Putts total 15, and fairwaysHits 7 means 7 of 9
        // middles, shown as 77%.
        int localId = saveLocal(card(GUANLAN, "2016-05-01", new int[] {3, 4, 1, 7, 4, 5, 4, 4, 5},
                new int[] {1, 2, 0, 2, 2, 2, 2, 2, 2}, 7));
        ScoreEntity entity = ScoreUploadHelper.getScore(RuntimeEnvironment.getApplication(), localId);
        entity.contentUrl = server.baseUrl() + "/wx/html?tpl=score_card&id=1";
        // Only contentUrl is written back, and the share intent must carry that value.
        OrmUtils.getInstance(RuntimeEnvironment.getApplication()).update(entity, "contentUrl");
        Activity list = open(SkeletonUtils.RawType.RT_SCORE_CARD_LIST, null);
        awaitText(list, GUANLAN);
        click(list, GUANLAN);

        Activity detail = followPage(R.raw.raw_score_card_detail);
        // eagle, birdie, par, bogey, double bogey; the holes of course A; gross, GIR 6/9, putts, fairways 7/9
        awaitText(detail, GUANLAN + "|2016-05-01|1|老鹰球|1|小鸟球|4|标准杆|2|柏忌|1|双柏忌|A场|01|02");
        String shown = texts(detail);
        assertTrue(shown, shown.contains("03|04|05|06|07|08|09|标准杆|4|4|3|5|4|4|3|4|5|杆数|3|4|1|7|4|5|4|4|5"));
        assertTrue(shown, shown.contains("37|总杆|66%|上果岭率|15|推杆|77%|球道命中|0|沙坑|0|罚杆|修改成绩"));

        tap(detail.findViewById(R.id.actionNormal));
        Intent share = nextStarted();
        assertEquals(ShareNewDialogActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getExtras().toString(), share.getExtras().toString().contains(entity.contentUrl));

        click(detail, "修改成绩");
        // Editing finishes the detail page and reopens the input page for the same local id.
        assertTrue(detail.isFinishing());
        assertEquals(localId, followPage(R.raw.raw_score_input).getIntent().getIntExtra("EXTRA_LOCAL_ID", 0));
    }

    /**
     * The service the list starts pulls the server's cards (a new one is added, an unchanged row
     * takes the newer server copy, a row changed on both sides stays), drops rows the server no
     * longer has, pushes new, changed and deleted rows in batches of ten (an unreadable row is left
     * out, and the answers still go to their own rows) and refreshes the list.
     */
    @Test
    public void syncPullsMergesPushesAndRefreshes() throws Exception {
        signIn("syncer");
        // These four cards are put on the server first; the answer lists their server id and
        // timestamp in the same order.
        ScoreBeans.HolesData[] remote = {card(SHAHE, "2016-03-01", FULL, TWO_PUTTS, 1),
            card(SHAHE, "2016-03-02", FULL, TWO_PUTTS, 2), card(SHAHE, "2016-03-03", FULL, TWO_PUTTS, 3),
            card(SHAHE, "2016-03-05", FULL, TWO_PUTTS, 5)};
        ScoreBeans.MultiAddData[] ids = HttpRequestManager.getGolfService()
                .doMultiAddCard(HttpRequestParam.toJson(new MultiAddParam(remote))).execute().body().data;
        // older is one second before the server copy's timestamp, so each seeded local row looks
        // older than the server's.
        long older = Long.parseLong(ids[1].serverTimestamp) - 1000;
        // Equal server and local timestamps mean no local edit, so the newer server copy (SHAHE)
        // replaces this row.
        int unchanged = local(card(GUANLAN, "2016-03-02", FULL, TWO_PUTTS, 0), ids[1].serverId, older, older);
        // Its local timestamp is one past its server timestamp, so it counts as edited locally;
        // the server copy is also newer, so the local row is kept and pushed.
        int both = local(card(GUANLAN, "2016-03-03", FULL, TWO_PUTTS, 0), ids[2].serverId, older, older + 1);
        // This row points at a server id for which the server holds no card, so the sync drops it.
        int gone = local(card(GUANLAN, "2016-03-04", FULL, TWO_PUTTS, 0), "5700000000000000000000ff", older, older);
        int deleted = local(card(SHAHE, "2016-03-05", FULL, TWO_PUTTS, 5), ids[3].serverId, older, older);
        ScoreUploadHelper.deleteScore(RuntimeEnvironment.getApplication(), deleted, false);
        int[] added = new int[11];
        for (int i = 0; i < added.length; i++) {
            added[i] = saveLocal(card(GUANLAN, "2016-04-" + (10 + i), FULL, TWO_PUTTS, i));
            if (i == 4) {
                // A row whose content is not JSON sits among the new rows and must be left out of
                // the push.
                ScoreUploadHelper.saveOrUpdateScore(RuntimeEnvironment.getApplication(), 0, 0, "{not json");
            }
        }

        Activity list = open(SkeletonUtils.RawType.RT_SCORE_CARD_LIST, null);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records started services, so the service is created and given a start
        // command by hand.
        Robolectric.buildService(ScoreUploadService.class, service).create().startCommand(0, 1);
        awaitText(list, SHAHE + "|2016-03-01");
        assertFalse(texts(list).contains("2016-03-04"));

        List<JSONObject> madd = calls("scorecard", "madd");
        // Three multi-add calls are expected: the seeding above, then the 13 pushed rows (11 new,
        // the one changed on both sides and the deleted one) in batches of 10 and 3.
        assertEquals(3, madd.size());
        assertEquals(13, madd.get(1).getJSONArray("scorecards").size() + madd.get(2).getJSONArray("scorecards").size());
        assertEquals(SHAHE, stored(localOf(ids[0].serverId)).club);
        assertEquals(SHAHE, stored(unchanged).club);
        assertEquals(GUANLAN, stored(both).club);
        assertEquals(null, ScoreUploadHelper.getScore(RuntimeEnvironment.getApplication(), gone));
        assertEquals(null, ScoreUploadHelper.getScore(RuntimeEnvironment.getApplication(), deleted));
        Map<String, String> kept = new HashMap<>();
        for (Object o : server.list("scorecards")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("uid").equals(SharePreferencesUtils.getInstance().getUserId())) {
                kept.put(c.getString("_id"), c.getString("club") + c.getString("date"));
            }
        }
        // The server holds 4 + 11 cards less the deleted 03-05 one, which makes 14.
        assertEquals(14, kept.size());
        assertEquals(GUANLAN + "2016-03-03", kept.get(ids[2].serverId));
        for (int i = 0; i < added.length; i++) {
            ScoreEntity row = ScoreUploadHelper.getScore(RuntimeEnvironment.getApplication(), added[i]);
            assertEquals(GUANLAN + "2016-04-" + (10 + i), kept.get(row.serverId));
            // Each new row takes its server id from the batch answers by its own position, despite
            // the skipped unreadable row, and after the push its two timestamps match.
            assertEquals(row.serverTimestamp, row.localTimestamp);
            assertTrue(row.contentUrl.contains(row.serverId));
        }
    }

    /** An answer without the card list (the session has run out) drops no row that was in sync. */
    @Test
    public void syncKeepsSyncedRowsWhenTheAnswerHoldsNoCards() throws Exception {
        signIn("expired");
        // This row is in sync: it has a server id and equal timestamps.
        int synced = local(card(GUANLAN, "2016-03-04", FULL, TWO_PUTTS, 0), "5700000000000000000000ff", 1000L, 1000L);
        SapiAccountManager.getInstance().logout();
        ScoreUploadHelper.startScoreUploadService(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // onHandleIntent is called directly through reflection, so the sync runs on the test
        // thread before the asserts.
        ReflectionHelpers.callInstanceMethod(Robolectric.buildService(ScoreUploadService.class, intent).create().get(),
                "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        // The "all" call is still made after logout; its answer holds no cards, and the row must
        // keep its server id.
        assertFalse(calls("scorecard", "all").isEmpty());
        assertEquals("5700000000000000000000ff", ScoreUploadHelper.getScore(RuntimeEnvironment.getApplication(), synced).serverId);
    }

    /** A local row with a server id and timestamps. */
    private static int local(ScoreBeans.HolesData data, String serverId, long serverTs, long localTs) throws Exception {
        // The card is saved first to get a row, then only the three sync columns are written.
        ScoreEntity entity = ScoreUploadHelper.getScore(RuntimeEnvironment.getApplication(), saveLocal(data));
        entity.serverId = serverId;
        entity.serverTimestamp = serverTs;
        entity.localTimestamp = localTs;
        OrmUtils.getInstance(RuntimeEnvironment.getApplication()).update(entity, "serverId", "serverTimestamp", "localTimestamp");
        return entity.id;
    }

    private static int localOf(String serverId) {
        // The first row with this server id wins; 0 is returned when none matches.
        for (ScoreEntity row : ScoreUploadHelper.getScores(RuntimeEnvironment.getApplication(), true)) {
            if (serverId.equals(row.serverId)) {
                return row.id;
            }
        }
        return 0;
    }

    /**
     * The row's scoreData is parsed back into the card bean.
     */
    private static ScoreBeans.HolesData stored(int localId) {
        return JsonUtils.fromJson(ScoreBeans.HolesData.class,
                ScoreUploadHelper.getScore(RuntimeEnvironment.getApplication(), localId).scoreData);
    }

    private static String hole(ScoreBeans.HoleBean h) {
        return h.stroke + "|" + h.toPar + "|" + h.putt + "|" + h.fairway;
    }

    /** Taps the page of this hole and sets the stroke wheel; dismissing the wheels saves. */
    private static void enterHole(Activity input, int index, int strokes) throws Exception {
        ViewPager pager = (ViewPager) input.findViewById(R.id.viewPager);
        // The pager keeps only pages near the current one, so the child is found by the hole index
        // in its tag rather than by position.
        pager.setCurrentItem(index, false);
        ScoreInputLayout page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((ScoreBeans.HoleBean) pager.getChildAt(i).getTag()).index == index) {
                page = (ScoreInputLayout) pager.getChildAt(i);
            }
        }
        // A final copy is needed for the lambda below; if no page matched, it is null and the tap
        // fails.
        final View shown = page;
        tap(shown);
        PopupWindow wheels = popup();
        ((WheelView) wheels.getContentView().findViewById(R.id.wheelStroke)).setCurrentItem(strokes);
        // Dismissing the wheels saves the hole, and the page then shows the new stroke count.
        wheels.dismiss();
        await("hole " + index + " shown", () -> String.valueOf(strokes).equals(
                ((TextView) shown.findViewById(R.id.itemStroke)).getText().toString()));
    }
}

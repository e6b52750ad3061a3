/*
 * Holds event id constants and action codes for StatService reporting, and maps a page (a string
 * resource id) plus an action code to an event id. getEventIdByPageId does the mapping and returns
 * null when no rule applies. onEvent and onEvent2 both call it, log the page, action and result,
 * and send the event only when an id was found. The two senders differ only in the label they
 * attach.
 */
package com.baidu.skeleton.stat;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.golf.R;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.util.LogUtils;

public class SimpleStatEvents {

    /**
     * Ids are six-digit strings grouped by leading digit: 1000xx, 2000xx, 3000xx and a lone
     * 900000. The string value is what gets sent, so changing a value changes what is reported,
     * while renaming a constant does not.
     */
    public final static String EVENT_100000 = "100000";

    public final static String EVENT_100001 = "100001";

    public final static String EVENT_100002 = "100002";

    public final static String EVENT_100003 = "100003";

    public final static String EVENT_100004 = "100004";

    public final static String EVENT_100005 = "100005";

    public final static String EVENT_100006 = "100006";

    public final static String EVENT_100007 = "100007";

    public final static String EVENT_100008 = "100008";

    public final static String EVENT_100009 = "100009";

    public final static String EVENT_100010 = "100010";

    public final static String EVENT_100011 = "100011";

    public final static String EVENT_100012 = "100012";

    public final static String EVENT_100013 = "100013";

    public final static String EVENT_100014 = "100014";

    public final static String EVENT_100015 = "100015";

    public final static String EVENT_100016 = "100016";

    public final static String EVENT_100017 = "100017";

    public final static String EVENT_100018 = "100018";

    public final static String EVENT_100019 = "100019";

    public final static String EVENT_100020 = "100020";

    public final static String EVENT_100021 = "100021";

    public final static String EVENT_100022 = "100022";

    public final static String EVENT_100023 = "100023";

    public final static String EVENT_100024 = "100024";

    public final static String EVENT_100025 = "100025";

    public final static String EVENT_100026 = "100026";

    public final static String EVENT_100027 = "100027";

    public final static String EVENT_100028 = "100028";

    public final static String EVENT_100029 = "100029";

    public final static String EVENT_100030 = "100030";

    public final static String EVENT_100031 = "100031";

    public final static String EVENT_100032 = "100032";

    public final static String EVENT_100033 = "100033";

    public final static String EVENT_100034 = "100034";

    public final static String EVENT_100035 = "100035";

    public final static String EVENT_100036 = "100036";

    public final static String EVENT_100037 = "100037";

    public final static String EVENT_100038 = "100038";

    public final static String EVENT_100039 = "100039";

    /**
     * getEventIdByPageId returns this for ACTION_ON_SHARE_WECHAT_PERSON on the three home pages.
     */
    public final static String EVENT_100040 = "100040";

    /**
     * Returned for ACTION_ON_SHARE_WECHAT_CIRCLE on the home pages, so the circle share gets the
     * higher id of the pair.
     */
    public final static String EVENT_100041 = "100041";

    /**
     * Returned for ACTION_ON_SHARE_SINA_WEIBO on the home pages.
     */
    public final static String EVENT_100042 = "100042";

    public final static String EVENT_100043 = "100043";

    public final static String EVENT_100044 = "100044";

    public final static String EVENT_100045 = "100045";

    public final static String EVENT_100046 = "100046";

    public final static String EVENT_100047 = "100047";

    public final static String EVENT_100048 = "100048";

    public final static String EVENT_100049 = "100049";

    public final static String EVENT_100050 = "100050";

    public final static String EVENT_100051 = "100051";

    public final static String EVENT_100052 = "100052";

    public final static String EVENT_100053 = "100053";

    public final static String EVENT_100054 = "100054";

    public final static String EVENT_100055 = "100055";

    public final static String EVENT_100056 = "100056";

    public final static String EVENT_100057 = "100057";

    public final static String EVENT_100058 = "100058";

    public final static String EVENT_100059 = "100059";

    public final static String EVENT_100060 = "100060";

    /**
     * 200000 to 200005 are the ids getEventIdByPageId gives the news detail page, one for each
     * action code from 0 to 5.
     */
    public final static String EVENT_200000 = "200000";

    public final static String EVENT_200001 = "200001";

    public final static String EVENT_200002 = "200002";

    /**
     * Mapped from ACTION_ON_SHARE_WECHAT_PERSON (4), not from action 3, so the wechat pair is
     * crossed relative to the action numbering.
     */
    public final static String EVENT_200003 = "200003";

    /**
     * Mapped from ACTION_ON_SHARE_WECHAT_CIRCLE (3).
     */
    public final static String EVENT_200004 = "200004";

    public final static String EVENT_200005 = "200005";

    public final static String EVENT_200006 = "200006";

    public final static String EVENT_200007 = "200007";

    public final static String EVENT_200008 = "200008";

    public final static String EVENT_200009 = "200009";

    public final static String EVENT_200010 = "200010";

    public final static String EVENT_200011 = "200011";

    public final static String EVENT_200012 = "200012";

    public final static String EVENT_200013 = "200013";

    public final static String EVENT_200014 = "200014";

    public final static String EVENT_200015 = "200015";

    public final static String EVENT_200016 = "200016";

    public final static String EVENT_200017 = "200017";

    public final static String EVENT_200018 = "200018";

    public final static String EVENT_200019 = "200019";

    public final static String EVENT_200020 = "200020";

    public final static String EVENT_200021 = "200021";

    public final static String EVENT_200022 = "200022";

    public final static String EVENT_200023 = "200023";

    public final static String EVENT_200024 = "200024";

    public final static String EVENT_200025 = "200025";

    public final static String EVENT_200026 = "200026";

    public final static String EVENT_200027 = "200027";

    public final static String EVENT_200028 = "200028";

    public final static String EVENT_200029 = "200029";

    public final static String EVENT_200030 = "200030";

    public final static String EVENT_200031 = "200031";

    public final static String EVENT_200032 = "200032";

    public final static String EVENT_200033 = "200033";

    public final static String EVENT_200034 = "200034";

    public final static String EVENT_200035 = "200035";

    public final static String EVENT_200036 = "200036";

    public final static String EVENT_200037 = "200037";

    public final static String EVENT_200038 = "200038";

    public final static String EVENT_200039 = "200039";

    public final static String EVENT_200040 = "200040";

    public final static String EVENT_200041 = "200041";

    public final static String EVENT_200042 = "200042";

    public final static String EVENT_200043 = "200043";

    public final static String EVENT_200044 = "200044";

    public final static String EVENT_200045 = "200045";

    public final static String EVENT_200046 = "200046";

    public final static String EVENT_200047 = "200047";

    public final static String EVENT_200048 = "200048";

    public final static String EVENT_200049 = "200049";

    public final static String EVENT_200050 = "200050";

    public final static String EVENT_200051 = "200051";

    public final static String EVENT_200052 = "200052";

    public final static String EVENT_200053 = "200053";

    public final static String EVENT_200054 = "200054";

    public final static String EVENT_200055 = "200055";

    public final static String EVENT_200056 = "200056";

    public final static String EVENT_200057 = "200057";

    public final static String EVENT_200058 = "200058";

    public final static String EVENT_200059 = "200059";

    public final static String EVENT_200060 = "200060";

    public final static String EVENT_200061 = "200061";

    public final static String EVENT_200062 = "200062";

    public final static String EVENT_200063 = "200063";

    public final static String EVENT_200064 = "200064";

    public final static String EVENT_200065 = "200065";

    public final static String EVENT_200066 = "200066";

    public final static String EVENT_200067 = "200067";

    public final static String EVENT_200068 = "200068";

    public final static String EVENT_200069 = "200069";

    public final static String EVENT_200070 = "200070";

    public final static String EVENT_200071 = "200071";

    public final static String EVENT_200072 = "200072";

    public final static String EVENT_200073 = "200073";

    public final static String EVENT_200074 = "200074";

    public final static String EVENT_200075 = "200075";

    public final static String EVENT_200076 = "200076";

    public final static String EVENT_200077 = "200077";

    public final static String EVENT_200078 = "200078";

    public final static String EVENT_200079 = "200079";

    public final static String EVENT_200080 = "200080";

    public final static String EVENT_200081 = "200081";

    public final static String EVENT_200082 = "200082";

    /**
     * The score card detail page maps to this id for every action code, including values not
     * defined below.
     */
    public final static String EVENT_200083 = "200083";

    public final static String EVENT_200084 = "200084";

    public final static String EVENT_200085 = "200085";

    /**
     * None of the 3000xx ids is returned by getEventIdByPageId, so onEvent and onEvent2 never send
     * them.
     */
    public final static String EVENT_300000 = "300000";

    public final static String EVENT_300001 = "300001";

    public final static String EVENT_300002 = "300002";

    public final static String EVENT_300003 = "300003";

    public final static String EVENT_300004 = "300004";

    public final static String EVENT_300005 = "300005";

    public final static String EVENT_300006 = "300006";

    public final static String EVENT_300007 = "300007";

    public final static String EVENT_300008 = "300008";

    public final static String EVENT_300009 = "300009";

    public final static String EVENT_300010 = "300010";

    public final static String EVENT_300011 = "300011";

    public final static String EVENT_300012 = "300012";

    public final static String EVENT_300013 = "300013";

    public final static String EVENT_300014 = "300014";

    public final static String EVENT_300015 = "300015";

    public final static String EVENT_300016 = "300016";

    public final static String EVENT_300017 = "300017";

    /**
     * This id is also never returned by getEventIdByPageId.
     */
    public final static String EVENT_900000 = "900000";

    /**
     * Action codes passed alongside a page id. They select the event within a page's branch, and
     * in onEvent2 their decimal text becomes the reported label.
     */
    public final static int ACTION_ON_RESUME = 0;

    public final static int ACTION_ON_DESTROY = 1;

    /**
     * The home pages have no mapping for this code, as with resume and destroy. News detail maps
     * it to 200002, and the score card page to 200083.
     */
    public final static int ACTION_ON_SHARE_BUTTON = 2;

    public final static int ACTION_ON_SHARE_WECHAT_CIRCLE = 3;

    public final static int ACTION_ON_SHARE_WECHAT_PERSON = 4;

    /**
     * Each share-target code maps to a different id per page group; for example, code 5 gives
     * 200005 on news detail and 100041 on the home pages.
     */
    public final static int ACTION_ON_SHARE_SINA_WEIBO = 5;

    /**
     * The outer switch picks the page and the inner switch the action. Using resource ids as case
     * labels requires the R.string fields to be final constants, which holds for an application
     * module's R class.
     */
    public static String getEventIdByPageId(int pageId, int action) {
        // Stays null for any page or action without a rule, such as (R.string.home_hot,
        // ACTION_ON_RESUME) or any unlisted page id.
        String eventId = null;
        switch (pageId) {
            // The action is not checked here, so resume, destroy and share all give 200083.
            case R.string.score_card_detail_title:
                eventId = EVENT_200083;
                break;
            case R.string.news_detail:
                // Each of the six actions has its own id; for example, action 2 gives 200002 and
                // action 5 gives 200005.
                switch (action) {
                    case ACTION_ON_RESUME:
                        eventId = EVENT_200000;
                        break;
                    case ACTION_ON_DESTROY:
                        eventId = EVENT_200001;
                        break;
                    case ACTION_ON_SHARE_BUTTON:
                        eventId = EVENT_200002;
                        break;
                    case ACTION_ON_SHARE_WECHAT_CIRCLE:
                        eventId = EVENT_200004;
                        break;
                    case ACTION_ON_SHARE_WECHAT_PERSON:
                        eventId = EVENT_200003;
                        break;
                    case ACTION_ON_SHARE_SINA_WEIBO:
                        eventId = EVENT_200005;
                        break;
                    // Unknown action codes on this page leave eventId null.
                    default:
                        break;
                }
                break;
            // The three home tabs fall through to one shared rule, so they report identical ids
            // and cannot be told apart by event id.
            case R.string.home_square:
            case R.string.home_follow:
            case R.string.home_hot:
                // Only the three share targets are mapped here; for example,
                // (R.string.home_follow, 3) gives 100040.
                switch (action) {
                    case ACTION_ON_SHARE_WECHAT_CIRCLE:
                        eventId = EVENT_100040;
                        break;
                    case ACTION_ON_SHARE_WECHAT_PERSON:
                        eventId = EVENT_100039;
                        break;
                    case ACTION_ON_SHARE_SINA_WEIBO:
                        eventId = EVENT_100041;
                        break;
                    default:
                        break;
                }
                break;

            // Any other page id, including 0 or an unrelated resource, yields null.
            default:
                break;
        }

        // Callers must handle null, and both senders below treat it as nothing to send.
        return eventId;
    }

    public static void onEvent(Context context, int pageId, int action) {
        String eventId = getEventIdByPageId(pageId, action);

        // Logged before the check, so unmapped pairs still appear in the log with eventId=null.
        LogUtils.d("pageId=" + pageId + ",actionId=" + action + ",eventId=" + eventId);

        // TextUtils.isEmpty also covers null, and no current mapping returns an empty string.
        if (!TextUtils.isEmpty(eventId)) {
            // The event id is passed as both the id and the label, so each event always carries a
            // single label value.
            StatService.onEvent(context, eventId, eventId);
        }
    }

    /**
     * Same lookup and logging as onEvent; only the label differs.
     */
    public static void onEvent2(Context context, int pageId, int action) {
        String eventId = getEventIdByPageId(pageId, action);

        LogUtils.d("pageId=" + pageId + ",actionId=" + action + ",eventId=" + eventId);

        if (!TextUtils.isEmpty(eventId)) {
            // The label is the action code as text, so sharing news to Weibo sends id 200005 with
            // label "5". This separates actions that share one id, such as all actions on the
            // score card page.
            StatService.onEvent(context, eventId, String.valueOf(action));
        }
    }

}

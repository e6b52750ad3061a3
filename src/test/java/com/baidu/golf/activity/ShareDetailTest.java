/*
 * Robolectric test of the detail screen of post 5002: the post is the list's first adapter view,
 * and comments follow as rows. Through that one post view and the list, it likes, follows and
 * unfollows after a confirm, replies to another user's comment, and deletes its own reply. It then
 * collects the post twice and unlikes, checking the server's kept tables or toasts after each
 * step.
 */
package com.baidu.golf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.golf.R;
import com.baidu.golf.fragment.FeedTestCase;
import com.baidu.golf.utils.SharePreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J10: a post's detail: the post with all its comments and the actions of a feed row. */
public class ShareDetailTest extends FeedTestCase {

    @Test
    public void detailShowsCommentsAndActsLikeARow() throws Exception {
        MainActivity main = signUpAndOpenMain("reader");
        // Quoted so it matches the user id as a JSON string in kept rows.
        String me = "\"" + SharePreferencesUtils.getInstance().getUserId() + "\"";
        CenterShareDetailActivity.startActivity(main, "5002");
        CenterShareDetailActivity detail = Robolectric.buildActivity(CenterShareDetailActivity.class, nextStarted())
                .setup().get();
        ListView list = list(detail.getWindow().getDecorView());
        // The post view is built once and reused, so every later click and check goes through this
        // same view.
        View post = list.getAdapter().getView(0, null, list);
        waitUntil("post", () -> texts(post).contains("第一次打出 150 码，开心"));
        assertTrue(texts(post).contains("李雪|7号铁|全挥杆|150码|第一次打出 150 码，开心|上海佘山国际高尔夫俱乐部|"));
        assertEquals("[评论|张伟教练:进步很快，保持节奏|]", rows(list).toString());

        post.findViewById(R.id.like).performClick();
        // The wait ends when the like button is enabled again after the click.
        waitUntil("liked", () -> post.findViewById(R.id.like).isEnabled());
        assertTrue(kept("share_supports", "\"5002\"", me));

        post.findViewById(R.id.follow).performClick();
        waitUntil("followed", () -> kept("follows", "\"100002\"", me));
        post.findViewById(R.id.follow).performClick(); // now "unfollow", after a confirm
        // left_button confirms the dialog here, both for unfollow and for delete below.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();
        waitUntil("unfollowed", () -> !kept("follows", "\"100002\"", me));

        // The first data row is the coach's comment, so a click prepares a reply, and the input
        // hint names the commenter.
        list.performItemClick(null, list.getHeaderViewsCount(), 0); // someone else's comment: reply
        EditText input = (EditText) detail.findViewById(R.id.comMessage);
        assertEquals("回复张伟教练:", input.getHint().toString());
        input.setText("谢谢指点");
        detail.findViewById(R.id.send).performClick();
        waitUntil("reply shown", () -> rows(list).size() == 2);
        // The new reply is listed first, above the older comment.
        assertEquals("[评论|reader回复张伟教练:谢谢指点|, 张伟教练:进步很快，保持节奏|]", rows(list).toString());
        // The stored comment must be marked as a reply and carry the replied user's id, 100003.
        assertTrue(kept("share_comments", "谢谢指点", me, "\"is_reply\":\"1\"", "\"reply_uid\":\"100003\""));

        // After the reply, the first data row is the reader's own, so the same click asks to
        // delete it.
        list.performItemClick(null, list.getHeaderViewsCount(), 0); // one's own: delete after a confirm
        ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();
        waitUntil("reply deleted", () -> rows(list).size() == 1 && !kept("share_comments", "谢谢指点"));

        post.findViewById(R.id.more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        // The post is not the reader's, so the more sheet hides the delete entry.
        assertEquals(View.GONE, more.findViewById(R.id.delete_video).getVisibility());
        more.findViewById(R.id.collect).performClick();
        waitUntil("collected", () -> "收藏成功|".equals(lastToast()));
        post.findViewById(R.id.more).performClick();
        // A second collect must give the already-collected toast instead of success.
        ShadowDialog.getLatestDialog().findViewById(R.id.collect).performClick();
        waitUntil("collected already", () -> "已收藏|".equals(lastToast()));

        post.findViewById(R.id.like).performClick();
        waitUntil("unliked", () -> !kept("share_supports", "\"5002\"", me));
    }
}

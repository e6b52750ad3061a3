/*
 * Shows one shared video post with its author, tags, time, likers and comments, and lets the user
 * follow the author, like, collect, share, comment, reply and delete their own comments. The share
 * id arrives as an intent extra from startActivity. loadXml reads it and inflates the list header,
 * init binds the header and input views to the listeners, and setData builds the dialogs and sends
 * the share_detail request. Its response fills mShareInfoBean, and initData draws it. Until that
 * happens, every listener that checks mShareInfoBean does nothing. Likes and follows change local
 * state before their POST and undo it on failure; comment additions and deletions change the list
 * only after the server accepts them.
 */
package com.baidu.golf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.adapter.CenterShareDetailCommentAdapter;
import com.baidu.golf.adapter.HomePageFavorGridAdapter;
import com.baidu.golf.bean.CommentInfo;
import com.baidu.golf.bean.ShareInfoBean;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.utils.DisplayUtil;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.widget.AvasterPictureView;
import com.baidu.golf.widget.CustomDialog;
import com.baidu.golf.widget.CustomMoreDialog;
import com.baidu.golf.widget.GenderTextView;
import com.baidu.golf.widget.ListViewRefreshWrap;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Date;

import library.PullToRefreshBase;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * Relies on inherited members that are not declared here (mContext, spUtils, mHttpUtils,
 * bitmapUtils, loadingDialog, httpHandler, PAGE_TITLE, showText). Each request method below stores
 * its handle in the same httpHandler field, so only the most recent request stays reachable
 * through it.
 */
public class CenterShareDetailActivity extends BaseActivity {

    /**
     * Set from the "shareId" extra and used three ways: to fetch the detail, as share_id on newly
     * built comments, and as the id sent when collecting.
     */
    private String mShareId;

    /**
     * Created once in loadXml. initData reuses it to turn the post's add_time into relative text.
     */
    private PrettyTime mPrettyTime;

    /**
     * Inflated with no parent and attached as a list header in init, so every header widget
     * scrolls together with the comments.
     */
    private View mHeaderView;

    private AvasterPictureView avasterPictureView;

    private GenderTextView nickName;

    private TextView follow, more;

    private ImageView img;

    /**
     * first, second and third show club_class, swing and yards. initData hides each one whose
     * value is empty.
     */
    private TextView first, second, third, describe, address, time, like,
            like_num, comment, share;

    private ImageView play;

    /**
     * mUid is the author's uid, copied in initData and used when following. mType is "1" for
     * adding and "2" for deleting, and it is sent as the type of ActionComment.
     */
    private String mUid, mType;

    private GridView likeGridView;

    private ListViewRefreshWrap mListViewRefreshWrap;

    private HomePageFavorGridAdapter likeGridAdapter;

    private CenterShareDetailCommentAdapter mCenterShareDetailCommentAdapter;

    private CustomDialog cancleAttentionDialog, deleteCommentDialog;

    private CustomMoreDialog collecDialog;

    private TextView sendMess;

    private EditText contentEditText;

    private String mCommentId = " ";

    /**
     * When true, the next send builds a reply to mCommentInfo instead of a new top-level comment.
     * Only hideInputManager sets it back to false.
     */
    private boolean isReply = false;

    /**
     * Null until the first share_detail response parses, which is why every listener checks it
     * before acting.
     */
    private ShareInfoBean mShareInfoBean;

    /**
     * The comment most recently tapped in the list. It is the reply target when isReply is set and
     * the deletion target for the delete dialog.
     */
    private CommentInfo mCommentInfo = new CommentInfo();

    /**
     * Index of the tapped comment inside the adapter's list, with header rows already subtracted.
     * ActionComment uses it only to remove a deleted row.
     */
    private int mPosition;

    /**
     * Entry point for other screens. The "shareId" key must match the key read in getIntenExtra.
     */
    public static void startActivity(Context context, String shareId) {
        Intent intent = new Intent(context, CenterShareDetailActivity.class);
        intent.putExtra("shareId", shareId);
        context.startActivity(intent);
    }

    /**
     * Also resets the comment state so the screen opens in add mode ("1") with an empty comment
     * id.
     */
    public void getIntenExtra() {
        mShareId = getIntent().getStringExtra("shareId");
        mCommentId = "";
        mType = "1";
    }

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_center_share_detail);
        getIntenExtra();
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.include_homepage_header_item,
                null);
        mPrettyTime = new PrettyTime();
    }

    @Override
    public void init() {
        PAGE_TITLE = "发布视频详情";
        mListViewRefreshWrap = (ListViewRefreshWrap) findViewById(R.id.pull_refresh_list);
        // Pull is allowed only from the bottom end of the list.
        mListViewRefreshWrap.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mCenterShareDetailCommentAdapter = new CenterShareDetailCommentAdapter(mContext);
        // The header is added before the adapter is set. Header rows still count in item
        // positions, so onCommentItemClickListener subtracts the header count.
        mListViewRefreshWrap.addHeaderView(mHeaderView, false);
        mListViewRefreshWrap.setAdapter(mCenterShareDetailCommentAdapter);

        likeGridView = (GridView) mHeaderView.findViewById(R.id.gridView);
        likeGridAdapter = new HomePageFavorGridAdapter(mContext);
        likeGridView.setAdapter(likeGridAdapter);

        contentEditText = (EditText) findViewById(R.id.comMessage);
        sendMess = (TextView) findViewById(R.id.send);
        sendMess.setOnClickListener(sendCommentClickListener);

        avasterPictureView = (AvasterPictureView) mHeaderView.findViewById(R.id.img_head_portrait);
        nickName = (GenderTextView) mHeaderView.findViewById(R.id.nickname);
        follow = (TextView) mHeaderView.findViewById(R.id.follow);
        more = (TextView) mHeaderView.findViewById(R.id.more);
        img = (ImageView) mHeaderView.findViewById(R.id.img);
        first = (TextView) mHeaderView.findViewById(R.id.first);
        second = (TextView) mHeaderView.findViewById(R.id.second);
        third = (TextView) mHeaderView.findViewById(R.id.third);
        describe = (TextView) mHeaderView.findViewById(R.id.describe);
        address = (TextView) mHeaderView.findViewById(R.id.address);
        time = (TextView) mHeaderView.findViewById(R.id.time);
        like = (TextView) mHeaderView.findViewById(R.id.like);
        like_num = (TextView) mHeaderView.findViewById(R.id.like_num);
        comment = (TextView) mHeaderView.findViewById(R.id.comment);
        // The header's comment button is hidden on this screen; comments are entered through the
        // bottom input box instead.
        comment.setVisibility(View.GONE);
        share = (TextView) mHeaderView.findViewById(R.id.share);
        play = (ImageView) mHeaderView.findViewById(R.id.play);

        // Avatar and nickname taps only clear pending reply/delete state through setEmptytext;
        // they do not open any other screen.
        avasterPictureView.setOnClickListener(headerViewClickListener);
        follow.setOnClickListener(followClickListener);
        nickName.setOnClickListener(headerViewClickListener);
        more.setOnClickListener(collectClickListener);
        img.setOnClickListener(videoClickListener);
        play.setOnClickListener(videoClickListener);
        like.setOnClickListener(likeClickListener);
        share.setOnClickListener(shareClickListener);
        like_num.setOnClickListener(likeNumClickListener);
        mListViewRefreshWrap.setOnItemClickListener(onCommentItemClickListener);
        likeGridView.setOnItemClickListener(onLikeItemClickListener);
    }

    /**
     * Cancels any pending reply or delete selection when the header is tapped, so the next send
     * counts as a new comment.
     */
    View.OnClickListener headerViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mShareInfoBean != null) {
                setEmptytext();
            }
        }
    };

    View.OnClickListener followClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mShareInfoBean != null) {
                setEmptytext();
                // Not following ("0") follows at once: the status is set to "1" optimistically,
                // then the request is sent with type "1". Any other status asks for confirmation
                // first, and unfollowing happens in cancleAttentionDialogListerner.
                if (mShareInfoBean.user.follow_status.equals("0")) {
                    mShareInfoBean.user.follow_status = "1";
                    attentionApi(mUid, "1");
                } else {
                    if (!isFinishing()) {
                        cancleAttentionDialog.show();
                    }
                }
            }
        }
    };

    View.OnClickListener collectClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mShareInfoBean != null) {
                setEmptytext();
                if (!isFinishing()) {
                    // The dialog is created in setData. The mShareInfoBean guard ensures setData
                    // has already run by the time this line is reached.
                    collecDialog.show(false);
                }
            }
        }
    };

    View.OnClickListener videoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mShareInfoBean != null) {
                setEmptytext();
                // Passes the share id and video url from the parsed bean. The final false is
                // forwarded unchanged to the player screen.
                VideoPlayPortraitActivity.startActivity(mContext, mShareInfoBean.share_id,
                        mShareInfoBean.video_url, false);
            }
        }
    };

    View.OnClickListener sendCommentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Text is trimmed, so a box holding only spaces gets the prompt toast instead of a
            // request.
            if (mShareInfoBean != null) {
                String content = contentEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    if (isReply) {
                        // Both a new comment and a reply are sent with type "1". Only the built
                        // CommentInfo differs: a reply carries the target's comment_id and
                        // reply_user.
                        ActionComment(mPosition, replyCommentInfo(content, mCommentInfo), "1");
                    } else {
                        ActionComment(mPosition, addCommentInfo(content), "1");
                    }
                    // Clears the box and the reply flag right after sending. If the request later
                    // fails, ActionComment puts the text back.
                    hideInputManager();
                } else {
                    PublicUtils.showText(mContext, "写点什么");
                }
            }
        }
    };

    View.OnClickListener likeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mShareInfoBean != null) {
                // The current user is rebuilt from the JSON stored in spUtils, so that their entry
                // can be added to or found in the liker grid.
                UserCommonBean userBean = JSONObject.parseObject(spUtils.getUserJson(),
                        UserCommonBean.class);
                // Any status other than "0" counts as liked, so this tap unlikes. The count drops
                // by one and the user's first matching grid entry is removed. Example: like_num
                // "5" becomes "4".
                if (!mShareInfoBean.support_status.equals("0")) {
                    mShareInfoBean.support_status = "0";
                    ActionLike(mShareInfoBean.share_id, "2");
                    int likeNum = Integer.parseInt(mShareInfoBean.like_num) - 1;
                    mShareInfoBean.like_num = String.valueOf(likeNum);
                    ArrayList<UserCommonBean> likeList = (ArrayList<UserCommonBean>) likeGridAdapter.listData;
                    // The loop stops right after the removal, so the for-each iterator is never
                    // advanced over the changed list.
                    for (UserCommonBean userCommonBean : likeList) {
                        if (userCommonBean.uid.equals(userBean.uid)) {
                            likeGridAdapter.listData.remove(userCommonBean);
                            break;
                        }
                    }

                } else {
                    mShareInfoBean.support_status = "1";
                    // Liking puts the user at the front of the grid and raises the count by one,
                    // for example from "5" to "6". The grid is redrawn only when ActionLike gets
                    // its response.
                    likeGridAdapter.listData.add(0, userBean);

                    int likeNum = Integer.parseInt(mShareInfoBean.like_num) + 1;
                    mShareInfoBean.like_num = String.valueOf(likeNum);
                    ActionLike(mShareInfoBean.share_id, "1");
                }
                // The like button stays disabled so repeated taps can't send overlapping requests.
                // Only a response or failure in ActionLike or a fresh initData enables it again.
                like.setEnabled(false);// 防止狂点。。。。
            }
        }
    };

    View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mShareInfoBean != null) {
                // Opens the share screen with the post's share_url and content. The middle
                // argument is a fixed title string.
                ShareNewDialogActivity.startActivity(mContext, mShareInfoBean.share_url, "百度高尔夫",
                        mShareInfoBean.content);
            }
        }
    };

    View.OnClickListener likeNumClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mShareInfoBean != null) {
                String shareId = mShareInfoBean.share_id;
                // The full liker list opens only when the bean carries a non-empty share_id.
                if (!PublicUtils.isEmpty(shareId)) {
                    HomePageLikeListActivity.startActivity(mContext, shareId);
                }
            }
        }
    };

    AdapterView.OnItemClickListener onCommentItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mShareInfoBean != null) {
                // Converts a list position into an adapter index by removing header rows. Example:
                // one header and a tap on position 3 give index 2, the third comment.
                int index = position - mListViewRefreshWrap.getRefreshableView().getHeaderViewsCount();
                mCommentInfo = (CommentInfo) mCenterShareDetailCommentAdapter.listData.get(index);
                mPosition = index;
                // Tapping one's own comment prepares a deletion (mType "2") and asks for
                // confirmation. Tapping anyone else's comment switches the input box to reply
                // mode, with the author's name in the hint.
                if (mCommentInfo.user.uid.equals(spUtils.getUserId())) { // 相等
                    mType = "2";
                    if (!isFinishing()) {
                        hideInputManager();
                        deleteCommentDialog.show();
                    }
                } else {
                    mType = "1";
                    isReply = true;
                    contentEditText.setHint("回复" + mCommentInfo.user.real_name + ":");
                    showInputManager();
                }
            }
        }
    };

    AdapterView.OnItemClickListener onLikeItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 of the grid is ignored and the rest are shifted by one. Example: position
            // 1 opens the user at listData index 0.
            if (mShareInfoBean != null && position > 0) {
                UserCommonBean userBean = (UserCommonBean) likeGridAdapter.listData.get(position - 1);
                CenterUserActionFragmentActivity.startActivity(mContext, 0, userBean.uid);
            }
        }
    };

    CustomDialog.onClickListerner cancleAttentionDialogListerner = new CustomDialog.onClickListerner() {

        @Override
        public void onClickRight() {
        }

        @Override
        public void onClickLeft() {
            // Left button confirms the unfollow. Status is set to "0" first, then the request is
            // sent with type "2". On failure, attentionApi sets the status back to "1".
            mShareInfoBean.user.follow_status = "0";
            attentionApi(mShareInfoBean.user.uid, "2");
        }
    };

    CustomDialog.onClickListerner deleteCommentDialogListerner = new CustomDialog.onClickListerner() {

        @Override
        public void onClickRight() {
        }

        @Override
        public void onClickLeft() {
            // Sends the deletion chosen in onCommentItemClickListener, using the comment, index
            // and mType stored at that tap.
            ActionComment(mPosition, mCommentInfo, mType);
        }
    };

    CustomMoreDialog.onDialogClickListener collecDialogClickListener = new CustomMoreDialog.onDialogClickListener() {

        @Override
        public void collectClickListener() {
            // Collects the post by the id from the intent, not by the id in the parsed bean.
            addCollect(mShareId);
        }

        @Override
        public void deleteVideoClickListener() {
        }

        @Override
        public void cancleClickListerner() {
        }
    };

    /**
     * Builds the three dialogs before starting the detail request. Listeners that show dialogs are
     * guarded by mShareInfoBean, and that field can only be set after this request returns.
     */
    @Override
    public void setData() {
        cancleAttentionDialog = new CustomDialog(mContext, R.style.dialog_fragment,
                cancleAttentionDialogListerner);
        cancleAttentionDialog.setTitle(getString(R.string.cancle_attention_title));
        cancleAttentionDialog.setLeftTitle(getString(R.string.cancle_attention_left));
        cancleAttentionDialog.setRightTitle(getString(R.string.cancle_attention_right));

        deleteCommentDialog = new CustomDialog(mContext, R.style.dialog_fragment,
                deleteCommentDialogListerner);
        deleteCommentDialog.setTitle(getString(R.string.delete_comment_title));
        deleteCommentDialog.setLeftTitle(getString(R.string.delete_comment_left));
        deleteCommentDialog.setRightTitle(getString(R.string.delete_comment_right));

        collecDialog = new CustomMoreDialog(mContext, R.style.dialog_fragment,
                collecDialogClickListener);

        shareDetailInfo(mShareId);
    }

    @Override
    public void onClick(int id) {
    }

    /**
     * Fills the header from a parsed bean. The liker grid and the comment list are replaced rather
     * than appended, so calling it again redraws the screen from the new data.
     */
    public void initData(ShareInfoBean shareBean) {
        UserCommonBean user = shareBean.user;
        mUid = user.uid;
        avasterPictureView.setUser(user, true);
        nickName.setGenderText(user.real_name, user.gender);
        // The follow button is hidden on one's own post and whenever the status is not "0". So
        // setFollowStatus below only ever receives "0" from this call.
        if (spUtils.getUserId().equals(shareBean.user.uid)
                || (!shareBean.user.follow_status.equals("0"))) {
            follow.setVisibility(View.GONE);
        } else {
            follow.setVisibility(View.VISIBLE);
            setFollowStatus(follow, shareBean.user.follow_status);
        }

        // The callback only delegates to the default behaviour; the image is loaded into img from
        // pic_url.
        bitmapUtils.display(img, shareBean.pic_url, new DefaultBitmapLoadCallBack<View>() {

            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                super.onLoadCompleted(container, uri, bitmap, config, from);
            }
        });

        // Each of the next blocks shows its view with the value when the value is non-empty, and
        // hides it with GONE otherwise, so empty tags take up no space.
        if (!PublicUtils.isEmpty(shareBean.club_class)) {
            first.setVisibility(View.VISIBLE);
            first.setText(shareBean.club_class);
        } else {
            first.setVisibility(View.GONE);
        }

        if (!PublicUtils.isEmpty(shareBean.swing)) {
            second.setVisibility(View.VISIBLE);
            second.setText(shareBean.swing);
        } else {
            second.setVisibility(View.GONE);
        }

        PublicUtils.log("yards:" + shareBean.yards);
        if (!PublicUtils.isEmpty(shareBean.yards)) {
            third.setVisibility(View.VISIBLE);
            third.setText(shareBean.yards + "码");
        } else {
            third.setVisibility(View.GONE);
        }

        if (!PublicUtils.isEmpty(shareBean.content)) {
            describe.setVisibility(View.VISIBLE);
            describe.setText(shareBean.content);
        } else {
            describe.setVisibility(View.GONE);
        }

        if (!PublicUtils.isEmpty(shareBean.pub_loc)) {
            address.setVisibility(View.VISIBLE);
            address.setText(shareBean.pub_loc);
            // The 20dp left padding separates the time from the address. Without an address the
            // time sits flush left.
            time.setPadding(DisplayUtil.dip2px(mContext, 20), 0, 0, 0);
        } else {
            address.setVisibility(View.GONE);
            time.setPadding(0, 0, 0, 0);
        }

        // add_time is parsed as epoch milliseconds, because Date(long) takes milliseconds. All
        // whitespace is then stripped from the relative text, so "a b c" becomes "abc".
        Long longtime = Long.parseLong(shareBean.add_time);
        String leve = mPrettyTime.format(new Date(longtime));
        leve = leve.replaceAll("\\s*", "");
        time.setText(leve);

        // The count label appears only from 9 likes upward. For example, like_num "12" shows "12",
        // and "4" makes it INVISIBLE, which keeps its space. With no likers, both views are GONE.
        if (shareBean.like_list != null && shareBean.like_list.size() > 0) {
            likeGridView.setVisibility(View.VISIBLE);
            likeGridAdapter.addAll(shareBean.like_list, true);
            if (Integer.parseInt(shareBean.like_num) >= 9) {
                like_num.setVisibility(View.VISIBLE);
                like_num.setText(shareBean.like_num);
            } else {
                like_num.setVisibility(View.INVISIBLE);
            }
        } else {
            likeGridView.setVisibility(View.GONE);
            like_num.setVisibility(View.GONE);
        }
        // Re-enables the like button that likeClickListener disables, in case a fresh load arrives
        // while a like request is pending.
        like.setEnabled(true);// 防止狂点。。。。
        setLikeStatus(like, shareBean.support_status);
        mCenterShareDetailCommentAdapter.addAll(shareBean.comment_list, true);
    }

    /**
     * Maps "0", "1" and "2" to three end-side icons. Any other value leaves the current icon in
     * place.
     */
    private void setFollowStatus(TextView follow, String attentionStatus) {
        if (attentionStatus.equals("0")) {
            follow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_attention_add, 0);
        } else if (attentionStatus.equals("1")) {
            follow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_attention_keep, 0);
        } else if (attentionStatus.equals("2")) {
            follow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_attention_each, 0);
        }
    }

    /**
     * "0" shows the plain icon. Every other value shows the green icon, matching the rule in
     * likeClickListener that anything not "0" counts as liked.
     */
    private void setLikeStatus(TextView like, String likeStatus) {
        if (likeStatus.equals("0")) {
            like.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_like, 0);
        } else {
            like.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_like_green, 0);
        }
    }

    /**
     * Formats the count into the string resource, then colours the first occurrence of the count
     * text. Example: count "12" colours two characters starting where "12" is first found.
     */
    public void setCommentMoreHint(TextView commentTV, String commentCount) {
        String commentStr = mContext.getString(R.string.comment_more_detail, commentCount);
        int startIndex = commentStr.indexOf(commentCount);
        SpannableStringBuilder spanStrBuilder = new SpannableStringBuilder(commentStr);
        spanStrBuilder.setSpan(
                new ForegroundColorSpan(mContext.getResources().getColor(R.color.green_normal)),
                startIndex, startIndex + commentCount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        commentTV.setText(spanStrBuilder);
    }

    /**
     * A new top-level comment has an empty comment_id and is_reply "0". The author comes from the
     * stored user JSON so the list row can be drawn without a refetch.
     */
    private CommentInfo addCommentInfo(String content) {
        CommentInfo commentInfo = new CommentInfo();
        commentInfo.comment_id = "";
        commentInfo.share_id = mShareId;
        commentInfo.is_reply = "0";
        commentInfo.content = content;
        UserCommonBean userBean = JSONObject.parseObject(spUtils.getUserJson(),
                UserCommonBean.class);
        commentInfo.user = userBean;
        return commentInfo;
    }

    /**
     * A reply reuses the target's comment_id, which is what the server receives as comment_id, and
     * records the target's author as reply_user.
     */
    private CommentInfo replyCommentInfo(String content, CommentInfo target) {
        CommentInfo commentInfo = new CommentInfo();
        commentInfo.comment_id = target.comment_id;
        commentInfo.share_id = mShareId;
        commentInfo.is_reply = "1";
        commentInfo.content = content;
        UserCommonBean userBean = JSONObject.parseObject(spUtils.getUserJson(),
                UserCommonBean.class);
        commentInfo.user = userBean;
        commentInfo.reply_user = target.user;
        return commentInfo;
    }

    /**
     * Runs a GET for the post and closes the loading dialog on both outcomes. A non-zero errno
     * leaves the screen empty with no message.
     */
    public void shareDetailInfo(final String shareId) {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", IApplication.getCookieInstance());
        // The cache expiry is set to 1000 * 5 = 5000 ms on the shared HttpUtils instance, so it
        // also applies to later requests made through it.
        mHttpUtils.configCurrentHttpCacheExpiry(1000 * 5);
        params.addQueryStringParameter("action", "share_detail");
        params.addQueryStringParameter("share_id", shareId);
        httpHandler = mHttpUtils.send(HttpRequest.HttpMethod.GET, IApplication.getHost, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        loadingDialog.close();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        PublicUtils.log("ShareDetailInfo:" + responseInfo.result);
                        loadingDialog.close();
                        JSONObject jsonObject = JSONObject.parseObject(responseInfo.result.trim());
                        if (jsonObject.getString("errno").equals("0")) {
                            try {
                                // A parse or drawing failure is caught here and shown as a toast.
                                // In that case mShareInfoBean may already be set while the header
                                // stays partly filled.
                                mShareInfoBean = JSONObject.parseObject(
                                        jsonObject.getString("data"), ShareInfoBean.class);
                                initData(mShareInfoBean);
                            } catch (Exception e) {
                                showText(R.drawable.toast_error, "视频不存在");
                            }
                        }
                    }
                });
    }

    /**
     * The caller has already flipped follow_status locally; this only sends it. Type "1" follows
     * and "2" unfollows.
     */
    public void attentionApi(final String uid, final String followStatus) {
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", IApplication.getCookieInstance());
        params.addBodyParameter("action", "follow");
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("type", followStatus);
        httpHandler = mHttpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Undoes the optimistic change: a failed follow ("1") goes back to "0",
                        // and a failed unfollow ("2") goes back to "1".
                        mShareInfoBean.user.follow_status = followStatus.equals("1") ? "0" : "1";
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject jsonObject = JSONObject.parseObject(responseInfo.result.trim());
                        if (jsonObject.getString("errno").equals("0")) {
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
                                    new Intent("RefreshAttention"));
                            // The icon is redrawn only on success. Other screens learn of the
                            // change through the local "RefreshAttention" broadcast.
                            setFollowStatus(follow, mShareInfoBean.user.follow_status);
                        }
                    }
                });
    }

    /**
     * Type "1" posts a new comment or reply, and type "2" deletes commentInfo. The list changes
     * only after errno "0".
     */
    public void ActionComment(final int position, final CommentInfo commentInfo, final String type) {
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", IApplication.getCookieInstance());
        params.addBodyParameter("action", "comment");
        params.addBodyParameter("share_id", commentInfo.share_id);
        params.addBodyParameter("content", commentInfo.content);
        params.addBodyParameter("comment_id", commentInfo.comment_id);
        params.addBodyParameter("type", type);
        httpHandler = mHttpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showText(R.drawable.toast_error, "评论失败");
                        // Restores the text of a failed add only when the box is still empty, so
                        // text the user has typed since then is not overwritten.
                        if (type.equals("1") && contentEditText.getText().length() == 0) {
                            contentEditText.setText(commentInfo.content);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        PublicUtils.log("onSuccess:" + responseInfo.result);
                        JSONObject jsonObject = JSONObject.parseObject(responseInfo.result.trim());
                        if (jsonObject.getString("errno").equals("0")) {
                            LocalBroadcastManager
                                    .getInstance(mContext)
                                    .sendBroadcast(
                                            new Intent("RefreshComment"));
                            // The server's data field is taken as the new comment id. The comment
                            // is inserted at index 0, so the newest comment appears at the top.
                            if (type.equals("1")) {
                                String commentId = jsonObject.getString("data");
                                commentInfo.comment_id = commentId;
                                mCenterShareDetailCommentAdapter.listData.add(0, commentInfo);
                            } else {
                                // Deletion removes by the stored index, so the list must not have
                                // shifted since the tap that set mPosition.
                                mCenterShareDetailCommentAdapter.listData.remove(position);
                            }
                            mCenterShareDetailCommentAdapter.notifyDataSetChanged();
                        } else {
                            showText(R.drawable.toast_error, "评论失败");
                        }
                    }
                });
    }

    /**
     * Puts the input back into add mode with no hint. isReply is left unchanged.
     */
    public void setEmptytext() {
        mCommentId = "";
        mType = "1";// 默认为添加
        contentEditText.setHint("");
    }

    /**
     * Called after likeClickListener has already changed support_status, like_num and the grid.
     * Type "1" likes and "2" unlikes.
     */
    public void ActionLike(final String shareId, final String type) {
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", IApplication.getCookieInstance());
        params.addBodyParameter("action", "share_support");
        params.addBodyParameter("share_id", shareId);
        params.addBodyParameter("type", type);
        httpHandler = mHttpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        rollbackLike(type);
                        showText(R.drawable.toast_error, "点赞失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Re-enabled as soon as any response arrives. On failure, rollbackLike
                        // re-enables it instead.
                        like.setEnabled(true);// 防止狂点。。。。
                        JSONObject jsonObject = JSONObject.parseObject(responseInfo.result.trim());
                        if (jsonObject.getString("errno").equals("0")) {
                            if (likeGridAdapter.listData != null
                                    && likeGridAdapter.listData.size() > 0) {
                                likeGridView.setVisibility(View.VISIBLE);
                                // Here the count label is the grid's own list size, not like_num.
                                // Example: 10 entries show "10", and 3 entries make the label
                                // INVISIBLE.
                                if (likeGridAdapter.listData.size() >= 9) {
                                    like_num.setVisibility(View.VISIBLE);
                                    like_num.setText("" + likeGridAdapter.listData.size());
                                } else {
                                    like_num.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                likeGridView.setVisibility(View.GONE);
                                like_num.setVisibility(View.GONE);
                            }
                            setLikeStatus(like, mShareInfoBean.support_status);
                            LocalBroadcastManager
                                    .getInstance(getApplicationContext())
                                    .sendBroadcast(
                                            new Intent("RefreshLike"));
                            likeGridAdapter.notifyDataSetChanged();
                        } else {
                            rollbackLike(type);
                            showText(R.drawable.toast_error, "点赞失败");
                        }
                    }
                });
    }

    /**
     * Reverses the local change for the given request type. A failed like ("1") removes the user
     * again and lowers the count, for example "6" back to "5". A failed unlike re-inserts the user
     * at the front and raises the count.
     */
    private void rollbackLike(String type) {
        UserCommonBean userBean = JSONObject.parseObject(spUtils.getUserJson(),
                UserCommonBean.class);
        int likeNum = Integer.parseInt(mShareInfoBean.like_num);
        if (type.equals("1")) {
            mShareInfoBean.support_status = "0";
            mShareInfoBean.like_num = String.valueOf(likeNum - 1);
            ArrayList<UserCommonBean> likeList = (ArrayList<UserCommonBean>) likeGridAdapter.listData;
            for (UserCommonBean userCommonBean : likeList) {
                if (userCommonBean.uid.equals(userBean.uid)) {
                    likeGridAdapter.listData.remove(userCommonBean);
                    break;
                }
            }
        } else {
            mShareInfoBean.support_status = "1";
            mShareInfoBean.like_num = String.valueOf(likeNum + 1);
            likeGridAdapter.listData.add(0, userBean);
        }
        like.setEnabled(true);// 防止狂点。。。。
        likeGridAdapter.notifyDataSetChanged();
    }

    public void addCollect(final String shareId) {
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", IApplication.getCookieInstance());
        params.addBodyParameter("action", "add_collection");
        params.addBodyParameter("share_id", shareId);
        httpHandler = mHttpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject jsonObject = JSONObject.parseObject(responseInfo.result.trim());
                        String errno = jsonObject.getString("errno");
                        // errno "0" reports success. "11100" gets its own message, and every other
                        // value shows a generic server error. A network failure shows nothing.
                        if (errno.equals("0")) {
                            showText(R.drawable.toast_success, "收藏成功");
                        } else if (errno.equals("11100")) {
                            showText(R.drawable.toast_error, "已收藏");
                        } else {
                            showText(R.drawable.toast_error, "服务器异常");
                        }
                    }
                });
    }

    /**
     * 显示键盘
     */
    public void showInputManager() {
        // showSoftInput only opens the keyboard, so an already open keyboard stays open.
        contentEditText.requestFocus();
        ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(contentEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 隐藏键盘
     */
    public void hideInputManager() {
        // Also resets the reply state and hint, so a send always returns the box to add mode. Any
        // exception is swallowed, including the one raised when no view has focus and
        // getCurrentFocus returns null.
        try {
            contentEditText.setText("");
            contentEditText.setHint("说点什么");
            mCommentId = "";
            isReply = false;
            ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }
}

/*
 * Shows a paged list of the latest shared videos with pull-to-refresh, and lets the user follow
 * authors, like, comment, reply, delete comments, collect, share and delete videos from each row.
 * getLatestVideo fetches 20 items at a time from a start timestamp. A first load or pull-down
 * replaces the list, and a pull-up or load-more appends to it. Row taps arrive through
 * itemAllClick, which stores the row position, share id and comment in fields that the dialogs and
 * the send button read later. Each POST helper updates the adapter's data on success and may send
 * local broadcasts. The receiver registered in init reloads the first page when one of its actions
 * arrives, and onDestroy unregisters it.
 */
package com.baidu.golf.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseFragment;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.activity.CenterUserActionFragmentActivity;
import com.baidu.golf.activity.HomePageCommentListActivity;
import com.baidu.golf.activity.HomePageLikeListActivity;
import com.baidu.golf.activity.HomePageSearchActivity;
import com.baidu.golf.activity.MainActivity;
import com.baidu.golf.activity.ShareNewDialogActivity;
import com.baidu.golf.activity.VideoPlayPortraitActivity;
import com.baidu.golf.adapter.HomePageListAdapter;
import com.baidu.golf.bean.CommentInfo;
import com.baidu.golf.bean.ShareInfoBean;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.DisplayUtil;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.utils.WindowParams;
import com.baidu.golf.widget.CustomDialog;
import com.baidu.golf.widget.CustomMoreDialog;
import com.baidu.golf.widget.ListViewRefreshWrap;
import com.baidu.mobstat.StatService;
import com.baidu.skeleton.widget.adapter.FastBlankLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import library.PullToRefreshBase;

public class HomePageLatestFragment extends BaseFragment {
    /**
     * Local broadcast action sent after a follow or unfollow succeeds, next to the two
     * feed-specific attention actions.
     */
    private static final String USER_INFO_REFRESH = "USER_INFO_REFRESH";
    private ListViewRefreshWrap mListViewRefresh;
    private RelativeLayout inputFrame;
    /**
     * True while no collapse animation runs. hideInputFrame clears it until the animation ends, so
     * every "frame is shown" guard fails during the 300 ms collapse. A tap made then goes to its
     * normal action, and a second collapse is not started.
     */
    boolean isInputFrameAnimation = true;
    /**
     * Frame height in dp, converted from pixels when a collapse starts and used as the animator's
     * start value.
     */
    private int inputFrameHeight;
    private FastBlankLayout mBlankView;
    private View headerSearch;//搜索按钮
    private CustomDialog cancleAttentionDialog, deleteCommentDialog;//取消关注对话框,删除评论对话框
    private CustomMoreDialog collecDialog;
    private EditText contentEditText;
    private TextView sendMess;
    /**
     * Set by the row click callbacks and read later by the dialogs and the send button. mCommentId
     * starts as a single space and hideInputManager resets it to an empty string.
     */
    private String mShareId, mCommentId = " ", mType;
    /**
     * Chooses between replyCommentInfo and addCommentInfo when sending. clickCommentListItem sets
     * it for type "1", and hideInputManager clears it.
     */
    private boolean isReply = false;
    private CommentInfo mCommentInfo = new CommentInfo();
    private String followuid;
    /**
     * positionaction is the adapter index of the row being acted on. mCommentPosition is the index
     * inside that row's comment_list, used when a comment is deleted.
     */
    private int positionaction, mCommentPosition;
    private HomePageListAdapter mSquareListAdapter;
    /**
     * Copied from the last successful page response. It decides whether pull-up paging stays
     * enabled.
     */
    private boolean hasMore;

    @Override
    public void loadXml(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so nothing is attached to container here.
        disPlayView = inflater.inflate(R.layout.fragment_home, null);
        mBlankView = (FastBlankLayout) disPlayView.findViewById(R.id.blankView);
    }

    /**
     * The adapter and list listeners are set up before the first getLatestVideo call, because that
     * request's callbacks use mListViewRefresh, mSquareListAdapter and mBlankView. The input frame
     * views are looked up from disPlayView, so loadXml must run first.
     */
    @Override
    public void init() {
        mListViewRefresh = (ListViewRefreshWrap) disPlayView.findViewById(R.id.pull_refresh_list);
        mListViewRefresh.setOnRefreshListener(onRefreshListener2);
        headerSearch = LayoutInflater.from(mContext).inflate(R.layout.layout_homepage_search_header, null);
        headerSearch.setOnClickListener(searchOnListener);
        // The search header is added as a non-selectable header view. Clicks on it go through
        // searchOnListener rather than the list's item handling.
        mListViewRefresh.addHeaderView(headerSearch, false);
        mSquareListAdapter = new HomePageListAdapter(mContext, itemAllClick);
        mListViewRefresh.setAdapter(mSquareListAdapter);
        mListViewRefresh.setOnWrapScrollListerner(onListViewScrollListener);
        mListViewRefresh.setOnLoadMoreListener(onLoadMoreListener);
        mListViewRefresh.getRefreshableView().setSelection(2);


        // Unfollow confirmation dialog. Its listener sends the follow request with type "2" for
        // the position and uid saved by clickItemFollow.
        cancleAttentionDialog = new CustomDialog(mContext, R.style.dialog_fragment, cancleAttentionDialogListerner);
        cancleAttentionDialog.setTitle(getString(R.string.cancle_attention_title));
        cancleAttentionDialog.setLeftTitle(getString(R.string.cancle_attention_left));
        cancleAttentionDialog.setRightTitle(getString(R.string.cancle_attention_right));


        deleteCommentDialog = new CustomDialog(mContext, R.style.dialog_fragment, deleteCommentDialogListerner);
        deleteCommentDialog.setTitle(getString(R.string.delete_comment_title));
        deleteCommentDialog.setLeftTitle(getString(R.string.delete_comment_left));
        deleteCommentDialog.setRightTitle(getString(R.string.delete_comment_right));

        // One dialog serves both collecting and deleting a video. Its callbacks use mShareId and
        // positionaction saved by clickItemMore.
        collecDialog = new CustomMoreDialog(mContext, R.style.dialog_fragment, collecDialogClickListener);

        contentEditText = (EditText) getViewById(R.id.comMessage);
        sendMess = (TextView) getViewById(R.id.send);
        inputFrame = (RelativeLayout) getViewById(R.id.inputframe);
        sendMess.setOnClickListener(sendCommentListener);

        // "0" as the start value with isUp false requests the first page and replaces any rows in
        // the adapter.
        getLatestVideo("0", false);

        // The same eight actions are checked again in mBroadcastReceiver. Registration is on the
        // application context's LocalBroadcastManager, and onDestroy must unregister from that
        // same instance.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("RefreshAttention");
        mIntentFilter.addAction("RefreshLike");
        mIntentFilter.addAction("RefreshBroadCast");
        mIntentFilter.addAction("RefreshComment");
        mIntentFilter.addAction("RefreshAttentionLatestFeed");
        mIntentFilter.addAction("RefreshCommentLatestFeed");
        mIntentFilter.addAction("RefreshLikeLatestFeed");
        mIntentFilter.addAction("RefreshBroadCastLatestFeed");
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    @Override
    public void setData() {

    }

    /**
     * The left button confirms the unfollow. The right button takes no action here.
     */
    CustomDialog.onClickListerner cancleAttentionDialogListerner = new CustomDialog.onClickListerner() {
        @Override
        public void onClickRight() {

        }

        @Override
        public void onClickLeft() {
            attentionApi(positionaction, followuid, "2");
        }
    };

    CustomDialog.onClickListerner deleteCommentDialogListerner = new CustomDialog.onClickListerner() {
        @Override
        public void onClickRight() {

        }

        @Override
        public void onClickLeft() {
            // This dialog is only shown when mType is "2", so ActionComment takes its delete
            // branch and removes the comment at mCommentPosition from row positionaction.
            ActionComment(positionaction, mCommentPosition, mCommentInfo, mType);
        }
    };

    CustomMoreDialog.onDialogClickListener collecDialogClickListener = new CustomMoreDialog.onDialogClickListener() {
        @Override
        public void collectClickListener() {
            // Collecting is refused with a toast while offline. Deleting a video skips this
            // network check.
            if (!PublicUtils.isNetworkAvailable(mContext)) {
                showText("亲，网络还没有连上！！！");
            } else {
                addCollect(mShareId);
            }
        }


        @Override
        public void cancleClickListerner() {

        }

        @Override
        public void deleteVideoClickListener() {
            deleteBroadCastVideo(mShareId, positionaction);
        }
    };

    @Override
    public void onClick(int viewId) {


    }

    View.OnClickListener sendCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Trimmed input, so text made only of spaces counts as empty and shows the "write
            // something" toast instead of sending.
            String tex = contentEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(tex)) {
                // The CommentInfo is built before hideInputManager runs, because that call clears
                // the edit text and resets isReply. Type "1" is passed in both branches, so a
                // successful response inserts the comment at the top of the row's comment list.
                if (isReply) {
                    ActionComment(positionaction, mCommentPosition, replyCommentInfo(tex, mCommentInfo), "1");

                } else {
                    ActionComment(positionaction, mCommentPosition, addCommentInfo(tex), "1");
                }
                hideInputManager();
                StatService.onEvent(mContext, "100037", "100037");
            } else {
                PublicUtils.showText(mContext, "写点什么");
            }
        }
    };


    @Override
    public void onDestroy() {
        // Unregisters from the same application-context manager used in init, so the receiver
        // cannot outlive the fragment.
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    View.OnClickListener searchOnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goNext(HomePageSearchActivity.class);// 搜索
        }
    };


    /**
     * Every callback starts with the same guard. If the comment input frame is visible and not
     * already collapsing, the tap only collapses it and does nothing else. The user therefore has
     * to tap again to perform the row action.
     */
    HomePageListAdapter.ItemAllClick itemAllClick = new HomePageListAdapter.ItemAllClick() {
        @Override
        public void clickItemHeader(UserCommonBean mUserInfo) {
            if (inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
                hideInputFrame();
            } else {
                CenterUserActionFragmentActivity.startActivity(mContext, 0, mUserInfo.uid);//个人中心
            }
        }

        @Override
        public void clickItemFollow(int position, String uid, String type) {
            if (inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
                hideInputFrame();
            } else {
                if (!PublicUtils.isNetworkAvailable(mContext)) {
                    showText("亲，网络还没有连上！！！");
                } else {
                    // Type "1" follows at once. Any other type saves the position and uid and asks
                    // for confirmation first. For example, tapping an already-followed author
                    // shows the dialog, and its left button calls attentionApi(position, uid,
                    // "2").
                    if (type.equals("1")) {
                        attentionApi(position, uid, type);
                    } else {
                        positionaction = position;
                        followuid = uid;
                        // Showing a dialog for an activity that is finishing can throw a window
                        // token error, so the dialog is skipped in that case.
                        if (!HomePageLatestFragment.this.getActivity().isFinishing()) {
                            cancleAttentionDialog.show();
                        }
                    }
                }
            }

        }

        @Override
        public void clickItemLike(String share_id, String type) {
            if (inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
                hideInputFrame();
            } else {
                ActionLike(share_id, type);
            }

        }

        @Override
        public void clickLikeGridItemMore(String share_id) {
            if (inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
                hideInputFrame();
            } else {
                HomePageLikeListActivity.startActivity(mContext, share_id);//点赞列表
            }
        }

        @Override
        public void clickLikeGridItemHeader(UserCommonBean mUserInfo) {
            if (inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
                hideInputFrame();
            } else {
                CenterUserActionFragmentActivity.startActivity(mContext, 0, mUserInfo.uid);//个人中心
            }
        }

        @Override
        public void clickItemVideo(String videoUrl, String videoFirstImg) {
            if (inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
                hideInputFrame();
            } else {
                VideoPlayPortraitActivity.startActivity(mContext, videoUrl, videoFirstImg, false);
            }

        }

        @Override
        public void clickItemShare(String share_id, String share_image, String share_url) {
            if (inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
                hideInputFrame();
            } else {
                ShareNewDialogActivity.startActivity(mContext, R.string.home_square, share_id, share_image, share_url, share_url);
            }
        }

        @Override
        public void clickItemMore(int position, String share_id, boolean isDelete) {
            if (inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
                hideInputFrame();
            } else {
                mShareId = share_id;
                positionaction = position;
                if (!HomePageLatestFragment.this.getActivity().isFinishing()) {
                    // The adapter's isDelete flag is passed straight to the dialog.
                    collecDialog.show(isDelete);
                }
            }
        }

        @Override
        public void clickCommentListMore(String shareId) {
            if (inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
                hideInputFrame();
            } else {
                HomePageCommentListActivity.startActivity(mContext, shareId);//点评列表

            }
        }

        @Override
        public void clickCommentListItem(int position, int commentPosition, CommentInfo commentInfo, String type) {
            if (inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
                hideInputFrame();
            } else {
                // The tapped comment and its indexes are saved first. The dialog or the send
                // button acts on them later, after this callback returns.
                mCommentInfo = commentInfo;
                mShareId = commentInfo.share_id;
                mCommentId = commentInfo.comment_id;
                mType = type;
                positionaction = position;
                mCommentPosition = commentPosition;
                // Type "2" hides the keyboard and asks to confirm deletion. Type "1" switches to
                // reply mode, with a hint naming the replied-to user. Any other type only saves
                // the fields.
                if (mType.equals("2")) {
                    hideInputManager();
                    if (!HomePageLatestFragment.this.getActivity().isFinishing()) {
                        deleteCommentDialog.show();
                    }
                } else if (mType.equals("1")) {
                    isReply = true;
                    contentEditText.setHint("回复" + mCommentInfo.user.real_name + ":");
                    showInputManager();
                }
            }

        }

        @Override
        public void clickItemComment(int position, String share_id, String comment_id, String type) {
            if (inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
                hideInputFrame();
            } else {
                // Fills in a new mCommentInfo for a plain comment on the item. isReply stays
                // false, so the send button builds a new top-level comment through addCommentInfo.
                mCommentInfo = new CommentInfo();
                mCommentInfo.share_id = share_id;
                mCommentInfo.comment_id = comment_id;
                mShareId = share_id;
                mCommentId = comment_id;
                mType = type;
                positionaction = position;
                // showInputManager clears the text but keeps the current hint. After
                // hideInputManager that hint is the default one.
                showInputManager();
            }

        }
    };

    ListViewRefreshWrap.OnScrollListener onListViewScrollListener = new ListViewRefreshWrap.OnScrollListener() {
        @Override
        public void onScroll() {
            // Any scroll of the list collapses an open input frame, using the same guard as the
            // row clicks.
            if (inputFrame.isShown() && isInputFrameAnimation) {
                hideInputFrame();
            }
        }
    };


    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down always reloads the first page and replaces the list, whatever has been
            // paged in.
            getLatestVideo("0", false);
            StatService.onEvent(mContext, "100043", "100043");
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            StatService.onEvent(mContext, "100044", "100044");
            // The add_time of the last loaded item is the cursor for the next page. For example,
            // if the last row's add_time is T, the request is start=T&size=20. With no rows there
            // is no cursor, so the pull indicator is just completed.
            if (mSquareListAdapter.listData != null && mSquareListAdapter.listData.size() > 0) {
                ArrayList videoList = (ArrayList) mSquareListAdapter.listData;
                ShareInfoBean videoInfo = (ShareInfoBean) videoList.get(videoList.size() - 1);
                getLatestVideo(videoInfo.add_time, true);
            } else {
                // Posted so onRefreshComplete runs on a later pass of the UI loop, after the pull
                // callback has returned.
                mListViewRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        mListViewRefresh.onRefreshComplete();
                    }
                });
            }
        }
    };

    /**
     * The text, hint, mCommentId and isReply are reset before the keyboard call. Any exception is
     * swallowed, for example when getCurrentFocus returns null, and the reset still takes effect
     * because it comes first.
     */
    public void hideInputManager() {
        try {
            contentEditText.setText("");
            contentEditText.setHint("说点什么");
            mCommentId = "";
            isReply = false;
            ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager
                            .HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }


    /**
     * The frame is made visible and the edit text focused before the keyboard is toggled, so input
     * goes to the comment field. The tab bar is hidden through the static MainActivity.instance
     * while the frame is open.
     */
    public void showInputManager() {
        inputFrame.setVisibility(View.VISIBLE);
        contentEditText.requestFocus();
        contentEditText.setText("");
        MainActivity.instance.hideTabListener();
        android.view.inputmethod.InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard state rather than forcing it open.
        mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Collapses the input frame by animating its height to zero, then marks it GONE and shows the
     * tab bar again. The height is handled in dp and multiplied by WindowParams.dencity on each
     * frame. For example, if px2dip gives 50 and dencity is 3, the layout height goes from 150 px
     * down to 0 over 300 ms.
     */
    public void hideInputFrame() {
        isInputFrameAnimation = false;
        inputFrameHeight = DisplayUtil.px2dip(mContext, inputFrame.getHeight());
        // The layout params are built at the starting height before the animation runs. The end
        // listener reapplies them, so the GONE frame keeps its full height the next time
        // showInputManager makes it visible.
        final RelativeLayout.LayoutParams fl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (inputFrameHeight * WindowParams.dencity));
        fl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        hideInputManager();
        final ValueAnimator mValueAnimator = ValueAnimator.ofInt(inputFrameHeight, 0);
        mValueAnimator.setInterpolator(new AccelerateInterpolator());
        mValueAnimator.setDuration(300);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animated value is a dp height, turned back into pixels for the new
                // bottom-aligned layout params.
                Integer value = (Integer) animation.getAnimatedValue();

                RelativeLayout.LayoutParams fl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (value.intValue() * WindowParams.dencity));
                fl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                inputFrame.setLayoutParams(fl);
            }
        });
        mValueAnimator.start();
        mValueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Re-enables the "frame is shown" guards only after the collapse is complete.
                isInputFrameAnimation = true;
                inputFrame.setLayoutParams(fl);
                inputFrame.setVisibility(View.GONE);
                MainActivity.instance.showTabListener();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        mValueAnimator.start();
    }


    /**
     * Builds a top-level comment with an empty comment_id and is_reply "0", authored by the user
     * read from the saved user JSON. ActionComment replaces the id with the server's value on
     * success.
     */
    private CommentInfo addCommentInfo(String content) {

        CommentInfo comment = new CommentInfo();
        comment.comment_id = "";
        comment.share_id = mShareId;
        comment.is_reply = "0";
        comment.content = content;
        comment.user = JSONObject.parseObject(spUtils.getUserJson(), UserCommonBean.class);
        return comment;

    }


    /**
     * Builds a reply. comment_id is the replied comment's id, reply_user is that comment's author,
     * and is_reply is "1". The share id comes from the mShareId field, not from the argument.
     */
    private CommentInfo replyCommentInfo(String content, CommentInfo commentInfo) {

        CommentInfo reply = new CommentInfo();
        reply.comment_id = commentInfo.comment_id;
        reply.share_id = mShareId;
        reply.is_reply = "1";
        reply.content = content;
        reply.user = JSONObject.parseObject(spUtils.getUserJson(), UserCommonBean.class);
        reply.reply_user = commentInfo.user;

        return reply;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // When the fragment stops being visible to the user, an open input frame is collapsed
            // so the tab bar is shown again.
            if (inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
                hideInputFrame();
            }
        }
    }

    ListViewRefreshWrap.OnLoadMoreListener onLoadMoreListener = new ListViewRefreshWrap.OnLoadMoreListener() {
        @Override
        public void loadMore() {
            // Uses the same last-row cursor as pull-up. With an empty list it makes no request.
            if (mSquareListAdapter.listData != null && mSquareListAdapter.listData.size() > 0) {
                ArrayList videoList = (ArrayList) mSquareListAdapter.listData;
                ShareInfoBean videoInfo = (ShareInfoBean) videoList.get(videoList.size() - 1);
                getLatestVideo(videoInfo.add_time, true);
            }
        }
    };

    /**
     * addTime is "0" for the first page or the last row's add_time when paging. isUp chooses
     * between appending to and replacing the adapter data. The HTTP cache expiry is set to 5000 ms
     * on the shared httpUtils before each request, and httpHandler keeps only the most recent
     * request from any method.
     */
    public void getLatestVideo(String addTime, final boolean isUp) {
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", IApplication.getCookieInstance());
        httpUtils.configCurrentHttpCacheExpiry(5000);
        params.addQueryStringParameter("start", addTime);
        params.addQueryStringParameter("size", "20");

        httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, Urls.VIDEO_LATEST, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure ends the refresh indicator and passes false for both status
                // flags to updateAdapterStatus.
                mListViewRefresh.onRefreshFinished();
                updateAdapterStatus(mListViewRefresh, mSquareListAdapter, mBlankView, false, false);
                mSquareListAdapter.notifyDataSetChanged();//刷新视频列表失败
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                PublicUtils.log("result:" + arg0.result.trim());
                mListViewRefresh.onRefreshFinished();
                JSONObject object = JSONObject.parseObject(arg0.result.trim());
                // An errno of "0" means success. A missing hasMore key counts as false.
                if (object.getString("errno").equals("0")) {
                    hasMore = object.containsKey("hasMore") ? object.getBoolean("hasMore") : false;
                    JSONArray jsonArray = object.getJSONArray("data");
                    ArrayList arrayList = null;
                    if (jsonArray != null) {
                        arrayList = (ArrayList) JSONObject.parseArray(jsonArray.toJSONString(), ShareInfoBean.class);
                    }
                    // A missing or empty data array installs the empty view with the homepage hint
                    // text before the adapter is updated.
                    if (arrayList == null || arrayList.size() == 0) {
                        mListViewRefresh.setEmptyView(disPlayView.findViewById(android.R.id.empty));
                        TextView mempty = (TextView) getView().findViewById(R.id.empty_title);
                        if (mempty != null) {
                            mempty.setText(R.string.homepage_empty_hint);
                        }
                    }
                    // addAll's second argument is false when paging, which appends, and true for a
                    // fresh load.
                    if (isUp) {
                        mSquareListAdapter.addAll(arrayList, false);
                    } else {
                        mSquareListAdapter.addAll(arrayList, true);
                    }
                    updateAdapterStatus(mListViewRefresh, mSquareListAdapter, mBlankView, true, hasMore);
                    // When hasMore is false, pull-up is turned off by allowing only pull-down. A
                    // true hasMore on a later reload turns it back on.
                    mListViewRefresh.setMode(hasMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    // A non-zero errno leaves the adapter data unchanged and only updates the
                    // status with false flags.
                    updateAdapterStatus(mListViewRefresh, mSquareListAdapter, mBlankView, false, false);
                }
                mSquareListAdapter.notifyDataSetChanged();//刷新视频列表
            }
        });
    }


    /**
     * Sends a follow request (type "1") or an unfollow request (any other type, "2" from the
     * dialog). On success it redraws the list and sends three broadcasts, and the toast text
     * depends on the type. Network failures are ignored, and a non-zero errno shows an error
     * toast. This method changes no list data itself.
     */
    public void attentionApi(final int pos, final String uid, final String type) {
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", IApplication.getCookieInstance());
        params.addBodyParameter("action", "follow");
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("type", type);
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                PublicUtils.log("result_attention:" + arg0.result);
                JSONObject object = JSONObject.parseObject(arg0.result.trim());
                if (object.getString("errno").equals("0")) {
                    mSquareListAdapter.notifyDataSetChanged();
                    LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent(USER_INFO_REFRESH));
                    LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent("RefreshAttentionHotFeed"));
                    LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent("RefreshAttentionAttentionFeed"));
                    showText(R.drawable.toast_success, type.equals("1") ? "已关注" : "已取消关注");
                } else {
                    showText(R.drawable.toast_error, "请求服务器有问题");
                }
            }
        });
    }


    /**
     * Sends a new comment or reply (type "1") or deletes a comment (type "2"). On success it edits
     * the row at pos in place. Failures show a toast, and a non-zero errno changes nothing.
     */
    public void ActionComment(final int pos, final int commentPosition, final CommentInfo commentInfo, final String type) {
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", IApplication.getCookieInstance());
        params.addBodyParameter("action", "comment");
        params.addBodyParameter("share_id", commentInfo.share_id);
        params.addBodyParameter("content", commentInfo.content);
        // For a new comment this is empty, for a reply it is the replied comment's id, and for a
        // delete it is the id of the comment being removed.
        params.addBodyParameter("comment_id", commentInfo.comment_id);
        params.addBodyParameter("type", type);

        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                showText(R.drawable.toast_error, "请求服务器有问题");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                JSONObject object = JSONObject.parseObject(arg0.result.trim());
                if (object.getString("errno").equals("0")) {

                    LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent("RefreshCommentHotFeed"));
                    LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent("RefreshCommentAttentionFeed"));

                    // pos must still point to the same row when the response arrives. A reload or
                    // delete in between would change which row is edited.
                    ShareInfoBean shareInfo = (ShareInfoBean) mSquareListAdapter.listData.get(pos);
                    /**Type==1，代表是发送信息 ，type=2 代表是删除信息*/
                    if (type.equals("1")) {
                        // The server returns the new comment's id in "data". It is stored on the
                        // comment, and the comment is added at index 0 so it shows first. For
                        // example, comment_num "4" becomes "5".
                        String commentId = object.getString("data");
                        commentInfo.comment_id = commentId;
                        ArrayList commentList = shareInfo.comment_list;
                        commentList.add(0, commentInfo);
                        PublicUtils.log("Commment_lis_size::" + commentList.size());
                        shareInfo.comment_list = commentList;
                        shareInfo.comment_num = "" + (Integer.parseInt(shareInfo.comment_num) + 1);
                        mSquareListAdapter.listData.set(pos, shareInfo);
                    } else {
                        // Deleting lowers comment_num by one, for example from "5" to "4", and
                        // removes the comment at commentPosition from that row's list.
                        shareInfo.comment_num = "" + (Integer.parseInt(shareInfo.comment_num) - 1);
                        shareInfo.comment_list.remove(commentPosition);
                        mSquareListAdapter.listData.set(pos, shareInfo);
                    }
                    mSquareListAdapter.notifyDataSetChanged();//刷新视频列表成功
                }
            }
        });
    }


    /**
     * Sends the like or unlike request with the row's type value. On success it redraws the list
     * and notifies the two other feeds. Failures are silent.
     */
    public void ActionLike(String shareId, String type) {
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", IApplication.getCookieInstance());
        params.addBodyParameter("action", "share_support");
        params.addBodyParameter("share_id", shareId);
        params.addBodyParameter("type", type);
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                PublicUtils.log("result_like:" + arg0.result.trim());
                JSONObject object = JSONObject.parseObject(arg0.result.trim());
                if (object.getString("errno").equals("0")) {
                    mSquareListAdapter.notifyDataSetChanged();
                    LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent("RefreshLikeHotFeed"));
                    LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent("RefreshLikeAttentionFeed"));
                }
            }
        });
    }


    /**
     * Adds the share to the user's collection. An errno of "11100" is reported as already
     * collected, and any other non-zero errno as a server error.
     */
    public void addCollect(String id) {
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", IApplication.getCookieInstance());
        params.addBodyParameter("action", "add_collection");
        params.addBodyParameter("share_id", id);

        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                JSONObject object = JSONObject.parseObject(arg0.result.trim());
                String errno = object.getString("errno");
                if (errno.equals("0")) {
                    mSquareListAdapter.notifyDataSetChanged();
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
     * Deletes the video on the server. On success it removes the row at position, which shifts
     * every later row down by one index, and then notifies the two other feeds.
     */
    public void deleteBroadCastVideo(final String id, final int position) {
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", IApplication.getCookieInstance());
        params.addBodyParameter("action", "delete_video");
        params.addBodyParameter("share_id", id);

        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                JSONObject object = JSONObject.parseObject(arg0.result.trim());
                String errno = object.getString("errno");
                if (errno.equals("0")) {
                    mSquareListAdapter.listData.remove(position);
                    mSquareListAdapter.notifyDataSetChanged();//刷新视频列表成功
                    LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent("RefreshBroadCastHotFeed"));
                    LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent("RefreshBroadCastAttentionFeed"));
                    showText(R.drawable.toast_success, "删除成功");
                } else {
                    showText(R.drawable.toast_error, "服务器异常");
                }

            }
        });
    }


    /**
     * Each of the eight registered actions reloads the first page with isUp false. That replaces
     * the list and drops any rows paged in before.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String action = arg1.getAction();

            if (action.equals("RefreshAttention") || action.equals("RefreshLike") || action.equals("RefreshComment")
                    || action.equals("RefreshBroadCast") || action.equals("RefreshCommentLatestFeed")
                    || action.equals("RefreshLikeLatestFeed") || action.equals("RefreshBroadCastLatestFeed")
                    || action.equals("RefreshAttentionLatestFeed")) {
                getLatestVideo("0", false);// 关注、点赞、评论或视频变化后在这里刷新
            }
        }
    };

}

/*
 * Shows a paged list of comments on one shared post, whose id arrives as the "share_id" extra, and
 * lets the user add a comment, reply to someone else's comment or delete their own. Pages load
 * through getShareCommentList, starting from time "0"; each pull-up sends the time of the last
 * loaded comment as the cursor. Tapping a row stores the tapped comment, its index and an action
 * type in fields. The send button or the delete dialog then reads those fields and passes them to
 * ActionComment. A successful change edits the adapter's list in place and broadcasts
 * "RefreshComment".
 */
package com.baidu.golf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.adapter.HomePageDetailCommentListAdapter;
import com.baidu.golf.bean.CommentInfo;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.widget.CustomDialog;
import com.baidu.golf.widget.ListViewRefreshWrap;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshBase.Mode;
import library.PullToRefreshBase.OnRefreshListener2;

public class HomePageCommentListActivity extends BaseActivity {
	private ListViewRefreshWrap mListViewRefresh;
	private boolean hasmore;

	private HomePageDetailCommentListAdapter shareCommentListAdapter;
	private TextView sendMessage;
	private EditText contentEditText;

	/**
	 * The extra key "share_id" must match the key read in getExtraIntent.
	 */
	public static void startActivity(Context context, String shareId) {
		Intent it = new Intent(context, HomePageCommentListActivity.class);
		it.putExtra("share_id", shareId);
		context.startActivity(it);
	}

	private String mShareId;// 文章id

	/**
	 * Called from loadXml, so mShareId is set before any request is built from it.
	 */
	private void getExtraIntent() {
		mShareId = getIntent().getStringExtra("share_id");
	}

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_home_comment_list);
		getExtraIntent();
	}

	public void init() {
		mListViewRefresh = (ListViewRefreshWrap) findViewById(R.id.pull_refresh_list);
		mListViewRefresh.setOnRefreshListener(onRefreshListener2);
		shareCommentListAdapter = new HomePageDetailCommentListAdapter(mContext);
		mListViewRefresh.setAdapter(shareCommentListAdapter);
		mListViewRefresh.setOnItemClickListener(onItemClickListener);
		// Starts with only pull-up paging; the load callback switches to DISABLED once the server
		// reports no more pages.
		mListViewRefresh.setMode(Mode.PULL_FROM_END);
		sendMessage = (TextView) findViewById(R.id.send);
		contentEditText = (EditText) findViewById(R.id.comMessage);
	}

	@Override
	public void setData() {

		// setData uses views found in init, so init must have run first.
		sendMessage.setOnClickListener(sendCommentClickListener);
		deleteCommentDialog = new CustomDialog(mContext, R.style.dialog_fragment,
				deleteCommentDialogListerner);
		deleteCommentDialog.setTitle(getString(R.string.delete_comment_title));
		deleteCommentDialog.setLeftTitle(getString(R.string.delete_comment_left));
		deleteCommentDialog.setRightTitle(getString(R.string.delete_comment_right));
		// Time "0" with isUp false requests the first page and replaces whatever the adapter
		// holds.
		getShareCommentList("0", false);
	}

	/**
	 * 数据加载
	 */
	OnRefreshListener2<ListView> onRefreshListener2 = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			getShareCommentList("0", false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With nothing loaded there is no cursor to page from, so the pull is just ended; the
			// completion is posted so it runs after this callback returns.
			if (shareCommentListAdapter.listData == null
					|| shareCommentListAdapter.listData.size() <= 0) {
				mListViewRefresh.post(new Runnable() {
					@Override
					public void run() {
						mListViewRefresh.onRefreshComplete();
					}
				});
				return;
			}
			// The cursor is the time of the last comment held, so with 20 loaded the next request
			// starts after item 19.
			ArrayList<CommentInfo> commentInfos = (ArrayList<CommentInfo>) shareCommentListAdapter.listData;
			CommentInfo commentInfo = commentInfos.get(commentInfos.size() - 1);
			getShareCommentList(commentInfo.time, true);
		}
	};

	@Override
	public void onClick(int id) {

	}

	OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Click positions count list header views, so with one header a click at position 3
			// maps to listData index 2.
			position = position
					- mListViewRefresh.getRefreshableView().getHeaderViewsCount();
			mCommentInfo = (CommentInfo) shareCommentListAdapter.listData.get(position);
			mPosition = position;
			// Tapping your own comment offers deletion (type "2"); tapping anyone else's switches
			// the input into reply mode with the author's name as hint.
			if (mCommentInfo.user.uid.equals(spUtils.getUserId())) {
				mType = "2";
				hideInputManager();
				deleteCommentDialog.show();
			} else {
				mType = "1";
				isReply = true;
				contentEditText.setHint("回复" + mCommentInfo.user.real_name + ":");
				showInputManager();
			}
		}
	};
	private CustomDialog deleteCommentDialog;

	private String mCommentId = " ";
	/**
	 * Set when another user's comment is tapped and cleared by hideInputManager; decides whether
	 * send builds a reply or a new comment.
	 */
	private boolean isReply = false;
	/**
	 * The most recently tapped comment, used as the reply target or the comment to delete.
	 */
	private CommentInfo mCommentInfo = new CommentInfo();
	CustomDialog.onClickListerner deleteCommentDialogListerner = new CustomDialog.onClickListerner() {
		@Override
		public void onClickRight() {
		}

		@Override
		public void onClickLeft() {
			// The left button confirms deletion of the tapped comment at its stored index.
			ActionComment(mPosition, mCommentInfo, mType);
		}

	};
	private String mType;// 1:回复 2:删除
	/**
	 * Index in listData of the last tapped comment; ActionComment uses it only when removing a
	 * deleted row.
	 */
	private int mPosition;

	/**
	 * 用户自己的评论
	 * 
	 * @param content
	 * @return
	 */
	private CommentInfo addCommentInfo(String content) {
		// comment_id stays empty so the request creates a new comment; the id the server returns
		// is filled in after success. The current user is parsed from stored JSON so the inserted
		// row can show its author.
		CommentInfo commentInfo = new CommentInfo();
		commentInfo.comment_id = "";
		commentInfo.share_id = mShareId;
		commentInfo.is_reply = "0";
		commentInfo.content = content;
		UserCommonBean userCommonBean = JSONObject.parseObject(spUtils.getUserJson(),
				UserCommonBean.class);
		commentInfo.user = userCommonBean;
		return commentInfo;
	}

	/**
	 * 回复别人的评论
	 * 
	 * @param content
	 * @return
	 */
	private CommentInfo replyCommentInfo(String content, CommentInfo target) {
		// Sending the target's comment_id is what links the reply to it on the server, since
		// is_reply is not among the posted parameters.
		CommentInfo commentInfo = new CommentInfo();
		commentInfo.comment_id = target.comment_id;
		commentInfo.share_id = mShareId;
		commentInfo.is_reply = "1";
		commentInfo.content = content;
		UserCommonBean userCommonBean = JSONObject.parseObject(spUtils.getUserJson(),
				UserCommonBean.class);
		commentInfo.user = userCommonBean;
		commentInfo.reply_user = target.user;
		return commentInfo;
	}

	/**
	 * 评论
	 */
	View.OnClickListener sendCommentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Input is trimmed, so whitespace-only text counts as empty and only triggers the
			// prompt toast.
			String content = contentEditText.getText().toString().trim();
			if (!TextUtils.isEmpty(content)) {
				if (isReply) {
					ActionComment(mPosition, replyCommentInfo(content, mCommentInfo), "1");
				} else {
					ActionComment(mPosition, addCommentInfo(content), "1");
				}
				// Clears the field and reply state at once; if the post fails, ActionComment puts
				// the text back.
				hideInputManager();
			} else {
				PublicUtils.showText(mContext, "写点什么");
			}
		}
	};

	/**
	 * 获取评论列表
	 */
	public void getShareCommentList(final String time, final boolean isUp) {
		PublicUtils.log("onRefreshTime:" + time);
		RequestParams params = new RequestParams();
		params.addHeader("Cookie", IApplication.getCookieInstance());
		// Sets a 5-second cache expiry on the shared HttpUtils before this GET.
		mHttpUtils.configCurrentHttpCacheExpiry(5 * 1000);
		params.addQueryStringParameter("action", "get_share_comments");// 评论列表
		params.addQueryStringParameter("share_id", mShareId);
		params.addQueryStringParameter("time", time);
		// Pages hold at most 20 comments, starting from the time cursor.
		params.addQueryStringParameter("num", "20");
		httpHandler = mHttpUtils.send(HttpRequest.HttpMethod.GET, IApplication.getHost, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						PublicUtils.log("arg0:" + arg0.result);
						mListViewRefresh.onRefreshFinished();
						JSONObject jsonObject = JSONObject.parseObject(arg0.result.trim());
						// errno "0" marks success; "data" is itself a JSON string holding
						// "hasmore" and "list".
						if (jsonObject.getString("errno").equals("0")) {
							JSONObject jsonObject2 = JSONObject.parseObject(jsonObject.getString(
									"data").toString());
							hasmore = jsonObject2.getBoolean("hasmore");
							if (hasmore)
								mListViewRefresh.setMode(Mode.PULL_FROM_END);
							else
								mListViewRefresh.setMode(Mode.DISABLED);
							List<CommentInfo> commentInfos = JSON.parseArray(jsonObject2
									.getString("list"), CommentInfo.class);

							// Checked before this page is added, so the empty view is attached
							// when the adapter held no rows.
							if (shareCommentListAdapter.listData != null
									&& shareCommentListAdapter.listData.size() == 0)
								mListViewRefresh.setEmptyView(findViewById(android.R.id.empty));
							// The flag passed to addAll is true for a refresh from time "0" and
							// false when appending an older page.
							if (isUp) {
								shareCommentListAdapter.addAll((ArrayList<CommentInfo>) commentInfos,
										false);
							} else {
								shareCommentListAdapter.addAll((ArrayList<CommentInfo>) commentInfos,
										true);
							}
						} else {
							showText(R.drawable.toast_error, getString(R.string.net_error));
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						mListViewRefresh.onRefreshFinished();
						showText(R.drawable.toast_error, getString(R.string.net_error));
					}
				});
	}

	/**
	 * Posts a create, reply or delete: type "1" creates or replies and "2" deletes. On success,
	 * type "1" takes the new id from "data" and inserts the comment at the top; any other type
	 * removes the row at positon. On failure, type "1" restores the text into the input.
	 */
	public void ActionComment(final int positon, final CommentInfo commentInfo, final String type) {

		RequestParams params = new RequestParams();
		params.addHeader("Cookie", IApplication.getCookieInstance());
		params.addBodyParameter("action", "comment");// 发表或删除评论
		params.addBodyParameter("share_id", commentInfo.share_id);
		params.addBodyParameter("content", commentInfo.content);
		params.addBodyParameter("comment_id", commentInfo.comment_id);
		params.addBodyParameter("type", type); // 评论类型 1：回复 ；2：删除
		httpHandler = mHttpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						PublicUtils.log("onSuccess:" + info.result);
						JSONObject jsonObject = JSONObject.parseObject(info.result.trim());
						if (jsonObject.getString("errno").equals("0")) {
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(
									new Intent("RefreshComment"));
							// The branch is chosen by type, not by is_reply, so new comments and
							// replies are both inserted at index 0.
							if (type.equals("1")) {
								String comment_id = jsonObject.getString("data");
								commentInfo.comment_id = comment_id;
								shareCommentListAdapter.listData.add(0, commentInfo);
							} else {
								shareCommentListAdapter.listData.remove(positon);
							}
							shareCommentListAdapter.notifyDataSetChanged();
						} else {
							showText(R.drawable.toast_error, "评论失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (type.equals("1")) {
							contentEditText.setText(commentInfo.content);
						}
						showText(R.drawable.toast_error, getString(R.string.net_error));
					}
				});
	}

	/**
	 * 显示键盘
	 */
	public void showInputManager() {
		// The field is focused first because the soft keyboard is shown for the focused view.
		contentEditText.requestFocus();
		((InputMethodManager) (mContext)
				.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(contentEditText,
				InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 隐藏键盘
	 */
	public void hideInputManager() {
		// Resets the text, hint and reply mode before hiding the keyboard, so these resets still
		// apply if the focus lookup throws and the catch ends the method.
		try {
			contentEditText.setText("");
			contentEditText.setHint("说点什么");
			mCommentId = "";
			isReply = false;
			((InputMethodManager) (mContext)
					.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					((Activity) mContext).getCurrentFocus().getWindowToken(), 2);
		} catch (Exception e) {
		}
	}
}

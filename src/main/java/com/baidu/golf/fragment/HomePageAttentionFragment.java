/*
 * Shows a pull-to-refresh feed of videos from followed users and handles follow, unfollow, like,
 * comment, reply, comment deletion, collecting, sharing and video deletion for its rows. The feed
 * is loaded 20 items at a time from the follow-feed endpoint. Later pages start from the add_time
 * of the last loaded item. Adapter callbacks store the targeted row in shared fields
 * (positionaction, mShareId, followuid, mCommentInfo, mCommentPosition, mType) before a dialog or
 * the bottom comment input frame opens; the dialog listeners and the send button then read those
 * fields to build POST requests. While the input frame is open, item taps, scrolling or leaving
 * the visible page collapse it with an animation instead of acting, and the registered local
 * broadcast actions reload the first page.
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

public class HomePageAttentionFragment extends BaseFragment {
	private ListViewRefreshWrap mListViewRefresh;
	private HomePageListAdapter mSquareListAdapter;
	private View emptyView;
	private View headerSearch;
	/**
	 * Adapter index of the row that the open dialog or comment input acts on; item callbacks write
	 * it and the dialog listeners and send button read it.
	 */
	private int positionaction;
	/**
	 * Copied from the last successful page response; it decides whether pull-up paging stays
	 * enabled.
	 */
	private boolean hasMore;
	private CustomDialog cancleAttentionDialog;
	private CustomDialog deleteCommentDialog;
	private CustomMoreDialog collecDialog;
	/**
	 * Uid waiting for the unfollow confirmation dialog; set in clickItemFollow and read when the
	 * dialog's left button is pressed.
	 */
	private String followuid;
	/**
	 * Share id of the last targeted video, used by the collect, delete-video and new-comment
	 * paths.
	 */
	private String mShareId;
	private EditText contentEditText;
	private RelativeLayout inputFrame;
	/**
	 * Frame height in dp, measured when a collapse starts; the animation counts down from it to
	 * zero.
	 */
	private int inputFrameHeight;
	private TextView sendMess;

	// 空白状态视图
	private FastBlankLayout mBlankView;

	@Override
	public void loadXml(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStates) {
		disPlayView = inflater.inflate(R.layout.fragment_home, null);

		// Blank-state view handed to updateAdapterStatus so empty or failed loads can show a
		// placeholder.
		mBlankView = (FastBlankLayout) disPlayView.findViewById(R.id.blankView);
	}

	@Override
	public void init() {
		/**
		 * 首页视频消息列表
		 */
		mListViewRefresh = (ListViewRefreshWrap) disPlayView.findViewById(R.id.pull_refresh_list);
		// Pull-down reloads from the start; pull-up pages on from the last row's add_time.
		mListViewRefresh.setOnRefreshListener(onRefreshListener2);
		headerSearch = LayoutInflater.from(mContext).inflate(R.layout.layout_homepage_search_header, null);
		headerSearch.setOnClickListener(searchOnListener);
		// Added as non-selectable, so taps reach only its own click listener, which opens search.
		mListViewRefresh.addHeaderView(headerSearch, false);
		// The adapter gets itemAllClick, so every row button calls back into this fragment.
		mSquareListAdapter = new HomePageListAdapter(mContext, itemAllClick);
		emptyView = getView().findViewById(android.R.id.empty);
		mListViewRefresh.setAdapter(mSquareListAdapter);
		mListViewRefresh.setOnWrapScrollListerner(onListViewScrollListener);
		mListViewRefresh.getRefreshableView().setSelection(2);
		// The left button confirms the unfollow and sends type "2"; the right button does nothing
		// here.
		cancleAttentionDialog = new CustomDialog(mContext, R.style.dialog_fragment, cancleAttentionDialogListerner);
		cancleAttentionDialog.setTitle(getString(R.string.cancle_attention_title));
		cancleAttentionDialog.setLeftTitle(getString(R.string.cancle_attention_left));
		cancleAttentionDialog.setRightTitle(getString(R.string.cancle_attention_right));

		// The left button deletes the comment recorded by clickCommentListItem.
		deleteCommentDialog = new CustomDialog(mContext, R.style.dialog_fragment, deleteCommentDialogListerner);
		deleteCommentDialog.setTitle(getString(R.string.delete_comment_title));
		deleteCommentDialog.setLeftTitle(getString(R.string.delete_comment_left));
		deleteCommentDialog.setRightTitle(getString(R.string.delete_comment_right));

		collecDialog = new CustomMoreDialog(mContext, R.style.dialog_fragment, collecDialogClickListener);
		contentEditText = (EditText) getViewById(R.id.comMessage);
		sendMess = (TextView) getViewById(R.id.send);
		inputFrame = (RelativeLayout) getViewById(R.id.inputframe);
		// Sending reads the shared comment-target fields, so they must already be set by an item
		// callback.
		sendMess.setOnClickListener(sendCommentListener);
		/**
		 * 获取关注的视频
		 */
		getAttentionVideo("0", false);
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		// The receiver treats all eight actions the same and reloads the first page.
		intentFilter.addAction("RefreshAttention");
		intentFilter.addAction("RefreshLike");
		intentFilter.addAction("RefreshBroadCast");
		intentFilter.addAction("RefreshComment");
		intentFilter.addAction("RefreshAttentionAttentionFeed");
		intentFilter.addAction("RefreshLikeAttentionFeed");
		intentFilter.addAction("RefreshCommentAttentionFeed");
		intentFilter.addAction("RefreshBroadCastAttentionFeed");
		// Registered on the application context's LocalBroadcastManager; onDestroy unregisters
		// from that same instance.
		LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(mBroadcastReceiver,
																							intentFilter);
	};

	@Override
	public void setData() {

	}

	/**
	 * Builds a top-level comment (is_reply "0", empty comment_id) on mShareId, authored by the
	 * user parsed from the stored user JSON; ActionComment fills in comment_id from the server
	 * after success.
	 */
	private CommentInfo addCommentInfo(String content) {
		CommentInfo commentInfo = new CommentInfo();
		commentInfo.comment_id = "";
		commentInfo.share_id = mShareId;
		commentInfo.is_reply = "0";
		commentInfo.content = content;
		commentInfo.user = JSONObject.parseObject(spUtils.getUserJson(), UserCommonBean.class);
		return commentInfo;
	}

	/**
	 * A reply keeps the target's comment_id and records the target's author as reply_user, so the
	 * server and the list both link it to the comment being answered.
	 */
	private CommentInfo replyCommentInfo(String content, CommentInfo target) {
		CommentInfo reply = new CommentInfo();
		reply.comment_id = target.comment_id;
		reply.share_id = mShareId;
		reply.is_reply = "1";
		reply.content = content;
		reply.user = JSONObject.parseObject(spUtils.getUserJson(), UserCommonBean.class);
		reply.reply_user = target.user;
		return reply;
	}

	@Override
	public void onClick(int viewId) {

	}

	View.OnClickListener searchOnListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// 跳转至搜索详情
			goNext(HomePageSearchActivity.class);
		}
	};
	/**
	 * Only the left button acts; it unfollows the uid and row stored by clickItemFollow.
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
	/**
	 * Reuses mCommentInfo, mCommentPosition and mType from clickCommentListItem; mType is "2" on
	 * this path, so ActionComment takes its delete branch.
	 */
	CustomDialog.onClickListerner deleteCommentDialogListerner = new CustomDialog.onClickListerner() {

		@Override
		public void onClickRight() {
		}

		@Override
		public void onClickLeft() {
			ActionComment(positionaction, mCommentPosition, mCommentInfo, mType);
		}
	};

	/**
	 * Menu for the row recorded in clickItemMore; collecting checks the network first, while
	 * deleting sends the request directly.
	 */
	CustomMoreDialog.onDialogClickListener collecDialogClickListener = new CustomMoreDialog.onDialogClickListener() {

		@Override
		public void cancleClickListerner() {

		}

		@Override
		public void collectClickListener() {
			if (!PublicUtils.isNetworkAvailable(mContext)) {
				showText("亲，网络还没有连上！！！");
			} else {
				addCollect(mShareId);
			}

		}

		@Override
		public void deleteVideoClickListener() {
			deleteBroadCastVideo(mShareId, positionaction);
		}
	};
	/**
	 * Text is trimmed, so whitespace-only input shows the "write something" prompt and sends
	 * nothing. Both branches pass type "1", which makes ActionComment add rather than delete.
	 */
	View.OnClickListener sendCommentListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			String content = contentEditText.getText().toString().trim();
			if (!TextUtils.isEmpty(content)) {
				// isReply is set only by choosing reply on a comment, and hideInputManager clears
				// it.
				if (isReply) {
					ActionComment(positionaction,
									mCommentPosition,
									replyCommentInfo(content, mCommentInfo),
									"1");
				} else {
					ActionComment(positionaction, mCommentPosition, addCommentInfo(content), "1");
				}
				// Clears the text, the hint and the reply flag right after the request goes out;
				// the CommentInfo object has already been built from the text.
				hideInputManager();
				StatService.onEvent(mContext, "100037", "100037");
			} else {
				PublicUtils.showText(mContext, "写点什么");
			}
		}
	};
	/**
	 * Every callback first checks whether the input frame is visible and no collapse is running;
	 * if so, the tap only collapses the frame and the requested action is dropped.
	 */
	HomePageListAdapter.ItemAllClick itemAllClick = new HomePageListAdapter.ItemAllClick() {
		@Override
		public void clickItemHeader(UserCommonBean user) {
			// isInputFrameAnimation is false during a collapse, so a tap during the 300 ms
			// animation falls through to the normal action.
			if (inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
				hideInputFrame();
			} else {
				// 跳转至用户详情
				CenterUserActionFragmentActivity.startActivity(mContext, 0, user.uid);
			}
		}

		@Override
		public void clickItemFollow(int position, String uid, String isAttention) {
			if (inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
				hideInputFrame();
			} else {
				if (!PublicUtils.isNetworkAvailable(mContext)) {
					showText("亲，网络还没有连上！！！");
				} else {
					// "1" follows at once. Any other value opens the confirmation dialog, and the
					// request sent from there always uses type "2".
					if (isAttention.equals("1")) {
						// 关注不需要弹框
						attentionApi(position, uid, isAttention);
					} else {
						// 取消关注需要弹框
						positionaction = position;
						followuid = uid;
						cancleAttentionDialog.show();
					}

				}
			}
		}

		@Override
		public void clickItemLike(String shareId, String haveLike) {
			if (inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
				hideInputFrame();
			} else {
				// 点赞接口
				ActionLike(shareId, haveLike);
			}
		}

		@Override
		public void clickLikeGridItemMore(String shareId) {
			if (inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
				hideInputFrame();
			} else {
				// 跳转至点赞详情
				HomePageLikeListActivity.startActivity(mContext, shareId);
			}

		}

		@Override
		public void clickLikeGridItemHeader(UserCommonBean user) {
			if (inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
				hideInputFrame();
			} else {
				CenterUserActionFragmentActivity.startActivity(mContext, 0, user.uid);
			}
		}

		@Override
		public void clickItemVideo(String videoPaly, String videoImage) {
			if (inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
				hideInputFrame();
			} else {
				VideoPlayPortraitActivity.startActivity(mContext, videoPaly, videoImage, false);
			}
		}

		@Override
		public void clickItemShare(String shareId, String shareTitle, String shareUrl) {
			if (inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
				hideInputFrame();
			} else {
				ShareNewDialogActivity.startActivity(	mContext,
														R.string.home_follow,
														shareId,
														shareTitle,
														shareUrl,
														shareUrl);
			}
		}

		@Override
		public void clickItemMore(int position, String share_id, boolean isCollect) {
			if (inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
				hideInputFrame();
			} else {
				// Records the target video so the collect and delete handlers of the menu know
				// which row to act on.
				mShareId = share_id;
				positionaction = position;
				collecDialog.show(isCollect);
			}
		}

		@Override
		public void clickCommentListMore(String shareId) {
			if (inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
				hideInputFrame();
			} else {
				HomePageCommentListActivity.startActivity(mContext, shareId);
			}
		}

		@Override
		public void clickCommentListItem(int position, int comentPotion, CommentInfo itemInfo, String type) {
			if (inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
				hideInputFrame();
			} else {
				mCommentInfo = itemInfo;
				mShareId = itemInfo.share_id;
				mCommentId = itemInfo.comment_id;
				mType = type;
				positionaction = position;
				mCommentPosition = comentPotion;
				if (mType.equals("2")) {
					// 删除评论
					hideInputManager();
					deleteCommentDialog.show();
				} else if (mType.equals("1")) {
					isReply = true;
					// 回复评论
					contentEditText.setHint("回复" + mCommentInfo.user.real_name + ":");
					showInputManager();
				}
			}
		}

		@Override
		public void clickItemComment(int position, String share_id, String comment_id,
										String type) {
			if (inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
				hideInputFrame();
			} else {
				// Fills in a new mCommentInfo, so a comment object of the list is never overwritten.
				mCommentInfo = new CommentInfo();
				mCommentInfo.share_id = share_id;
				mCommentInfo.comment_id = comment_id;
				mShareId = share_id;
				mCommentId = comment_id;
				mType = type;
				positionaction = position;
				// 弹出评论输入框
				showInputManager();

			}
		}
	};
	private String mCommentId = " ";
	/**
	 * Action type of the last tapped comment: "2" for delete, "1" for reply.
	 */
	private String mType;

	/**
	 * Index inside the row's comment_list; the delete branch of ActionComment removes this entry.
	 */
	private int mCommentPosition;
	private boolean isReply = false;
	/**
	 * Target comment for a reply or deletion; starts as an empty object until an item callback
	 * replaces it.
	 */
	private CommentInfo mCommentInfo = new CommentInfo();

	/**
	 * Resets the input state first, then hides the keyboard. getCurrentFocus can return null, and
	 * the catch swallows the resulting exception, so the reset still takes effect. The frame
	 * itself stays visible; hideInputFrame handles that.
	 */
	public void hideInputManager() {
		try {
			contentEditText.setText("");
			contentEditText.setHint("说点什么");
			mCommentId = "";
			isReply = false;
			((InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(),
												InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the frame, focuses the field, clears old text, hides the main tab bar through
	 * MainActivity.instance and brings up the keyboard. hideInputFrame shows the tab bar again
	 * when its collapse ends.
	 */
	public void showInputManager() {
		inputFrame.setVisibility(View.VISIBLE);
		contentEditText.requestFocus();
		contentEditText.setText("");
		MainActivity.instance.hideTabListener();
		((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
																										InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Guards every collapse trigger so a running collapse is not started again; it is false from
	 * the start of hideInputFrame until onAnimationEnd.
	 */
	boolean isInputFrameAnimation = true;

	/**
	 * Measures the frame in px and converts it to dp, then animates that dp value to 0 over 300 ms
	 * with an accelerating curve, setting the height to value * WindowParams.dencity px each
	 * frame. Example: a 150 px frame at density 3 becomes 50 dp, so it starts at 150 px, and at
	 * value 25 it is 75 px.
	 */
	public void hideInputFrame() {
		isInputFrameAnimation = false;
		inputFrameHeight = DisplayUtil.px2dip(mContext, inputFrame.getHeight());
		// Full-height params built before the animation; onAnimationEnd puts them back so the next
		// showInputManager opens the frame at full size.
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(	RelativeLayout.LayoutParams.MATCH_PARENT,
																					(int) (inputFrameHeight * WindowParams.dencity));
		// Pinned to the parent bottom, so as the height shrinks the top edge slides down.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		hideInputManager();
		ValueAnimator valueAnimator = ValueAnimator.ofInt(inputFrameHeight, 0);
		valueAnimator.setInterpolator(new AccelerateInterpolator());
		valueAnimator.setDuration(300);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(	RelativeLayout.LayoutParams.MATCH_PARENT,
																						(int) (value * WindowParams.dencity));
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				inputFrame.setLayoutParams(params);
			}
		});
		valueAnimator.start();
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Re-arms collapsing, restores the full height, hides the frame and brings the tab
				// bar back, in that order.
				isInputFrameAnimation = true;
				inputFrame.setLayoutParams(params);
				inputFrame.setVisibility(View.GONE);
				MainActivity.instance.showTabListener();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		valueAnimator.start();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser && inputFrame != null && inputFrame.isShown() && isInputFrameAnimation) {
			hideInputFrame();
		}

	}

	/**
	 * Any list scroll collapses an open input frame.
	 */
	ListViewRefreshWrap.OnScrollListener onListViewScrollListener = new ListViewRefreshWrap.OnScrollListener() {
		@Override
		public void onScroll() {
			if (inputFrame.isShown() && isInputFrameAnimation) {
				hideInputFrame();
			}
		}
	};

	// 刷新
	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			StatService.onEvent(mContext, "100043", "100043");
			// Start "0" with isLoad false replaces the whole list with the newest page.
			getAttentionVideo("0", false);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			StatService.onEvent(mContext, "100044", "100044");
			// The cursor for the next page is the add_time of the last loaded row. With an empty
			// list there is nothing to page from, so only the spinner is stopped, posted to run
			// after this callback returns.
			if (mSquareListAdapter.listData != null && mSquareListAdapter.listData.size() > 0) {
				ArrayList datas = (ArrayList) mSquareListAdapter.listData;
				ShareInfoBean user = (ShareInfoBean) datas.get(datas.size() - 1);
				getAttentionVideo(user.add_time, true);
			} else {
				mListViewRefresh.post(new Runnable() {

					@Override
					public void run() {
						mListViewRefresh.onRefreshComplete();
					}
				});
			}

		}

	};
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Repeats the filter's eight actions; each one reloads the first page.
			if (action.equals("RefreshAttention") || action.equals("RefreshLike")
					|| action.equals("RefreshComment") || action.equals("RefreshBroadCast")
					|| action.equals("RefreshAttentionAttentionFeed") || action.equals("RefreshLikeAttentionFeed")
					|| action.equals("RefreshCommentAttentionFeed")
					|| action.equals("RefreshBroadCastAttentionFeed")) {
				// 刷新数据
				getAttentionVideo("0", false);
			}
		}
	};

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy so no broadcast reaches a destroyed fragment.
		LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 
	 * @Description获取关注的的视频
	 * 
	 */
	public void getAttentionVideo(String start, final boolean isLoad) {
		// start is "0" for the first page, otherwise an add_time cursor; each request asks for 20
		// items and sends the session cookie.
		RequestParams params = new RequestParams();
		params.addHeader("Cookie", IApplication.getCookieInstance());
		// Sets how long xUtils keeps cached responses: 5 * 1000 ms, so a repeat of the same GET
		// within 5 s may be answered from cache.
		httpUtils.configCurrentHttpCacheExpiry(5 * 1000);
		params.addQueryStringParameter("start", start);
		params.addQueryStringParameter("size", "20");
		// httpHandler holds the latest request's handle and is overwritten by every request in
		// this fragment.
		httpHandler = httpUtils.send(	HttpRequest.HttpMethod.GET,
										Urls.VIDEO_FOLLOW_FEED,
										params,
										new RequestCallBack<String>() {
											@Override
											public void onFailure(HttpException exception, String msg) {
												// A network failure ends the refresh and reports an
												// unsuccessful load with no more pages, so the blank
												// view can show the error state.
												mListViewRefresh.onRefreshComplete();
												updateAdapterStatus(mListViewRefresh,
																	mSquareListAdapter,
																	mBlankView,
																	false,
																	false);
												mSquareListAdapter.notifyDataSetChanged();
											}

											@Override
											public void onSuccess(ResponseInfo<String> responseInfo) {
												mListViewRefresh.onRefreshFinished();
												JSONObject jsonObject = JSONObject
																					.parseObject(responseInfo.result
																												.trim());
												// errno "0" means success; hasMore defaults to false
												// when the key is missing.
												if (jsonObject.getString("errno").equals("0")) {
													hasMore = jsonObject.containsKey("hasMore") ? jsonObject
																												.getBoolean("hasMore") : false;
													JSONArray jsonArray = jsonObject.getJSONArray("data");
													// Stays null when the response has no "data" array
													// and is passed to addAll unchanged.
													ArrayList<ShareInfoBean> listBean = null;
													if (jsonArray != null) {
														listBean = (ArrayList<ShareInfoBean>) JSONObject
																										.parseArray(jsonArray
																																.toJSONString(),
																													ShareInfoBean.class);
													}
													// Paging passes false as the second argument and a
													// reload from the start passes true.
													if (isLoad) {
														mSquareListAdapter.addAll(listBean, false);
													} else {
														mSquareListAdapter.addAll(listBean, true);
													}
													updateAdapterStatus(mListViewRefresh,
																		mSquareListAdapter,
																		mBlankView,
																		true,
																		hasMore);
													// Pull-up is enabled only while the server reports
													// more pages; otherwise only pull-down remains.
													mListViewRefresh.setMode(hasMore ? PullToRefreshBase.Mode.BOTH
															: PullToRefreshBase.Mode.PULL_FROM_START);

												} else {
													// A non-zero errno is reported to
													// updateAdapterStatus the same way as a network
													// failure.
													updateAdapterStatus(mListViewRefresh,
																		mSquareListAdapter,
																		mBlankView,
																		false,
																		false);
												}
												mSquareListAdapter.notifyDataSetChanged();
											}
										});
	}

	/**
	 * 
	 * @Description关注用户
	 * 
	 */
	public void attentionApi(int position, String followuid, String type) {
		// type "1" follows and "2" unfollows, the value sent from the confirmation dialog; network
		// failures are ignored without feedback.
		RequestParams params = new RequestParams();
		params.addHeader("Cookie", IApplication.getCookieInstance());
		params.addBodyParameter("action", "follow");
		params.addBodyParameter("uid", followuid);
		params.addBodyParameter("type", type);
		httpHandler = httpUtils.send(	HttpRequest.HttpMethod.POST,
										IApplication.postHost,
										params,
										new RequestCallBack<String>() {
											@Override
											public void onFailure(HttpException exception, String msg) {

											}

											@Override
											public void onSuccess(ResponseInfo<String> responseInfo) {
												JSONObject jsonObject = JSONObject
																					.parseObject(responseInfo.result
																												.trim());
												if (jsonObject.getString("errno").equals("0")) {
													// The toast reads "followed" for type "1" and
													// "unfollowed" otherwise.
													showText(R.drawable.toast_success, type.equals("1") ? "已关注" : "已取消关注");
													mSquareListAdapter.notifyDataSetChanged();
													// None of these three actions is in this fragment's
													// filter, so they refresh the user info and the hot
													// and latest feeds but not this list.
													LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent(
															"USER_INFO_REFRESH"));
													LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent(
															"RefreshAttentionHotFeed"));
													LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent(
															"RefreshAttentionLatestFeed"));
												} else {
													showText(R.drawable.toast_success, "请求服务器有问题");
												}
											}
										});
	}

	/**
	 * 
	 * @Description评论、删除评论 type 1-评论，其他-删除
	 * 
	 */
	public void ActionComment(final int positon, final int commentPosition, final CommentInfo commentInfo, final String type) {
		// type "1" adds the comment and any other value deletes it; content is sent in both cases.
		RequestParams params = new RequestParams();
		params.addHeader("Cookie", IApplication.getCookieInstance());
		params.addBodyParameter("action", "comment");
		params.addBodyParameter("share_id", commentInfo.share_id);// 视频id
		params.addBodyParameter("content", commentInfo.content);
		params.addBodyParameter("comment_id", commentInfo.comment_id);
		params.addBodyParameter("type", type);
		httpHandler = httpUtils.send(	HttpRequest.HttpMethod.POST,
										IApplication.postHost,
										params,
										new RequestCallBack<String>() {
											@Override
											public void onFailure(HttpException exception, String msg) {
												showText(R.drawable.toast_error, "发送失败，请重试");
											}

											@Override
											public void onSuccess(ResponseInfo<String> responseInfo) {
												JSONObject jsonObject = JSONObject
																					.parseObject(responseInfo.result
																												.trim());
												// Only errno "0" changes the list; other codes are
												// ignored. A network failure shows a retry toast.
												if (jsonObject.getString("errno").equals("0")) {
													LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent(
															"RefreshCommentHotFeed"));
													LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent(
															"RefreshCommentLatestFeed"));
													// positon and commentPosition are indexes captured
													// at tap time, so the list must not have changed
													// meanwhile for them to hit the same row and
													// comment.
													ShareInfoBean bean = (ShareInfoBean) mSquareListAdapter.listData
																									.get(positon);
													if (type.equals("1")) {
														// The server's data string becomes the new comment's
														// id, and the comment goes to the head of the list.
														// comment_num must be a decimal string: "3" becomes
														// "4".
														String data = jsonObject.getString("data");
														commentInfo.comment_id = data;
														ArrayList<CommentInfo> commentList = bean.comment_list;
														commentList.add(0, commentInfo);
														bean.comment_list = commentList;
														bean.comment_num = "" + (Integer
																						.parseInt(bean.comment_num) + 1);
														mSquareListAdapter.listData.set(positon, bean);
													} else {
														// Deletion lowers the count, e.g. "4" to "3", and
														// removes the comment at commentPosition.
														bean.comment_num = "" + (Integer
																						.parseInt(bean.comment_num) - 1);
														bean.comment_list.remove(commentPosition);
														mSquareListAdapter.listData.set(positon, bean);
													}
													mSquareListAdapter.notifyDataSetChanged();
												}

											}
										});
	}

	/**
	 * 
	 * @Description点赞
	 * 
	 */
	public void ActionLike(String shareId, String haveLike) {
		// haveLike is sent unchanged as the type; the adapter and the like broadcasts are the only
		// effects, and failures are silent.
		RequestParams params = new RequestParams();
		params.addHeader("Cookie", IApplication.getCookieInstance());
		params.addBodyParameter("action", "share_support"); // 点赞
		params.addBodyParameter("share_id", shareId);// 视频id
		params.addBodyParameter("type", haveLike);
		httpHandler = httpUtils.send(	HttpRequest.HttpMethod.POST,
										IApplication.postHost,
										params,
										new RequestCallBack<String>() {
											@Override
											public void onFailure(HttpException exception, String msg) {

											}

											@Override
											public void onSuccess(ResponseInfo<String> responseInfo) {
												JSONObject jsonObject = JSONObject
																					.parseObject(responseInfo.result
																												.trim());
												if (jsonObject.getString("errno").equals("0")) {
													mSquareListAdapter.notifyDataSetChanged();
													LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent(
															"RefreshLikeHotFeed"));
													LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent(
															"RefreshLikeLatestFeed"));
												}
											}
										});
	}

	public void addCollect(String shareId) {
		// errno "0" means collected and "11100" is shown as already collected; any other code
		// shows a server error, and network failures are silent.
		RequestParams params = new RequestParams();
		params.addHeader("Cookie", IApplication.getCookieInstance());
		params.addBodyParameter("action", "add_collection"); // 收藏
		params.addBodyParameter("share_id", shareId);// 视频id
		httpHandler = httpUtils.send(	HttpRequest.HttpMethod.POST,
										IApplication.postHost,
										params,
										new RequestCallBack<String>() {
											@Override
											public void onFailure(HttpException exception, String msg) {

											}

											@Override
											public void onSuccess(ResponseInfo<String> responseInfo) {
												JSONObject jsonObject = JSONObject
																					.parseObject(responseInfo.result
																												.trim());
												String code = jsonObject.getString("errno");
												if (code.equals("0")) {
													mSquareListAdapter.notifyDataSetChanged();
													showText(R.drawable.toast_success, "收藏成功");
												} else if (code.equals("11100")) {
													showText(R.drawable.toast_error, "已收藏");
												} else {
													showText(R.drawable.toast_error, "服务器异常");
												}
											}
										});
	}

	public void deleteBroadCastVideo(String shareId, final int postion) {
		// On success the row at postion, captured in clickItemMore, is removed locally and the hot
		// and latest feeds are told to refresh.
		RequestParams params = new RequestParams();
		params.addHeader("Cookie", IApplication.getCookieInstance());
		params.addBodyParameter("action", "delete_video"); // 删除视频
		params.addBodyParameter("share_id", shareId);// 视频id
		httpHandler = httpUtils.send(	HttpRequest.HttpMethod.POST,
										IApplication.postHost,
										params,
										new RequestCallBack<String>() {
											@Override
											public void onFailure(HttpException exception, String msg) {

											}

											@Override
											public void onSuccess(ResponseInfo<String> responseInfo) {
												JSONObject jsonObject = JSONObject
																					.parseObject(responseInfo.result
																												.trim());
												String code = jsonObject.getString("errno");
												if (code.equals("0")) {
													mSquareListAdapter.listData.remove(postion);
													mSquareListAdapter.notifyDataSetChanged();
													LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent(
															"RefreshBroadCastHotFeed"));
													LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent(
															"RefreshBroadCastLatestFeed"));
													showText(R.drawable.toast_success, "删除成功");
												} else {
													showText(R.drawable.toast_error, "服务器异常");
												}
											}
										});
	}
}

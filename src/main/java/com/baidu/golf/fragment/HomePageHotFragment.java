/*
 * Shows a paged feed of popular shared videos in a pull-to-refresh list, and lets the user follow,
 * like, comment on, collect, share or delete its items. The adapter's item callbacks first
 * collapse the bottom comment input frame if it is open; otherwise they store the target row
 * position, share id and comment in fields that the dialog listeners and the send button read
 * later. getPopestVideo loads pages by passing a start offset, which is "0" for a fresh load or
 * the last item's add_time for the next page. The POST helpers edit the adapter's list in place
 * and send local broadcasts to the other feeds, while a local receiver reloads this feed from the
 * start when those feeds broadcast. init reads disPlayView, so loadXml must run before it.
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

public class HomePageHotFragment extends BaseFragment {
	private ListViewRefreshWrap mListViewRefresh;
	private HomePageListAdapter mSquareListAdapter;
	private boolean hasMore;
	private CustomDialog cancleAttentionDialog;
	private CustomMoreDialog collecDialog;
	private CustomDialog deleteCommentDialog;
	private EditText contentEditText;
	private TextView sendMess;
	/**
	 * Bottom comment bar. showInputManager makes it visible and hideInputFrame shrinks it to zero
	 * height and then hides it.
	 */
	private RelativeLayout inputFrame;

	/**
	 * Height of the input frame after DisplayUtil.px2dip conversion, taken when a collapse starts;
	 * it is the animation's starting value.
	 */
	private int inputFrameHeight;

	/**
	 * False while the collapse animation runs. Every "frame is shown" check below also requires
	 * this flag to be true, so a tap or scroll during the animation does not start a second
	 * collapse.
	 */
	boolean isInputFrameAnimation = true;

	private String mCommentId = " ";
	/**
	 * Chooses between replyCommentInfo and addCommentInfo when Send is pressed. It becomes true
	 * only when a comment is tapped with type "1", and hideInputManager clears it.
	 */
	private boolean isReply = false;
	/**
	 * The comment being replied to or deleted. It is replaced on each comment tap, and for list
	 * items it is the adapter's own object.
	 */
	private CommentInfo mCommentInfo = new CommentInfo();

	private String mShareId;
	private String mType;

	/**
	 * Adapter position of the row that a pending follow, comment or "more" action targets. It is
	 * stored before a dialog or the keyboard is shown, so the later callback updates the same row.
	 */
	private int positionaction;
	private String followuid;

	/**
	 * Index inside that row's comment_list. actionComment's delete branch removes the entry at
	 * this index.
	 */
	private int mCommentPosition;

	private FastBlankLayout mBlankView;
	private View headerSearch;
	View.OnClickListener searchOnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			goNext(HomePageSearchActivity.class);

		}
	};

	/**
	 * The left button confirms an unfollow: it sends type "2" for the row and uid stored by
	 * clickItemFollow. The right button does nothing here.
	 */
	CustomDialog.onClickListerner cancleAttentionDialogListerner = new CustomDialog.onClickListerner() {

		@Override
		public void onClickRight() {

		}

		@Override
		public void onClickLeft() {

			if (!PublicUtils.isNetworkAvailable(mContext)) {
				showText("亲，网络还没有连上！！！");
			} else {
				attentionApi(positionaction, followuid, "2");
			}

		}
	};

	/**
	 * This dialog is shown only when clickCommentListItem received type "2", so mType is "2" here
	 * and actionComment takes its removal branch.
	 */
	CustomDialog.onClickListerner deleteCommentDialogListerner = new CustomDialog.onClickListerner() {

		@Override
		public void onClickRight() {

		}

		@Override
		public void onClickLeft() {
			actionComment(positionaction, mCommentPosition, mCommentInfo, mType);

		}
	};

	CustomMoreDialog.onDialogClickListener collecDialogClickListener = new CustomMoreDialog.onDialogClickListener() {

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
			// Uses the share id and row position stored by clickItemMore when the dialog was
			// opened.
			deleteBroadCastVideo(mShareId, positionaction);

		}

		@Override
		public void cancleClickListerner() {

		}
	};
	/**
	 * The text is trimmed, so whitespace-only input counts as empty and only shows a prompt. Both
	 * paths pass type "1", which makes actionComment insert the comment. The CommentInfo is built
	 * before hideInputManager clears isReply and the text, so the request keeps the content.
	 */
	View.OnClickListener sendCommentListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String content = contentEditText.getText().toString().trim();
			if (!TextUtils.isEmpty(content)) {
				if (isReply) {
					actionComment(positionaction, mCommentPosition,
							replyCommentInfo(content, mCommentInfo), "1");
				} else {
					actionComment(positionaction, mCommentPosition, addCommentInfo(content), "1");
				}
				hideInputManager();
				StatService.onEvent(mContext, "100037", "100037");
			} else {
				PublicUtils.showText(mContext, "写点什么");
			}
		}
	};
	/**
	 * Each callback checks whether the input frame is visible and not animating. If so, the tap
	 * only collapses the frame and the requested action is dropped, so the user must tap again.
	 */
	HomePageListAdapter.ItemAllClick itemAllClick = new HomePageListAdapter.ItemAllClick() {

		@Override
		public void clickItemHeader(UserCommonBean userBean) {

			if ((inputFrame != null) && (inputFrame.isShown()) && (isInputFrameAnimation)) {
				hideInputFrame();
			} else {
				CenterUserActionFragmentActivity.startActivity(mContext, 0, userBean.uid);
			}
		}

		@Override
		public void clickItemFollow(int position, String uid, String type) {

			if ((inputFrame != null) && (inputFrame.isShown()) && (isInputFrameAnimation)) {
				hideInputFrame();
			} else {
				if (!PublicUtils.isNetworkAvailable(mContext)) {
					showText("亲，网络还没有连上！！！");
				} else {
					// Type "1" follows at once. Any other type stores the row and uid and asks for
					// confirmation through cancleAttentionDialog.
					if (type.equals("1")) {
						attentionApi(position, uid, type);
					} else {
						positionaction = position;
						followuid = uid;
						cancleAttentionDialog.show();
					}
				}
			}
		}

		@Override
		public void clickItemLike(String shareId, String type) {
			if ((inputFrame != null) && (inputFrame.isShown()) && (isInputFrameAnimation)) {
				hideInputFrame();
			} else {
				actionLike(shareId, type);
			}
		}

		@Override
		public void clickLikeGridItemMore(String sharesId) {

			if ((inputFrame != null) && (inputFrame.isShown()) && (isInputFrameAnimation)) {
				hideInputFrame();
			} else {
				HomePageLikeListActivity.startActivity(mContext, sharesId);
			}
		}

		@Override
		public void clickLikeGridItemHeader(UserCommonBean userBean) {
			if ((inputFrame != null) && (inputFrame.isShown()) && (isInputFrameAnimation)) {
				hideInputFrame();
			} else {
				CenterUserActionFragmentActivity.startActivity(mContext, 0, userBean.uid);
			}
		}

		@Override
		public void clickItemVideo(String shareId, String videoUrl) {
			if ((inputFrame != null) && (inputFrame.isShown()) && (isInputFrameAnimation)) {
				hideInputFrame();
			} else {
				VideoPlayPortraitActivity.startActivity(mContext, shareId, videoUrl, false);
			}
		}

		@Override
		public void clickItemShare(String title, String content, String url) {

			if ((inputFrame != null) && (inputFrame.isShown()) && (isInputFrameAnimation)) {
				hideInputFrame();
			} else {
				ShareNewDialogActivity.startActivity(mContext, R.string.home_hot, title, content,
						url, url);
			}
		}

		@Override
		public void clickItemMore(int position, String shareId, boolean isShowDelete) {
			if ((inputFrame != null) && (inputFrame.isShown()) && (isInputFrameAnimation)) {
				hideInputFrame();
			} else {
				mShareId = shareId;
				positionaction = position;
				collecDialog.show(isShowDelete);
			}

		}

		@Override
		public void clickItemComment(int position, String share_id, String commentId, String type) {
			if ((inputFrame != null) && (inputFrame.isShown()) && (isInputFrameAnimation)) {
				hideInputFrame();
			} else {
				// A top-level comment gets a new mCommentInfo with this share and comment id; isReply
				// stays false, so addCommentInfo builds the request.
				mCommentInfo = new CommentInfo();
				mCommentInfo.share_id = share_id;
				mCommentInfo.comment_id = commentId;
				mShareId = share_id;
				mCommentId = commentId;
				mType = type;
				positionaction = position;
				showInputManager();
			}
		}

		@Override
		public void clickCommentListMore(String shareId) {

			if ((inputFrame != null) && (inputFrame.isShown()) && (isInputFrameAnimation)) {
				hideInputFrame();
			} else {
				HomePageCommentListActivity.startActivity(mContext, shareId);
			}
		}

		@Override
		public void clickCommentListItem(int position, int commentPosition, CommentInfo mcomment,
				String type) {
			if ((inputFrame != null) && (inputFrame.isShown()) && (isInputFrameAnimation)) {
				hideInputFrame();
			} else {

				// Type "2" hides the keyboard and asks to confirm deletion. Type "1" starts a
				// reply whose hint names the comment's author. Any other type only stores the
				// fields.
				mCommentInfo = mcomment;
				mShareId = mcomment.share_id;
				mCommentId = mcomment.comment_id;
				mType = type;
				positionaction = position;
				mCommentPosition = commentPosition;
				if (mType.equals("2")) {
					hideInputManager();
					deleteCommentDialog.show();
				} else if (mType.equals("1")) {
					isReply = true;
					contentEditText.setHint("回复" + mCommentInfo.user.real_name + ":");
					showInputManager();
				}
			}
		}

	};

	/**
	 * Scrolling the list collapses an open input frame, unless a collapse is already running.
	 */
	ListViewRefreshWrap.OnScrollListener onListViewScrollListener = new ListViewRefreshWrap.OnScrollListener() {

		@Override
		public void onScroll() {

			if (inputFrame.isShown() && isInputFrameAnimation) {
				hideInputFrame();
			}
		}
	};
	/**
	 * Pull-down reloads from offset "0" and replaces the list. Pull-up asks for the page after the
	 * last loaded item.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			StatService.onEvent(mContext, "100043", "100043");
			getPopestVideo("0", false);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			StatService.onEvent(mContext, "100044", "100044");
			// For example, with 20 items loaded, item 20's add_time is sent as "start" and the
			// reply is appended.
			if ((mSquareListAdapter.listData != null) && (mSquareListAdapter.listData.size() > 0)) {

				ArrayList<ShareInfoBean> mShareInfoList = (ArrayList<ShareInfoBean>) mSquareListAdapter.listData;
				ShareInfoBean videoBean = mShareInfoList.get(mShareInfoList.size() - 1);
				getPopestVideo(videoBean.add_time, true);

			} else {

				// With nothing loaded there is no offset to page from, so the refresh is ended.
				// The call is posted to the view's queue instead of made directly, so it runs
				// after this callback returns.
				mListViewRefresh.post(new Runnable() {
					public void run() {
						mListViewRefresh.onRefreshComplete();
					};
				});

			}
		}
	};

	/**
	 * Any of the eight actions triggers a full reload from offset "0". The actions this fragment
	 * sends itself (…LatestFeed, …AttentionFeed, USER_INFO_REFRESH) are not among them, so its own
	 * broadcasts do not reload it.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("RefreshAttention")
					|| action.equals("RefreshLike")
					|| action.equals("RefreshComment")
					|| action.equals("RefreshBroadCast")
					|| action.equals("RefreshLikeHotFeed")
					|| action.equals("RefreshCommentHotFeed")
					|| action.equals("RefreshBroadCastHotFeed")
					|| action.equals("RefreshAttentionHotFeed")) {
				getPopestVideo("0", false);
			}
		}
	};

	/**
	 * Inflates the root layout without a parent into disPlayView. init and getPopestVideo's
	 * empty-view handling look up views in it.
	 */
	@Override
	public void loadXml(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		disPlayView = inflater.inflate(R.layout.fragment_home, null);
		mBlankView = (FastBlankLayout) disPlayView.findViewById(R.id.blankView);

	}

	/**
	 * Builds the list with a non-selectable search header, attaches the adapter and the callback
	 * objects above, creates the three dialogs, starts the first load and registers the receiver.
	 */
	@Override
	public void init() {

		mListViewRefresh = (ListViewRefreshWrap) disPlayView.findViewById(R.id.pull_refresh_list);
		mListViewRefresh.setOnRefreshListener(onRefreshListener2);
		headerSearch = LayoutInflater.from(mContext).inflate(R.layout.layout_homepage_search_header, null);
		headerSearch.setOnClickListener(searchOnListener);
		mListViewRefresh.addHeaderView(headerSearch, false);
		mSquareListAdapter = new HomePageListAdapter(mContext, itemAllClick);
		mListViewRefresh.setAdapter(mSquareListAdapter);
		mListViewRefresh.setOnWrapScrollListerner(onListViewScrollListener);
		mListViewRefresh.getRefreshableView().setSelection(2);

		// The dialogs are created once and reused. Their listeners read the fields that the item
		// callbacks set just before calling show().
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

		contentEditText = (EditText) getViewById(R.id.comMessage);
		sendMess = (TextView) getViewById(R.id.send);
		inputFrame = (RelativeLayout) getViewById(R.id.inputframe);
		sendMess.setOnClickListener(sendCommentListener);

		getPopestVideo("0", false);

		IntentFilter filter = new IntentFilter();
		filter.addAction("RefreshAttention");
		filter.addAction("RefreshLike");
		filter.addAction("RefreshComment");
		filter.addAction("RefreshBroadCast");
		filter.addAction("RefreshAttentionHotFeed");
		filter.addAction("RefreshLikeHotFeed");
		filter.addAction("RefreshCommentHotFeed");
		filter.addAction("RefreshBroadCastHotFeed");
		// Registered on the application context's LocalBroadcastManager. onDestroy unregisters the
		// same receiver instance from the same manager.
		LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(
				mBroadcastReceiver, filter);
	}

	@Override
	public void setData() {
	}

	@Override
	public void onClick(int id) {
	}

	/**
	 * Unregisters before super.onDestroy so that no reload is started on a destroyed fragment.
	 */
	@Override
	public void onDestroy() {

		LocalBroadcastManager.getInstance(mContext.getApplicationContext())
				.unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Builds a new top-level comment with an empty comment_id and is_reply "0". The author is
	 * parsed from the stored user JSON. actionComment later replaces comment_id with the id the
	 * server returns.
	 */
	private CommentInfo addCommentInfo(String content) {
		CommentInfo addcommentInfo = new CommentInfo();
		addcommentInfo.comment_id = "";
		addcommentInfo.share_id = mShareId;
		addcommentInfo.is_reply = "0";
		addcommentInfo.content = content;
		addcommentInfo.user = JSONObject.parseObject(spUtils.getUserJson(), UserCommonBean.class);
		return addcommentInfo;
	}

	/**
	 * Builds a reply: it keeps the target's comment_id, sets is_reply "1" and sets reply_user to
	 * the target comment's author.
	 */
	private CommentInfo replyCommentInfo(String content, CommentInfo commentInfo) {
		CommentInfo addcommentInfo = new CommentInfo();
		addcommentInfo.comment_id = commentInfo.comment_id;
		addcommentInfo.share_id = mShareId;
		addcommentInfo.is_reply = "1";
		addcommentInfo.content = content;
		addcommentInfo.user = JSONObject.parseObject(spUtils.getUserJson(), UserCommonBean.class);
		addcommentInfo.reply_user = commentInfo.user;
		return addcommentInfo;
	}

	/**
	 * Resets text, hint and reply state before hiding the keyboard. If no view has focus,
	 * getCurrentFocus returns null and the resulting exception is caught, so the resets above
	 * still take effect.
	 */
	public void hideInputManager() {
		try {
			contentEditText.setText("");
			contentEditText.setHint("说点什么");
			mCommentId = "";
			isReply = false;

			((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

		}
	}

	/**
	 * Shows the frame, focuses the field and hides the main tab bar through MainActivity.instance.
	 * It does not reset the hint, so a reply hint set by the caller stays visible.
	 */
	public void showInputManager() {
		inputFrame.setVisibility(View.VISIBLE);
		contentEditText.requestFocus();
		contentEditText.setText("");
		MainActivity.instance.hideTabListener();

		((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Collapses the input frame by animating its height to zero over 300 ms, then hides it and
	 * shows the tab bar again.
	 */
	public void hideInputFrame() {
		isInputFrameAnimation = false;
		// The measured pixel height is converted with px2dip. Each animated value is multiplied
		// back by WindowParams.dencity, so if px2dip gives 50 and dencity is 2.0, the first frame
		// is 100 px tall and the last is 0.
		inputFrameHeight = DisplayUtil.px2dip(mContext, inputFrame.getHeight());
		// Layout params at the full starting height. onAnimationEnd restores them before hiding
		// the frame, so the next showInputManager shows it at full size.
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				(int) (inputFrameHeight * WindowParams.dencity));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		hideInputManager();

		ValueAnimator anim = ValueAnimator.ofInt(inputFrameHeight, 0);
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setDuration(300);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						(int) (value.intValue() * WindowParams.dencity));
				mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				inputFrame.setLayoutParams(mParams);

			}
		});
		anim.start();
		anim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			// Clears the animation guard, restores the full height, sets GONE and brings the tab
			// bar back. Until this runs, the shown-and-not-animating checks block new collapses.
			@Override
			public void onAnimationEnd(Animator animation) {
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
		anim.start();

	}

	/**
	 * When the fragment stops being visible, an open input frame is collapsed. inputFrame is null
	 * until init runs, hence the check.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser) {
			if (inputFrame != null) {
				if (inputFrame.isShown() && isInputFrameAnimation) {
					hideInputFrame();
				}
			}
		}
	}

	/**
	 * GETs one page of up to 20 items starting at offsetTime, with a 5-second cache expiry set on
	 * the shared httpUtils. httpHandler is overwritten by each request.
	 */
	public void getPopestVideo(final String offsetTime, final boolean isPullToLoadMore) {
		RequestParams params = new RequestParams();

		params.addHeader("Cookie", IApplication.getCookieInstance());
		httpUtils.configCurrentHttpCacheExpiry(1000 * 5);
		params.addQueryStringParameter("start", offsetTime);
		params.addQueryStringParameter("size", "20");
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, Urls.VIDEO_POP_FEED, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

						// On failure the refresh indicator is stopped and the adapter status is
						// updated with success false and no more pages.
						mListViewRefresh.onRefreshComplete();
						updateAdapterStatus(mListViewRefresh, mSquareListAdapter, mBlankView,
								false, false);
						mSquareListAdapter.notifyDataSetChanged();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {

						PublicUtils.log("result:" + info.result.trim());
						mListViewRefresh.onRefreshFinished();
						JSONObject data = JSONObject.parseObject(info.result.trim());

						if (data.getString("errno").equals("0")) {

							// A missing hasMore counts as false, which limits the list to
							// pull-down refresh.
							hasMore = data.containsKey("hasMore") ? data.getBoolean("hasMore")
									: false;

							JSONArray jsonArray = data.getJSONArray("data");

							ArrayList<ShareInfoBean> mSquareList = null;
							if (jsonArray != null) {
								mSquareList = (ArrayList<ShareInfoBean>) JSONObject.parseArray(
										jsonArray.toJSONString(), ShareInfoBean.class);

							}
							// A null or empty page shows the empty view with the home-page hint.
							// This check does not look at isPullToLoadMore.
							if ((null == mSquareList) || (mSquareList.size() == 0)) {
								// 设置空布局
								mListViewRefresh.setEmptyView(disPlayView
										.findViewById(android.R.id.empty));
								TextView title = (TextView) getView().findViewById(
										R.id.empty_title);
								if (null != title) {
									title.setText(R.string.homepage_empty_hint);
								}

							}
							// The second argument of addAll is true for a fresh load and false
							// when paging.
							if (isPullToLoadMore) {
								mSquareListAdapter.addAll(mSquareList, false);
							} else {
								mSquareListAdapter.addAll(mSquareList, true);
							}

							updateAdapterStatus(mListViewRefresh, mSquareListAdapter, mBlankView,
									true, hasMore);
							// Pull-up is enabled only while the server reports more pages.
							mListViewRefresh
									.setMode(hasMore == true ? PullToRefreshBase.Mode.BOTH
											: PullToRefreshBase.Mode.PULL_FROM_START);

						} else {
							// A non-"0" errno is handled like a failed request, except that the
							// refresh was already finished above.
							updateAdapterStatus(mListViewRefresh, mSquareListAdapter, mBlankView,
									false, false);
						}
						mSquareListAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Type "1" follows and any other value unfollows, as the toast text shows. On success the
	 * adapter is redrawn and three local broadcasts tell the user info and the other feeds to
	 * refresh. A failed request shows nothing.
	 */
	public void attentionApi(final int position, String uid, final String type) {

		RequestParams params = new RequestParams();
		params.addHeader("Cookie", IApplication.getCookieInstance());
		params.addBodyParameter("action", "follow");
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("type", type);
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {

						JSONObject data = JSONObject.parseObject(info.result.trim());
						String errno = data.getString("errno");
						if (errno.equals("0")) {
							showText(R.drawable.toast_success, type.equals("1") ? "已关注" : "已取消关注");
							mSquareListAdapter.notifyDataSetChanged();
							/** 关注 */
							LocalBroadcastManager.getInstance(
									mContext.getApplicationContext()).sendBroadcast(
									new Intent("USER_INFO_REFRESH"));
							LocalBroadcastManager.getInstance(
									mContext.getApplicationContext()).sendBroadcast(
									new Intent("RefreshAttentionLatestFeed"));
							LocalBroadcastManager.getInstance(
									mContext.getApplicationContext())
									.sendBroadcast(
											new Intent(
													"RefreshAttentionAttentionFeed"));
						} else {
							showText(R.drawable.toast_success, "请求服务器有问题");
						}
					}

				});
	}

	/**
	 * POSTs a comment action. Type "1" adds commentInfo and any other type deletes it. On success
	 * the row at position is edited in place instead of reloading the feed. A failed request shows
	 * a retry toast.
	 */
	public void actionComment(final int position, final int commentPosition,
			final CommentInfo commentInfo, final String type) {

		RequestParams params = new RequestParams();
		params.addHeader("Cookie", IApplication.getCookieInstance());
		params.addBodyParameter("action", "comment");
		params.addBodyParameter("share_id", commentInfo.share_id);
		params.addBodyParameter("content", commentInfo.content);
		params.addBodyParameter("comment_id", commentInfo.comment_id);
		params.addBodyParameter("type", type);
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						showText(R.drawable.toast_error, "发送失败，请重试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {

						JSONObject data = JSONObject.parseObject(info.result.trim());
						String errno = data.getString("errno");
						if (errno.equals("0")) {

							LocalBroadcastManager.getInstance(
									mContext.getApplicationContext()).sendBroadcast(
									new Intent(
											"RefreshCommentLatestFeed"));
							LocalBroadcastManager.getInstance(
									mContext.getApplicationContext())
									.sendBroadcast(
											new Intent(
													"RefreshCommentAttentionFeed"));

							// position must still index listData, and comment_num must be an
							// integer string, or parseInt throws.
							ShareInfoBean mShareInfo = (ShareInfoBean) mSquareListAdapter.listData
									.get(position);
							// The server's "data" value becomes the new comment's id, and the
							// comment is put first in the row's list. comment_num "3" becomes "4".
							if (type.equals("1")) {
								String reply_id = data.getString("data");
								commentInfo.comment_id = reply_id;

								ArrayList<CommentInfo> mComment_list_second = mShareInfo.comment_list;

								mComment_list_second.add(0, commentInfo);
								PublicUtils.log("Commment_lis_size::"
										+ mComment_list_second.size());
								mShareInfo.comment_list = mComment_list_second;
								mShareInfo.comment_num = ""
										+ (Integer.parseInt(mShareInfo.comment_num) + 1);
								mSquareListAdapter.listData.set(position, mShareInfo);
							} else {
								// Deleting turns comment_num "4" into "3" and removes the comment
								// at commentPosition from the row's list.
								mShareInfo.comment_num = ""
										+ (Integer.parseInt(mShareInfo.comment_num) - 1);
								mShareInfo.comment_list.remove(commentPosition);
								mSquareListAdapter.listData.set(position, mShareInfo);
							}
							mSquareListAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * POSTs a like action with the given type unchanged. This method does not edit the row; on
	 * success it only redraws the adapter and notifies the attention and latest feeds.
	 */
	public void actionLike(final String shareId, final String type) {
		RequestParams params = new RequestParams();
		params.addHeader("Cookie", IApplication.getCookieInstance());
		params.addBodyParameter("action", "share_support");
		params.addBodyParameter("share_id", shareId);
		params.addBodyParameter("type", type);
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {

						JSONObject data = JSONObject.parseObject(info.result.trim());

						String errno = data.getString("errno");
						if (errno.equals("0")) {

							mSquareListAdapter.notifyDataSetChanged();
							LocalBroadcastManager.getInstance(
									mContext.getApplicationContext()).sendBroadcast(
									new Intent(
											"RefreshLikeAttentionFeed"));
							LocalBroadcastManager.getInstance(
									mContext.getApplicationContext()).sendBroadcast(
									new Intent(
											"RefreshLikeLatestFeed"));
						}
					}
				});
	}

	/**
	 * POSTs an add-collection request for the share. errno "0" shows success and errno "11100"
	 * gets its own error message. Any other errno shows a generic server error, and a failed
	 * request shows nothing.
	 */
	public void addCollect(String share_id) {
		RequestParams params = new RequestParams();
		params.addHeader("Cookie", IApplication.getCookieInstance());
		params.addBodyParameter("action", "add_collection");
		params.addBodyParameter("share_id", share_id);
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {

						JSONObject data = JSONObject.parseObject(info.result.trim());
						String errno = data.getString("errno");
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
	 * On success the row at position is removed from the adapter's list and the other two feeds
	 * are told to refresh. A non-"0" errno shows an error toast.
	 */
	public void deleteBroadCastVideo(String share_id, final int position) {
		RequestParams params = new RequestParams();
		params.addHeader("Cookie", IApplication.getCookieInstance());
		params.addBodyParameter("action", "delete_video");
		params.addBodyParameter("share_id", share_id);
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {

						JSONObject data = JSONObject.parseObject(info.result.trim());

						String errno = data.getString("errno");
						if (errno.equals("0")) {
							mSquareListAdapter.listData.remove(position);
							mSquareListAdapter.notifyDataSetChanged();
							LocalBroadcastManager.getInstance(
									mContext.getApplicationContext()).sendBroadcast(
									new Intent(
											"RefreshBroadCastAttentionFeed"));
							LocalBroadcastManager.getInstance(
									mContext.getApplicationContext()).sendBroadcast(
									new Intent(
											"RefreshBroadCastLatestFeed"));
							showText(R.drawable.toast_success, "删除成功");
						} else {
							showText(R.drawable.toast_error, "服务器异常");
						}
					}
				});
	}
}

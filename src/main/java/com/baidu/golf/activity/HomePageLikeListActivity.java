/*
 * Shows a paged list of users who liked one shared post, identified by the "share_id" extra. Rows
 * offer follow and unfollow buttons, and tapping a row opens that user's page. Pages load through
 * getShareLikeList using the last loaded user's time as the cursor; the first page starts from "0"
 * behind a loading dialog. Both adapter follow callbacks route to aboutAttention, which posts the
 * change, writes the returned follow_status into the list and broadcasts "RefreshAttention".
 */
package com.baidu.golf.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.adapter.UserCommonListAdapter;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.utils.PublicUtils;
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

public class HomePageLikeListActivity extends BaseActivity {
	private ListViewRefreshWrap mListViewRefresh;
	private boolean hasmore;
	private UserCommonListAdapter userCommonListAdapter;
	/**
	 * Holds the user most recently passed from a follow or unfollow button.
	 */
	private UserCommonBean mUserCommonBean;

	private String mShareId;// 文章id

	public static void startActivity(Context context, String shareId) {
		Intent it = new Intent(context, HomePageLikeListActivity.class);
		it.putExtra("share_id", shareId);
		context.startActivity(it);
	}

	private void getExtraIntent() {
		mShareId = getIntent().getStringExtra("share_id");
	}

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_friend_list);
		getExtraIntent();
	}

	@Override
	public void init() {
		mListViewRefresh = (ListViewRefreshWrap) findViewById(R.id.pull_refresh_list);
		mListViewRefresh.setOnRefreshListener(onRefreshListener2);
		// The adapter gets the follow callbacks so each row's buttons can call back with their
		// position and user.
		userCommonListAdapter = new UserCommonListAdapter(mContext,
				iAttentionOnClick);
		mListViewRefresh.setAdapter(userCommonListAdapter);
		mListViewRefresh.setOnItemClickListener(onItemClickListener);
		mListViewRefresh.setMode(Mode.PULL_FROM_END);
	}

	@Override
	public void setData() {
		// The dialog is closed in both the success and failure callbacks of the load.
		loadingDialog.show();
		getShareLikeList("0", false);
	}

	/**
	 * 关注和不关注回调
	 */
	UserCommonListAdapter.IAttentionOnClick iAttentionOnClick = new UserCommonListAdapter.IAttentionOnClick() {
		// Both callbacks do the same thing; only the type string supplied by the adapter tells the
		// server whether to follow or unfollow.
		@Override
		public void cancleAttentionOnClick(int position, UserCommonBean userCommonBean,
                                           String type) {
			mUserCommonBean = userCommonBean;
			aboutAttention(position, mUserCommonBean, type);
		}

		@Override
		public void addAttentionOnClick(int position, UserCommonBean userCommonBean, String type) {
			mUserCommonBean = userCommonBean;
			aboutAttention(position, mUserCommonBean, type);
		}
	};

	/**
	 * 数据加载
	 */
	OnRefreshListener2<ListView> onRefreshListener2 = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			getShareLikeList("0", false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With nothing loaded there is no time cursor, so the pull is ended on the next pass
			// of the list's queue instead of requesting.
			if (userCommonListAdapter.listData == null
					|| userCommonListAdapter.listData.size() <= 0) {
				mListViewRefresh.post(new Runnable() {
					@Override
					public void run() {
						mListViewRefresh.onRefreshComplete();
					}
				});
				return;
			}
			ArrayList<UserCommonBean> commentInfos = (ArrayList<UserCommonBean>) userCommonListAdapter.listData;
			UserCommonBean commentInfo = commentInfos.get(commentInfos.size() - 1);
			getShareLikeList(commentInfo.time, true);
		}
	};

	@Override
	public void onClick(int id) {

	}

	OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Subtracts header views so the click position indexes listData; with one header,
			// position 1 is the first user.
			position = position
					- mListViewRefresh.getRefreshableView().getHeaderViewsCount();
			UserCommonBean userCommonBean = (UserCommonBean) userCommonListAdapter.listData.get(position);
			CenterUserActionFragmentActivity.startActivity(mContext, 0,
					userCommonBean.uid);
		}
	};

	/**
	 * 获取赞列表
	 */
	public void getShareLikeList(final String time, final boolean isUp) {
		RequestParams params = new RequestParams();
		params.addHeader("Cookie", IApplication.getCookieInstance());
		// Applies a 5-second cache expiry on the shared HttpUtils before the GET.
		mHttpUtils.configCurrentHttpCacheExpiry(5 * 1000);
		params.addQueryStringParameter("action", "get_share_support");// 赞列表
		params.addQueryStringParameter("share_id", mShareId);
		params.addQueryStringParameter("time", time);
		params.addQueryStringParameter("num", "20");
		httpHandler = mHttpUtils.send(HttpRequest.HttpMethod.GET, IApplication.getHost, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					// A failed load ends the refresh and closes the dialog without showing a
					// message.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						mListViewRefresh.onRefreshComplete();
						loadingDialog.close();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						loadingDialog.close();
						mListViewRefresh.onRefreshFinished();
						PublicUtils.log("onSuccess:" + arg0.result.toString().trim());
						JSONObject jsonObject = JSONObject.parseObject(arg0.result.trim());
						if (jsonObject.getString("errno").equals("0")) {
							JSONObject jsonObject2 = JSONObject.parseObject(jsonObject.getString(
									"data").toString());
							// When "hasmore" is false, paging is disabled so no further page is
							// requested.
							hasmore = jsonObject2.getBoolean("hasmore");
							if (hasmore)
								mListViewRefresh.setMode(Mode.PULL_FROM_END);
							else
								mListViewRefresh.setMode(Mode.DISABLED);
							List<UserCommonBean> userCommonBeans = JSON.parseArray(jsonObject2
									.getString("list"), UserCommonBean.class);
							// Checked before this page is added, so the empty view is attached
							// when no rows were held yet.
							if (userCommonListAdapter.listData != null
									&& userCommonListAdapter.listData.size() == 0)
								mListViewRefresh.setEmptyView(findViewById(android.R.id.empty));
							// The flag passed to addAll is true for a refresh from "0" and false
							// when appending an older page.
							if (isUp) {
								userCommonListAdapter.addAll(
										(ArrayList<UserCommonBean>) userCommonBeans, false);
							} else {
								userCommonListAdapter.addAll(
										(ArrayList<UserCommonBean>) userCommonBeans, true);
							}
						} else {
							showText(R.drawable.toast_error, getString(R.string.net_error));
						}
					}
				});
	}

	/**
	 * 取消关注或关注用户
	 * 
	 * @param userCommonBean
	 * @param type
	 */
	public void aboutAttention(final int position, final UserCommonBean userCommonBean,
                               final String type) {
		// Posts a "follow" action for the user's uid with the given type, showing the loading
		// dialog while the request runs.
		RequestParams params = new RequestParams();
		params.addHeader("Cookie", IApplication.getCookieInstance());
		params.addBodyParameter("action", "follow"); // follow 关注/取消关注用户
		params.addBodyParameter("uid", userCommonBean.uid);// 被关注用户id
		params.addBodyParameter("type", type); // 关注类型
		httpHandler = mHttpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						loadingDialog.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						loadingDialog.close();
						JSONObject jsonObject = JSONObject.parseObject(info.result.trim());
						if (jsonObject.getString("errno").equals("0")) {
							JSONObject jsonObject2 = JSONObject.parseObject(jsonObject
									.getString("data"));
							// The returned status is written to both the passed bean and the list
							// entry at position, so the row shows it even when they are separate
							// objects.
							userCommonBean.follow_status = jsonObject2.getString("follow_status");
							((UserCommonBean) userCommonListAdapter.listData.get(position)).follow_status = userCommonBean.follow_status;
							userCommonListAdapter.notifyDataSetChanged();
							// Broadcasts so other screens listening for "RefreshAttention" can
							// reload follow state.
							LocalBroadcastManager.getInstance(getApplicationContext())
									.sendBroadcast(new Intent("RefreshAttention"));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure only the dialog closes; the row keeps its previous follow
						// status.
						loadingDialog.close();
					}
				});
	}
}

/*
 * Shows the users followed by the user whose id arrives in the "uid" argument, loads them page by
 * page from a timestamp cursor, and lets the viewer follow or unfollow any row. onActivityCreated
 * wires the list, registers a scroll-to-bottom callback with the hosting
 * CenterUserActionFragmentActivity and requests the first page with time "0". getFollowList's
 * callback updates hasmore, the loading footer and the empty view, then feeds the adapter. The
 * scroll callback reads isLoading and hasmore to decide whether to fetch the next page.
 * aboutAttention posts a follow change and broadcasts "RefreshAttention", which makes this list
 * reload from the start.
 */
package com.baidu.golf.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.activity.CenterUserActionFragmentActivity;
import com.baidu.golf.activity.HomePageSearchActivity;
import com.baidu.golf.adapter.UserCommonListAdapter;
import com.baidu.golf.bean.MessageSupportBean;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.net.HttpHelp;
import com.baidu.golf.net.LoadingDialog;
import com.baidu.golf.net.RequestParam;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.golf.widget.MeasureListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * Must be attached to a CenterUserActionFragmentActivity, because onActivityCreated and onDestroy
 * cast getActivity() to it. It must also be given an arguments Bundle holding "uid".
 */
public class CenterFollowFragment extends Fragment {

	private MeasureListView mListViewRefresh;
	private View emptyView;
	private View autoLoadingView;
	private ImageView imgLoad;
	private AnimationDrawable imgLoadAnim;
	private ArrayList<MessageSupportBean> informInfos = new ArrayList<MessageSupportBean>();
	protected LoadingDialog loadingDialog;
	private UserCommonListAdapter userCommonListAdapter;
	private SharePreferencesUtils spUtils;
	private HttpUtils mHttpUtils = null;
	/**
	 * Holds only the most recent request; pendingHandlers keeps every request so onDestroy can
	 * cancel them all.
	 */
	protected HttpHandler<String> httpHandler = null;
	private ArrayList<HttpHandler<String>> pendingHandlers = new ArrayList<HttpHandler<String>>();
	/**
	 * Taken from the last successful list response; together with isLoading it decides whether a
	 * scroll to the bottom fetches another page.
	 */
	private boolean hasmore;
	/**
	 * True from the moment getFollowList sends a request until its success or failure callback
	 * runs, so scroll events during a request are ignored.
	 */
	private boolean isLoading = false;
	protected String uid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so it exists before any follow request; aboutAttention shows it on start
		// and closes it on success or failure.
		loadingDialog = new LoadingDialog(getActivity());
		// 获取网络访问工具
		mHttpUtils = HttpHelp.getHttpUtils(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_center_friend, container,
				false);
		mListViewRefresh = (MeasureListView) view
				.findViewById(android.R.id.list);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read before any request, because the list request and the own-list check in the callback
		// both use uid. Without an arguments Bundle, getArguments() returns null and this call
		// throws.
		uid = getArguments().getString("uid");
		emptyView = getView().findViewById(android.R.id.empty);
		userCommonListAdapter = new UserCommonListAdapter(getActivity(),
				iAttentionOnClick);
		spUtils = SharePreferencesUtils.getInstance(getActivity()
				.getApplicationContext());

		// The loading footer is added before setAdapter, which older ListView versions require,
		// and it is added as not selectable so item clicks never land on it. The response callback
		// later removes it or adds it back.
		autoLoadingView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_auto_loading, null);
		mListViewRefresh.addFooterView(autoLoadingView, null, false);
		mListViewRefresh.setAdapter(userCommonListAdapter);
		mListViewRefresh.setOnItemClickListener(onItemClickListener);
		((CenterUserActionFragmentActivity) getActivity())
				.setOnScrollFollowFreshInterface(mScrollToDownRefresh);
		// The first page uses "0" as the cursor and isTop false, the same call the
		// RefreshAttention receiver makes.
		getFollowList("0", false);
		mListViewRefresh.setFocusable(false);
		// Registered here and unregistered in onDestroy; successful follow changes in this
		// fragment and in CenterFollowersFragment both broadcast this action.
		IntentFilter aIntentFilter2 = new IntentFilter();
		aIntentFilter2.addAction("RefreshAttention");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				receiver, aIntentFilter2);
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The only extra row is the unselectable footer, so position indexes listData
			// directly.
			UserCommonBean userCommonBean = (UserCommonBean) userCommonListAdapter.listData
					.get(position);
			CenterUserActionFragmentActivity.startActivity(getActivity(), 0,
					userCommonBean.uid);
		}
	};

	/**
	 * timestamp is the paging cursor: "0" for the first page, or the time field of the last row
	 * when paging. isTop only chooses the flag later passed to userCommonListAdapter.addAll.
	 */
	public void getFollowList(String timestamp, final boolean isTop) {
		isLoading = true;
		RequestParam aRequestParam = new RequestParam();
		aRequestParam.addHeader("Cookie", IApplication.getCookieInstance());
		aRequestParam.addQueryStringParameter("action", "get_follow_list");// 接口名
		aRequestParam.addQueryStringParameter("uid", uid);// 用户id
		aRequestParam.addQueryStringParameter("num", "30");// 请求条目数
		aRequestParam.addQueryStringParameter("time", timestamp);// 时间戳

		// Sets a 5000 ms cache expiry on the shared HttpUtils before this GET is sent.
		mHttpUtils.configCurrentHttpCacheExpiry(5000);
		httpHandler = mHttpUtils.send(HttpRequest.HttpMethod.GET,
				IApplication.getHost, aRequestParam,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String error) {
						// A failed request only clears isLoading: nothing is shown and the list
						// stays as it was, so the next scroll to the bottom can try again.
						isLoading = false;
					}

					@SuppressLint("ResourceAsColor")
					@Override
					public void onSuccess(ResponseInfo<String> retMap) {
						isLoading = false;
						JSONObject retJsonObj = JSONObject.parseObject(retMap.result.trim());
						String error = retJsonObj.getString("errno");
						// errno is compared as the string "0"; any other value leaves the list
						// alone and shows the error toast below.
						if (error.equals("0")) {
							String string = retJsonObj.getString("data")
									.toString();
							JSONObject data = JSONObject.parseObject(string);
							// The footer follows hasmore. With hasmore true and no footer (count
							// 0), it is added back; with hasmore false and a footer present, it is
							// removed. At most one copy is ever attached.
							hasmore = data.getBoolean("hasmore");
							if (hasmore) {
								if (mListViewRefresh.getFooterViewsCount() == 0) {
									mListViewRefresh.addFooterView(
											autoLoadingView, null, false);
								}
							} else {
								if (mListViewRefresh.getFooterViewsCount() > 0) {
									mListViewRefresh
											.removeFooterView(autoLoadingView);
								}
							}
							ArrayList<UserCommonBean> userCommonBeans = (ArrayList<UserCommonBean>) JSONObject
									.parseArray(data.getString("list"),
											UserCommonBean.class);
							// The check runs on the adapter's data before this page is added, so
							// the empty view is set up whenever the list was empty before the
							// response. setEmptyView leaves it to the ListView to show that view
							// only while there are no rows.
							if (userCommonListAdapter.listData != null
									&& userCommonListAdapter.listData.size() == 0) {
								emptyView.setVisibility(View.VISIBLE);
								mListViewRefresh.setEmptyView(emptyView);
								TextView textView = (TextView) getView()
										.findViewById(R.id.empty_title);
								// When the viewed uid equals the stored user id, this is the
								// viewer's own list: the prompt opens HomePageSearchActivity and
								// finishes the current activity. For anyone else the text gets no
								// click action.
								if (uid.equals(spUtils
										.getUserId())) {
									textView.setText("寻找朋友");
									textView.setTextColor(getResources()
											.getColor(R.color.white));
									textView.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													getActivity(),
													HomePageSearchActivity.class);
											getActivity().startActivity(intent);
											getActivity().finish();
										}
									});
								} else {
									textView.setText("他还没有关注的高尔夫伙伴！！！");
									textView.setTextColor(getResources()
											.getColor(R.color.black));
									textView.setOnClickListener(null);
									textView.setBackgroundColor(getResources()
											.getColor(R.color.bg_f5));
								}
							}
							// Paging calls (isTop true) pass false to addAll; first-page loads and
							// reloads pass true.
							if (isTop) {
								userCommonListAdapter.addAll(userCommonBeans,
										false);
							} else {
								userCommonListAdapter.addAll(userCommonBeans,
										true);
							}

						} else {
							showText(R.drawable.toast_error,
									getString(R.string.net_error));
						}
					}
				});
		// Every request is kept, so this list grows with each page and follow change until
		// onDestroy cancels and clears it.
		pendingHandlers.add(httpHandler);

	}

	/**
	 * Both follow and unfollow clicks go through aboutAttention; the adapter supplies the row
	 * position and the follow_op value that is sent as "type".
	 */
	UserCommonListAdapter.IAttentionOnClick iAttentionOnClick = new UserCommonListAdapter.IAttentionOnClick() {

		@Override
		public void addAttentionOnClick(int position,
				final UserCommonBean userCommonBean, String follow_op) {
			aboutAttention(position, userCommonBean, follow_op);
		}

		@Override
		public void cancleAttentionOnClick(int position,
				final UserCommonBean userCommonBean, String follow_op) {
			aboutAttention(position, userCommonBean, follow_op);
		}
	};

	/**
	 * Posts the follow change for userCommonBean.uid. The loading dialog covers the request from
	 * onStart until either callback closes it, and a non-zero errno changes nothing.
	 */
	public void aboutAttention(final int position,
			final UserCommonBean userCommonBean, String type) {
		RequestParams aRequestParams = new RequestParams();
		aRequestParams.addHeader("Cookie", IApplication.getCookieInstance());
		aRequestParams.addBodyParameter("action", "follow");
		aRequestParams.addBodyParameter("uid", userCommonBean.uid);
		aRequestParams.addBodyParameter("type", type);
		httpHandler = mHttpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost,
				aRequestParams, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						loadingDialog.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.close();
					}

					@Override
					public void onSuccess(ResponseInfo<String> retMap) {
						loadingDialog.close();
						JSONObject retJSONObject = JSONObject
								.parseObject(retMap.result.trim());
						String error = retJSONObject.getString("errno");
						if (error.equals("0")) {
							JSONObject data = JSONObject
									.parseObject(retJSONObject
											.getString("data"));
							// The returned follow_status is written both to the passed bean and to
							// the row at position, then notifyDataSetChanged redraws the list.
							userCommonBean.follow_status = data
									.getString("follow_status");
							((UserCommonBean) userCommonListAdapter.listData.get(position)).follow_status = userCommonBean.follow_status;
							userCommonListAdapter.notifyDataSetChanged();
							// This fragment's own receiver also gets the broadcast, so the list
							// reloads from the first page after every successful change.
							LocalBroadcastManager.getInstance(getActivity()
									.getApplicationContext()).sendBroadcast(
									new Intent("RefreshAttention"));
						}
					}
				});
		pendingHandlers.add(httpHandler);
	}

	/**
	 * Called by the hosting activity on scroll. It fetches nothing while a request is running or
	 * when the last response said hasmore false. The cursor is the last row's time: with 30 rows
	 * loaded, end is 29, and row 29's time is sent with isTop true.
	 */
	CenterUserActionFragmentActivity.onScrollFollowAutoFresh mScrollToDownRefresh = new CenterUserActionFragmentActivity.onScrollFollowAutoFresh() {

		@Override
		public void onScrollFollowAutoFresh() {
			if (!isLoading) {
				if (hasmore) {
					int end = userCommonListAdapter.getCount()-1;
					UserCommonBean messages = (UserCommonBean) userCommonListAdapter.getItem(end);
					getFollowList(messages.time, true);
				}
			}

		}
	};

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any RefreshAttention broadcast reloads from "0", dropping the current paging
			// position.
			if (intent.getAction().equals("RefreshAttention")) {
				getFollowList("0", false);

			}
		}
	};

	/**
	 * Unregisters the receiver and clears the activity's scroll callback so neither calls into
	 * this fragment after it is destroyed. It then cancels every request the fragment started and
	 * empties the list of handlers.
	 */
	@Override
	public void onDestroy() {		
		super.onDestroy();		
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);	
		((CenterUserActionFragmentActivity) getActivity()).setOnScrollFollowFreshInterface(null);
		super.onDestroy();
		for (HttpHandler<String> handler : pendingHandlers) {
			if (handler != null) {
				handler.cancel();
			}
		}
		pendingHandlers.clear();
	}

	/**
	 * Shows a centered short toast built from toast_view, with the given drawable beside the
	 * message; here it reports a non-zero errno.
	 */
	public void showText(int image, String messages) {
		// 自定义Toast
		Toast toast = Toast.makeText(getActivity(), messages,
				Toast.LENGTH_SHORT);
		View toastRoot = LinearLayout.inflate(getActivity(),
				R.layout.toast_view, null);
		ImageView toast_img = (ImageView) toastRoot
				.findViewById(R.id.toast_img);
		TextView toast_name = (TextView) toastRoot
				.findViewById(R.id.toast_name);
		toast.setView(toastRoot);
		toast_name.setText(messages);
		toast_img.setImageResource(image);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}

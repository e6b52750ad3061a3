/*
 * Shows the fans of the user whose id arrives in the "uid" argument, loads them in pages of 20
 * from a timestamp cursor, and lets the viewer follow or unfollow any row. onActivityCreated wires
 * the list and footer, registers a scroll callback with the hosting
 * CenterUserActionFragmentActivity and requests time "0". getFansList's callback updates hasmore,
 * the footer, the empty view and the adapter. aboutAttention posts a follow change and broadcasts
 * "RefreshAttention", which reloads this list and CenterFollowFragment's. isLoading and hasmore
 * gate the paging that scrolling triggers.
 */
package com.baidu.golf.fragment;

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
import com.baidu.golf.adapter.UserCommonListAdapter;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.net.HttpHelp;
import com.baidu.golf.net.LoadingDialog;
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
 * Requires a CenterUserActionFragmentActivity host and an arguments Bundle with "uid", since both
 * are used without checks.
 */
public class CenterFollowersFragment extends Fragment {

	private MeasureListView mListViewRefresh;
	private View emptyView;
	
	private View autoLoadingView;
	private ImageView imgLoad;
	private AnimationDrawable imgLoadAnim;
	protected LoadingDialog loadingDialog;
	private UserCommonListAdapter userCommonListAdapter;
	private SharePreferencesUtils spUtils;
	private HttpUtils mHttpUtils = null;
	/**
	 * Holds only the latest request; pendingHandlers holds all of them so onDestroy can cancel
	 * them.
	 */
	protected HttpHandler<String> httpHandler = null;
	private ArrayList<HttpHandler<String>> pendingHandlers = new ArrayList<HttpHandler<String>>();
	/**
	 * Set from each successful response's hasmore; the scroll callback fetches another page only
	 * while it is true.
	 */
	private boolean hasmore;
	private boolean mLastItemVisible;
	/** 位置 */
	private int mLastItemVisiblePosition = 0;
	/** Y点位置 */
	private int mScreenY;
	/** 判断是否回到了顶部 */
	private boolean isScrollToUp = false;
	/** 判断是否正在加载中 */
	private boolean isLoading = false;
	private String uid;
	/**
	 * 监听列表最后一个子项是否可见的接口
	 */
	public interface OnLastItemVisibleListener {
		/**
		 * 最后一个子项显示
		 */
		void onLastItemVisible();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any follow request can start, because aboutAttention shows it in onStart
		// and closes it in both outcomes.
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
		// uid is needed by the fans request and by the own-list check in its callback, so it is
		// read before the first request.
		uid = getArguments().getString("uid");
		userCommonListAdapter = new UserCommonListAdapter(getActivity(),
				iAttentionOnClick);
		spUtils = SharePreferencesUtils.getInstance(getActivity().getApplicationContext());
		autoLoadingView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_auto_loading, null);
		// The footer is added before setAdapter, which older ListView versions require. It is not
		// selectable, so clicks never reach it, and the callback later removes it or adds it back.
		mListViewRefresh.addFooterView(autoLoadingView, null, false);
		mListViewRefresh.setAdapter(userCommonListAdapter);
		mListViewRefresh.setOnItemClickListener(onItemClickListener);
		((CenterUserActionFragmentActivity) getActivity())
				.setOnScrollFollowersFreshInterface(mScrollToDownRefresh);
		// Looked up before the first request so the callback can use it when the adapter turns out
		// to be empty.
		emptyView=getView().findViewById(android.R.id.empty);
		// First page: cursor "0" and isTop false, the same call the RefreshAttention receiver
		// makes.
		getFansList("0", false);
		mListViewRefresh.setFocusable(false);
		// Registered here and unregistered in onDestroy; follow changes from either fragment
		// broadcast this action.
		IntentFilter aIntentFilter2 = new IntentFilter();
		aIntentFilter2.addAction("RefreshAttention");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				receiver, aIntentFilter2);
	}

	/**
	 * Follow and unfollow clicks both go to aboutAttention, with follow_op sent as the request's
	 * "type".
	 */
	UserCommonListAdapter.IAttentionOnClick iAttentionOnClick = new UserCommonListAdapter.IAttentionOnClick() {

		@Override
		public void addAttentionOnClick(int position,
				final UserCommonBean userCommonBean, String follow_op) {
			aboutAttention(position, userCommonBean,follow_op);
		}

		@Override
		public void cancleAttentionOnClick(int position,
				final UserCommonBean userCommonBean, String follow_op) {
			aboutAttention(position, userCommonBean,follow_op);
		}
	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The only extra row is the unselectable footer, so position indexes listData
			// directly.
			UserCommonBean userCommonBean = (UserCommonBean) userCommonListAdapter.listData.get(position);
			CenterUserActionFragmentActivity.startActivity(getActivity(),0, userCommonBean.uid);
		}
	};

	/**
	 * timestanp is the cursor: "0" for the first page, or the last row's time when paging. isTop
	 * only picks the flag passed to addAll.
	 */
	public void getFansList(String timestanp,final boolean isTop) {
		isLoading = true;
		RequestParams aRequestParams = new RequestParams();
		aRequestParams.addHeader("Cookie", IApplication.getCookieInstance());
		// Sets a 5000 ms cache expiry on the shared HttpUtils before this GET is sent.
		mHttpUtils.configCurrentHttpCacheExpiry(5000);
		aRequestParams.addQueryStringParameter("action", "get_fans_list");
		aRequestParams.addQueryStringParameter("uid", uid);
		aRequestParams.addQueryStringParameter("time",timestanp);
		// Pages hold at most 20 rows, fewer than the follow list's 30; "from" is always "user".
		aRequestParams.addQueryStringParameter("num","20");
		aRequestParams.addQueryStringParameter("from","user");
		httpHandler = mHttpUtils.send(HttpRequest.HttpMethod.GET, IApplication.getHost,
				aRequestParams, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failure only clears isLoading, leaving the list unchanged so a later
						// scroll can retry.
						isLoading = false;
					}

					@Override
					public void onSuccess(ResponseInfo<String> retMap) {
						isLoading = false;
						JSONObject retJsonObj = JSONObject.parseObject(retMap.result.trim());
						String error = retJsonObj.getString("errno");
						if (error.equals("0")) {
							String string = retJsonObj.getString("data").toString();
							JSONObject data = JSONObject.parseObject(string);
							// The footer tracks hasmore: it is added back when hasmore is true and
							// no footer is attached, and removed when hasmore is false and one is
							// attached.
							hasmore = data.getBoolean("hasmore");
							if (hasmore) {
								if(mListViewRefresh.getFooterViewsCount()==0) {
									mListViewRefresh.addFooterView(autoLoadingView, null, false);
								}
							}else{
								if(mListViewRefresh.getFooterViewsCount()>0){
									mListViewRefresh.removeFooterView(autoLoadingView);
								}
							}
							ArrayList<UserCommonBean> userCommonBeans = (ArrayList<UserCommonBean>) JSONObject.parseArray(data.getString("list"), UserCommonBean.class);
							// The check runs before this page is added, so the empty view is set
							// up whenever the list was empty before the response. The ListView
							// shows it only while there are no rows.
							if (userCommonListAdapter.listData != null && userCommonListAdapter.listData.size() == 0) {
								emptyView.setVisibility(View.VISIBLE);
								mListViewRefresh.setEmptyView(emptyView);
								TextView textView=(TextView) getView().findViewById(R.id.empty_title);
								// On the viewer's own list the prompt is grey text on the bg_f5
								// background; for others it is black text on the same background.
								// Neither branch sets a click action.
								if(uid.equals(spUtils.getUserId())){
									textView.setBackgroundColor(getResources().getColor(R.color.bg_f5));
									textView.setTextColor(getResources().getColor(R.color.text_color_99));
									textView.setText("还没有粉丝，多发布几个视频就好啦！！！");
								}else{
									textView.setText("他还没有粉丝，赶紧关注他！！！");
									textView.setTextColor(getResources().getColor(R.color.black));
									textView.setBackgroundColor(getResources().getColor(R.color.bg_f5));
								}
							}
							// Paging calls (isTop true) pass false to addAll; first-page loads and
							// reloads pass true.
							if (isTop) {
								userCommonListAdapter.addAll(userCommonBeans, false);
							} else {
								userCommonListAdapter.addAll(userCommonBeans, true);
							}

						}else {
							showText(R.drawable.toast_error,getString(R.string.net_error));
						}
					}
				});
		// Every request is kept until onDestroy cancels it, so this list grows with each page and
		// follow change.
		pendingHandlers.add(httpHandler);

	}

	/**
	 * Posts the follow change for userCommonBean.uid with type as the operation. The dialog stays
	 * up from onStart until either callback, and a non-zero errno changes nothing.
	 */
	public void aboutAttention(final int position, final UserCommonBean userCommonBean,String type) {
		RequestParams aRequestParams = new RequestParams();
		aRequestParams.addHeader("Cookie", IApplication.getCookieInstance());
		aRequestParams.addBodyParameter("action", "follow");
		aRequestParams.addBodyParameter("uid", userCommonBean.uid);
		aRequestParams.addBodyParameter("type", type);
		httpHandler = mHttpUtils.send(HttpRequest.HttpMethod.POST, IApplication.postHost, aRequestParams, new RequestCallBack<String>() {
					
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
						JSONObject retJSONObject = JSONObject.parseObject(retMap.result.trim());
						String error = retJSONObject.getString("errno");
						if (error.equals("0")) {
							JSONObject data = JSONObject.parseObject(retJSONObject.getString("data"));
							// Writes the returned follow_status to both the passed bean and the
							// row at position before redrawing.
							userCommonBean.follow_status=data.getString("follow_status");
							((UserCommonBean) userCommonListAdapter.listData.get(position)).follow_status=userCommonBean.follow_status;
							userCommonListAdapter.notifyDataSetChanged();
							// Both this fragment's receiver and CenterFollowFragment's get this
							// broadcast, so both lists reload from the first page.
							LocalBroadcastManager.getInstance(getActivity()
									.getApplicationContext()).sendBroadcast(
									new Intent("RefreshAttention"));
						}
					}
				});
		pendingHandlers.add(httpHandler);
	}

	/**
	 * Runs when the hosting activity reports a scroll, but only while no request is in flight and
	 * hasmore is true. With 20 rows loaded, end is 19, and row 19's time becomes the cursor, sent
	 * with isTop true.
	 */
	CenterUserActionFragmentActivity.onScrollFollowersAutoFresh mScrollToDownRefresh = new CenterUserActionFragmentActivity.onScrollFollowersAutoFresh() {

		@Override
		public void onScrollFollowersAutoFresh() {
			if (!isLoading) {
				if (hasmore) {
					int end = userCommonListAdapter.getCount()-1;
					UserCommonBean commentBean = (UserCommonBean) userCommonListAdapter.getItem(end);
					getFansList(commentBean.time,true);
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
				getFansList("0",false);

			}
		}
	};
	
	/**
	 * Unregisters the receiver, cancels and forgets every request, clears the activity's scroll
	 * callback, and detaches the item click listener so nothing calls back into the destroyed
	 * fragment.
	 */
	@Override
	public void onDestroy() {		
		super.onDestroy();		
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		for (HttpHandler<String> handler : pendingHandlers) {
			if (handler != null) {
				handler.cancel();
			}
		}
		pendingHandlers.clear();
		((CenterUserActionFragmentActivity) getActivity()).setOnScrollFollowersFreshInterface(null);
		mListViewRefresh.setOnItemClickListener(null);
	}
	/**
	 * Shows a centered short toast built from toast_view, with the given drawable beside the
	 * message; here it reports a non-zero errno.
	 */
	public void showText(int image,String messages) {
		// 自定义Toast
		Toast toast = Toast.makeText(getActivity(), messages, Toast.LENGTH_SHORT);
		View toastRoot = LinearLayout.inflate(getActivity(), R.layout.toast_view, null);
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

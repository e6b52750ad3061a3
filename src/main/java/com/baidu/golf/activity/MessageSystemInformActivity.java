/*
 * Shows the system notice list, requested with type "1", as a pull-to-refresh list that is paged
 * by time. setData and pull-down load the newest page with time "0". Pull-up sends the time of the
 * last item in the page received most recently, but only while the previous response said more
 * pages exist. Each successful response replaces or appends the adapter rows, stores "hasmore" and
 * posts the end of the refresh indicator. Opening the screen, closing it and tapping a row each
 * record a StatService event; the tap event carries the tapped row index as its label.
 */
package com.baidu.golf.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.adapter.MessageSystemInformListAdapter;
import com.baidu.golf.bean.MessageSystemInformBean;
import com.baidu.golf.net.RequestParam;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.widget.ListViewRefreshWrap;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import library.PullToRefreshBase;

public class MessageSystemInformActivity extends BaseActivity{
	
	private ListViewRefreshWrap mListViewRefresh;
	/**
	 * Holds the page received most recently; pull-up reads its last element as the paging cursor.
	 */
	private ArrayList<MessageSystemInformBean> informInfos = new ArrayList<MessageSystemInformBean>();
	private MessageSystemInformListAdapter informListAdapter;
	/**
	 * Stores the "hasmore" flag of the latest successful response; pull-up asks for another page
	 * only while it is true.
	 */
	private boolean hasmore;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_center_information);
	}
	
	@Override
	public void init() {
		mListViewRefresh = (ListViewRefreshWrap) findViewById(R.id.pull_refresh_list);
		mListViewRefresh.setOnRefreshListener(onRefreshListener2);
		informListAdapter = new MessageSystemInformListAdapter(mContext);
		mListViewRefresh.setAdapter(informListAdapter);
		mListViewRefresh.setOnItemClickListener(onItemClickListener);
	}

	@Override
	public void setData() {
		requesHttpData("20", "0");
	}

	@Override
	public void onClick(int viewId) {
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int headerCounts = mListViewRefresh.getRefreshableView().getHeaderViewsCount();
			// Header views take up the first list positions, so subtracting them gives the index
			// into the adapter's rows.
			int real_position = position - headerCounts;
			MessageSystemInformBean informInfo = (MessageSystemInformBean) informListAdapter.listData.get(real_position);
			MessageSystemInformDetailActivity.satrtActivity(mContext, informInfo,1);
			// The tapped row index is sent as the event label, so the statistics show which
			// position was opened.
			StatService.onEvent(MessageSystemInformActivity.this, "300011", String.valueOf(real_position));
		}
		
	};
	
	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(informInfos != null){
				informInfos.clear();
			}
			// Pull-down restarts paging from the newest page, which replaces the rows.
			requesHttpData("20", "0");
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A next page is requested only when more pages exist and there is an item to take the
			// cursor time from.
			if(hasmore && informInfos != null && informInfos.size() > 0){
				MessageSystemInformBean discountInfo = informInfos.get(informInfos.size()-1);
				requesHttpData("20", discountInfo.time);
			}else{
				// With no further pages or no item to page from, the pull indicator is still closed, posted so it ends
				// after this callback.
				mListViewRefresh.post(new Runnable() {
					@Override
					public void run() {
						mListViewRefresh.onRefreshComplete();
					}
				});
			}
		}

	};
	
	public void requesHttpData(String pagesize,String pagetime){
		RequestParam requestParam = new RequestParam();
		requestParam.addHeader("Cookie",IApplication.getCookieInstance());
		// Type "1" selects the notices, so this screen and the discount screen can share the same
		// action and address.
		requestParam.addQueryStringParameter("type", "1");
		
		requestParam.addQueryStringParameter("action", "get_message_list");
		requestParam.addQueryStringParameter("num", pagesize);
		requestParam.addQueryStringParameter("time", pagetime);
		// The handle returned by send is kept in httpHandler.
		httpHandler = mHttpUtils.send(HttpRequest.HttpMethod.GET,Urls.GET_MESSAGE_LIST, requestParam, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				loadingDialog.close();
				// On failure the indicator is closed directly instead of through a posted
				// Runnable.
				mListViewRefresh.onRefreshFinished();
			}

			@Override
			public void onStart() {
				super.onStart();
				loadingDialog.show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				loadingDialog.close();
				JSONObject jsonObject = JSONObject.parseObject(info.result);
				PublicUtils.log("data:" + jsonObject.toJSONString());
				String errno = jsonObject.getString("errno");
				// Only errno "0" updates the rows and the flag; any other value leaves both
				// unchanged.
				if (errno.equals("0")) {
					JSONObject dataObject = jsonObject.getJSONObject("data");
					// The page list is still empty here on the first load or after a pull-down, so
					// the placeholder and its text are set up then.
					if(informInfos != null && informInfos.size() == 0){
						mListViewRefresh.setEmptyView(findViewById(android.R.id.empty));
						TextView emptyTitle = (TextView) findViewById(R.id.empty_title);
						emptyTitle.setText(getString(R.string.data_empty));
					}
					// Time "0" replaces the adapter rows; a later page is appended only while the
					// hasmore value from the previous response is true.
					if(pagetime.equals("0")){
						if(informInfos != null && informInfos.size() > 0){
							informInfos.clear();
						}
						informInfos = (ArrayList<MessageSystemInformBean>) JSONObject.parseArray(dataObject.getString("list"), MessageSystemInformBean.class);
						informListAdapter.addAll(informInfos,true);
					}else if(!pagetime.equals("0") && hasmore){
						informInfos = (ArrayList<MessageSystemInformBean>) JSONObject.parseArray(dataObject.getString("list"), MessageSystemInformBean.class);
						informListAdapter.addAll(informInfos,false);
					}
					// The new flag is stored after the rows are applied and takes effect on the
					// next pull-up.
					hasmore = dataObject.getBoolean("hasmore");
					// Closing the indicator is posted so it runs after the adapter update.
					mListViewRefresh.post(new Runnable() {
						@Override
						public void run() {
							mListViewRefresh.onRefreshFinished();
						}
					});
				}
				
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records an event every time the screen is created.
		StatService.onEvent(MessageSystemInformActivity.this, "300009", "300009");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Records an event when the screen is destroyed, which pairs with the event sent from
		// onCreate.
		StatService.onEvent(MessageSystemInformActivity.this, "300010", "300010");
	}
}

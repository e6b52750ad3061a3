/*
 * Shows the discount message list as a pull-to-refresh list that is paged by time. setData and
 * pull-down ask for the newest page with time "0", and pull-up passes the time of the last shown
 * row as the cursor. Each successful response sets the pull mode from "hasmore", then either
 * replaces the rows or appends them, and posts the end of the refresh indicator. Tapping a row
 * opens the detail screen with that row's bean.
 */
package com.baidu.golf.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.adapter.MessageSystemDiscountListAdapter;
import com.baidu.golf.bean.MessageSystemInformBean;
import com.baidu.golf.net.RequestParam;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.widget.ListViewRefreshWrap;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;

public class MessageSystemDiscountActivity extends BaseActivity{
	private ListViewRefreshWrap mListViewRefresh;
	/**
	 * Holds only the page most recently received, because every successful response reassigns it
	 * to the freshly parsed list; the rows on screen live in the adapter's listData.
	 */
	private ArrayList<MessageSystemInformBean> informInfos = new ArrayList<MessageSystemInformBean>();
	private MessageSystemDiscountListAdapter messageSystemDiscountListAdapter;
	/**
	 * Copied from the "hasmore" flag of each successful response and used only to choose which
	 * pull directions stay enabled.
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
		// Only pull-up is enabled until the first response arrives and switches the mode to
		// pull-down only or to both directions.
		mListViewRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		messageSystemDiscountListAdapter = new MessageSystemDiscountListAdapter(mContext);
		mListViewRefresh.setAdapter(messageSystemDiscountListAdapter);
		mListViewRefresh.setOnItemClickListener(onItemClickListener);
	}

	@Override
	public void setData() {
		// A time of "0" asks for the newest page, which onSuccess treats as a replacement of all
		// rows.
		requesHttpData("20", "0");
	}

	@Override
	public void onClick(int viewId) {
		
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// List positions count header views, so they are subtracted to get the adapter index;
			// with one header, position 1 is row 0.
			int index = position - mListViewRefresh.getRefreshableView().getHeaderViewsCount();
			// Type 2 marks the detail as opened from the discount list.
			MessageSystemInformDetailActivity.satrtActivity(mContext, (MessageSystemInformBean) messageSystemDiscountListAdapter.listData.get(index), 2);
		}
		
	};
	
	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(informInfos != null){
				informInfos.clear();
			}
			// Pull-down always starts again from the newest page, so the response replaces the
			// rows.
			requesHttpData("20", "0");
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The last row's time is the cursor of the next page; with no rows yet the pull just ends.
			List<MessageSystemInformBean> rows = messageSystemDiscountListAdapter.listData;
			if (rows.isEmpty()) {
				mListViewRefresh.post(new Runnable() {
					@Override
					public void run() {
						mListViewRefresh.onRefreshComplete();
					}
				});
			} else {
				requesHttpData("20", rows.get(rows.size() - 1).time);
			}
		}

	};
	
	/**
	 * Sends a GET with the session cookie and the action, num and time query parameters, where
	 * time is "0" for the first page or a row's time for a later page; the result arrives in the
	 * callback below.
	 */
	public void requesHttpData(String pagesize,String pagetime){
		RequestParam requestParam = new RequestParam();
		requestParam.addHeader("Cookie", IApplication.getCookieInstance());
		requestParam.addQueryStringParameter("action", "get_message_list");
		requestParam.addQueryStringParameter("num", pagesize);
		requestParam.addQueryStringParameter("time", pagetime);
		mHttpUtils.send(HttpRequest.HttpMethod.GET,Urls.GET_MESSAGE_LIST, requestParam, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				loadingDialog.close();
				// Posted so that the indicator is closed on the list's UI queue after this
				// callback returns.
				mListViewRefresh.post(new Runnable() {
					@Override
					public void run() {
						mListViewRefresh.onRefreshFinished();
					}
				});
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
				// Only errno "0" changes anything; any other value leaves the rows and the pull
				// mode as they were.
				if (errno.equals("0")) {
					JSONObject dataObject = jsonObject.getJSONObject("data");
					hasmore = dataObject.getBoolean("hasmore");
					// Without more pages only pull-down stays enabled, so pull-up cannot request
					// past the last page.
					if(!hasmore){
						mListViewRefresh.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					}else{
						mListViewRefresh.setMode(PullToRefreshBase.Mode.BOTH);
					}
					// Before the new page is parsed, the list is empty on the first load or after
					// a pull-down, which is when the empty placeholder and its text are set up.
					if(informInfos != null && informInfos.size() == 0){
						mListViewRefresh.setEmptyView(findViewById(android.R.id.empty));
						TextView emptyTitle = (TextView) findViewById(R.id.empty_title);
						emptyTitle.setText(getString(R.string.data_empty));
					}
					// The first page replaces the adapter rows and clears the old page first; any
					// other time appends the parsed rows after the ones already shown.
					if(pagetime.equals("0")){
						if(informInfos != null && informInfos.size() > 0){
							informInfos.clear();
						}
						informInfos = (ArrayList<MessageSystemInformBean>) JSONObject.parseArray(dataObject.getString("list"), MessageSystemInformBean.class);
						messageSystemDiscountListAdapter.addAll(informInfos,true);
					}else if(!pagetime.equals("0")){
						informInfos = (ArrayList<MessageSystemInformBean>) JSONObject.parseArray(dataObject.getString("list"), MessageSystemInformBean.class);
						messageSystemDiscountListAdapter.addAll(informInfos,false);
					}
					// Closing the indicator is posted so that it runs after the adapter has taken
					// the new rows.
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
}

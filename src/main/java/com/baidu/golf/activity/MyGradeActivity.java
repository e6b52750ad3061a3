/*
 * Shows the user's total score and the list of score records, paged by time. init adds a header
 * that holds the total and a "regular" link, and only then sets the adapter. setData asks for the
 * first page with time "0", and pull-up sends the time of the last adapter row. Each successful
 * response updates the total, turns pull-up on or off from "hasMore", and replaces or appends the
 * rows.
 */
package com.baidu.golf.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.adapter.GradeListAdapter;
import com.baidu.golf.bean.GradeInfo;
import com.baidu.golf.net.RequestParam;
import com.baidu.golf.net.Urls;
import com.baidu.golf.widget.ListViewRefreshWrap;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import library.PullToRefreshBase;

public class MyGradeActivity extends BaseActivity {
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_center_grade);
	}

	private ListViewRefreshWrap listViewRefreshWrap;
	private TextView regular;
	private boolean hasmore;
	private View headerView;
	private TextView total_grade;
	private ArrayList<GradeInfo> gradeInfos = new ArrayList<GradeInfo>();
	private GradeListAdapter gradeListAdapter;

	@Override
	public void init() {
		// The header is inflated with no parent because the list attaches it through
		// addHeaderView.
		headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_header_grade, null);
		regular = (TextView) headerView.findViewById(R.id.regular);
		regular.setOnClickListener(this);
		listViewRefreshWrap = (ListViewRefreshWrap) findViewById(R.id.pull_refresh_list);
		listViewRefreshWrap.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listViewRefreshWrap.setOnRefreshListener(onRefreshListener2);
		gradeListAdapter = new GradeListAdapter(mContext);
		// Passing false makes the header unselectable. Adding it before setAdapter keeps it at
		// list position 0, ahead of every row.
		listViewRefreshWrap.addHeaderView(headerView,false);
		listViewRefreshWrap.setAdapter(gradeListAdapter);
		total_grade = (TextView) headerView.findViewById(R.id.total_grade);

	}

	@Override
	public void setData() {
		requesHtttpData("20", "0");
	}

	/**
	 * Uses page_size and page_time as its paging parameter names, and time "0" means the first
	 * page.
	 */
	public void requesHtttpData(String pagesize, final String pagetime) {
		RequestParam params = new RequestParam();
		params.addHeader("Cookie", IApplication.getCookieInstance());
		params.addQueryStringParameter("action", "score_list");
		params.addQueryStringParameter("page_size", pagesize);
		params.addQueryStringParameter("page_time", pagetime);
		mHttpUtils.send(HttpRequest.HttpMethod.GET, Urls.GET_GRADE_LIST, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				loadingDialog.show();
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				loadingDialog.close();
				listViewRefreshWrap.onRefreshComplete();
				// A failed request closes the indicator and shows a network error toast.
				showText(R.drawable.toast_error, getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> argv) {
				JSONObject jsonObject = JSONObject.parseObject(argv.result);
				loadingDialog.close();
				// The indicator is closed before errno is checked, so it also ends when the server
				// reports an error.
				listViewRefreshWrap.onRefreshComplete();
				if (jsonObject.getString("errno").equals("0")) {
					// In this response the list, the score and hasMore sit at the top level of the
					// object.
					JSONArray jsonArray = jsonObject.getJSONArray("list");
					total_grade.setText(jsonObject.getString("score"));
					hasmore = jsonObject.getBoolean("hasMore");
					// Only PULL_FROM_END and DISABLED are ever set, so once the last page arrives
					// no pull gesture can fire.
					if(hasmore){
						listViewRefreshWrap.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}else{
						listViewRefreshWrap.setMode(PullToRefreshBase.Mode.DISABLED);
					}
					// The first page replaces the rows, a later page is appended.
					gradeInfos = (ArrayList<GradeInfo>) JSONObject.parseArray(jsonArray.toJSONString(),GradeInfo.class);
					gradeListAdapter.addAll(gradeInfos, pagetime.equals("0"));
				}
			}
		});

	}

	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The cursor comes from the adapter's full row list, so after any number of appended
			// pages it is still the oldest row shown.
			if (gradeListAdapter.listData != null && gradeListAdapter.listData.size() > 0) {
				GradeInfo gradeInfo = (GradeInfo) gradeListAdapter.listData.get(gradeListAdapter.listData.size() - 1);
				requesHtttpData("20", gradeInfo.time);
			}
		}
	};

	@Override
	public void onClick(int viewId) {
		switch (viewId) {
		case R.id.regular:
			// The header's "regular" text opens the scoring rules screen.
			goNext(GradeRegularActivity.class);
			break;
		}
	}

}

/*
 * Searches users by keyword with a GET request and shows the results in a pull-to-refresh list. A
 * new search or a pull-down replaces the rows; a pull-up appends the next page. doSearch stores
 * the keyword in mKeyword, and both pull directions reuse it. The server's hasmore flag switches
 * the list between both pull directions and pull-down only. Follow and unfollow clicks from the
 * adapter go through aboutAttention, which stores the server's status on the row and sends local
 * refresh broadcasts.
 */
package com.baidu.golf.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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

/**
 * 寻找朋友：按名字搜索用户
 *
 * Finds users by name through the server and lists them, 20 at a time. Each row opens the user's
 * page, and its button follows or unfollows the user. Reached from the feeds' search header and
 * from an empty own following list; it takes no extras.
 */
public class HomePageSearchActivity extends BaseActivity {
	/**
	 * Sent as the num parameter. The start offset counts rows already shown; it is not a page
	 * index.
	 */
	private static final String PAGE_SIZE = "20";

	private EditText mKeywordEditText;
	private TextView mSearchButton;
	private TextView mEmptyTitle;
	private ListViewRefreshWrap mListViewRefresh;
	private UserCommonListAdapter userCommonListAdapter;
	/**
	 * Set by each successful search response and used at once to choose the pull mode. A missing
	 * data object or hasmore key counts as false.
	 */
	private boolean hasmore;

	/**
	 * The keyword of the list on screen; pulling up pages with it even if the box was edited since.
	 */
	private String mKeyword = "";

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_homepage_search);
	}

	@Override
	public void init() {
		mKeywordEditText = (EditText) findViewById(R.id.search_keyword);
		mSearchButton = (TextView) findViewById(R.id.search);
		mSearchButton.setOnClickListener(this);
		mKeywordEditText.setOnEditorActionListener(onEditorActionListener);

		mListViewRefresh = (ListViewRefreshWrap) findViewById(R.id.pull_refresh_list);
		mListViewRefresh.setOnRefreshListener(onRefreshListener2);
		userCommonListAdapter = new UserCommonListAdapter(mContext, iAttentionOnClick);
		mListViewRefresh.setAdapter(userCommonListAdapter);
		mListViewRefresh.setOnItemClickListener(onItemClickListener);
		// Nothing to page before the first search.
		mListViewRefresh.setMode(Mode.DISABLED);
		mEmptyTitle = (TextView) findViewById(R.id.empty_title);
	}

	@Override
	public void setData() {
		// The hint stays in the empty view until a search ends with no rows. searchUser then
		// replaces it with the no-result text that names the keyword.
		mEmptyTitle.setText(R.string.search_user_hint);
		mListViewRefresh.setEmptyView(findViewById(android.R.id.empty));
	}

	@Override
	public void onClick(int id) {
		switch (id) {
			case R.id.search:
				doSearch();
				break;
			default:
				break;
		}
	}

	/**
	 * The keyboard's search key starts a search like the button does.
	 */
	TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Covers the keyboard's search action and a hardware Enter key-down. When event is
			// null, only actionId decides. Returning true consumes the key so it is not handled
			// again.
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN)) {
				doSearch();
				return true;
			}
			return false;
		}
	};

	/**
	 * An empty box only shows a hint; otherwise the first page of the new keyword replaces the
	 * list.
	 */
	private void doSearch() {
		// The text is trimmed first, so a box holding only spaces counts as empty and never
		// reaches the server.
		String keyword = mKeywordEditText.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			PublicUtils.showText(mContext, getString(R.string.search_user_empty));
			return;
		}
		hideInputManager();
		mKeyword = keyword;
		// The dialog appears only for searches started by the button or keyboard. Both onSuccess
		// and onFailure in searchUser close it.
		loadingDialog.show();
		// Start "0" with isUp false asks for the first page and replaces whatever rows were shown.
		searchUser(mKeyword, "0", false);
	}

	private void hideInputManager() {
		// Any failure to hide the keyboard is ignored, so the search still goes ahead.
		try {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(mKeywordEditText.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/**
	 * 关注和不关注回调
	 */
	UserCommonListAdapter.IAttentionOnClick iAttentionOnClick = new UserCommonListAdapter.IAttentionOnClick() {
		@Override
		public void cancleAttentionOnClick(int position, UserCommonBean userCommonBean,
				String type) {
			// Both callbacks send the same request. The adapter's type value tells the server
			// which action to take, and "1" later picks the followed message.
			aboutAttention(position, userCommonBean, type);
		}

		@Override
		public void addAttentionOnClick(int position, UserCommonBean userCommonBean, String type) {
			aboutAttention(position, userCommonBean, type);
		}
	};

	/**
	 * 数据加载
	 */
	OnRefreshListener2<ListView> onRefreshListener2 = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down becomes possible only after a search response has set the mode. By then
			// mKeyword already holds that search's keyword.
			searchUser(mKeyword, "0", false);
		}

		// With 20 rows shown, pull-up sends start "20" and asks for the rows after them. After a
		// new search the count restarts from the replaced list.
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Without rows or a keyword there is nothing to page; the pull is only ended, posted
			// to run after this callback returns.
			if (TextUtils.isEmpty(mKeyword) || userCommonListAdapter.listData == null
					|| userCommonListAdapter.listData.size() <= 0) {
				mListViewRefresh.post(new Runnable() {
					@Override
					public void run() {
						mListViewRefresh.onRefreshComplete();
					}
				});
				return;
			}
			// The next page starts after the rows already shown.
			searchUser(mKeyword, String.valueOf(userCommonListAdapter.listData.size()), true);
		}
	};

	OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Header views are subtracted so the position indexes listData.
			position = position
					- mListViewRefresh.getRefreshableView().getHeaderViewsCount();
			UserCommonBean userCommonBean = (UserCommonBean) userCommonListAdapter.getItem(position);
			if (userCommonBean != null) {
				// Opens the user's page for the clicked row's uid; a null item opens nothing.
				CenterUserActionFragmentActivity.startActivity(mContext, 0, userCommonBean.uid);
			}
		}
	};

	/**
	 * 按名字搜索用户
	 *
	 * @param keyword 名字（或其中一段）
	 * @param start   已加载的条数，"0" 为第一页
	 * @param isUp    true 追加到列表后，false 替换列表
	 */
	public void searchUser(final String keyword, final String start, final boolean isUp) {
		RequestParams params = new RequestParams();
		// Each request carries the current session cookie from IApplication.
		params.addHeader("Cookie", IApplication.getCookieInstance());
		params.addQueryStringParameter("action", "search_user");// 搜索用户
		params.addQueryStringParameter("keyword", keyword);
		params.addQueryStringParameter("start", start);
		params.addQueryStringParameter("num", PAGE_SIZE);
		// httpHandler is overwritten by every send, so it refers only to the latest request.
		httpHandler = mHttpUtils.send(HttpRequest.HttpMethod.GET, IApplication.getHost, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure the pull indicator and dialog are closed, and the rows
						// already shown stay as they were.
						mListViewRefresh.onRefreshComplete();
						loadingDialog.close();
						showText(R.drawable.toast_error, getString(R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						loadingDialog.close();
						mListViewRefresh.onRefreshFinished();
						PublicUtils.log("searchUser:" + arg0.result.trim());
						JSONObject jsonObject = null;
						try {
							// A body that cannot be parsed leaves jsonObject null. It then falls
							// to the same error toast as a non-zero errno.
							jsonObject = JSONObject.parseObject(arg0.result.trim());
						} catch (Exception e) {
							PublicUtils.log("searchUser parse error:" + e);
						}
						if (jsonObject != null && "0".equals(jsonObject.getString("errno"))) {
							JSONObject data = jsonObject.getJSONObject("data");
							List<UserCommonBean> users = null;
							if (data != null) {
								hasmore = data.containsKey("hasmore") ? data.getBooleanValue("hasmore")
										: false;
								// A missing list parses to null and becomes an empty list. A
								// replacing search with no hits therefore still clears the old
								// rows.
								users = JSON.parseArray(data.getString("list"), UserCommonBean.class);
							} else {
								hasmore = false;
							}
							if (users == null) {
								users = new ArrayList<UserCommonBean>();
							}
							// With hasmore false only pull-down stays enabled, so the user cannot
							// pull past the last page.
							mListViewRefresh.setMode(hasmore ? Mode.BOTH : Mode.PULL_FROM_START);
							userCommonListAdapter.addAll(users, !isUp);
							// The count is checked after the merge. An empty appended page below
							// existing rows leaves the text untouched.
							if (userCommonListAdapter.getCount() == 0) {
								mEmptyTitle.setText(getString(R.string.search_user_none, keyword));
							}
						} else {
							showText(R.drawable.toast_error, getString(R.string.net_error));
						}
					}
				});
	}

	/**
	 * 取消关注或关注用户; the row shows the follow status the server returns.
	 */
	public void aboutAttention(final int position, final UserCommonBean userCommonBean,
			final String type) {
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
							// The row takes the follow_status the server returns instead of
							// flipping locally, then notifyDataSetChanged redraws it.
							userCommonBean.follow_status = jsonObject.getJSONObject("data").getString("follow_status");
							userCommonListAdapter.notifyDataSetChanged();
							// Type "1" shows the followed message; any other type shows the
							// unfollowed one.
							showText(R.drawable.toast_success, type.equals("1") ? "已关注" : "已取消关注");
							// Two local broadcasts in this process tell screens listening for
							// these actions to reload their follow and user data.
							LocalBroadcastManager.getInstance(getApplicationContext())
									.sendBroadcast(new Intent("RefreshAttention"));
							LocalBroadcastManager.getInstance(getApplicationContext())
									.sendBroadcast(new Intent("USER_INFO_REFRESH"));
						} else {
							showText(R.drawable.toast_error, getString(R.string.net_error));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.close();
						showText(R.drawable.toast_error, getString(R.string.net_error));
					}
				});
	}
}

/*
 * A location picker. The typed text, or the location passed in, is searched with a
 * place-suggestion GET request that carries the saved city and position. The response is parsed
 * into LocationInfo entries, with the passed-in location prepended as the first entry when it is
 * non-empty. Tapping an entry returns it as the activity result and closes the screen.
 */
package com.baidu.golf.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.R;
import com.baidu.golf.adapter.LocationListAdapter;
import com.baidu.golf.bean.LocationInfo;
import com.baidu.golf.net.RequestParam;
import com.baidu.golf.widget.ListViewRefreshWrap;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;

public class RecorderLocationActivity extends BaseActivity {

    private EditText recorder_search_location;

    private ListViewRefreshWrap mListViewRefreshWrap;

    private String UserCurLocation;

    private LocationListAdapter mLocationListAdapter;

    private final int LOCATION = 1;

    private List<LocationInfo> locationInfos = new ArrayList<LocationInfo>();

    private TextView location_search_close;

    private String ak = "YOUR_BAIDU_MAP_AK";

    /**
     * The base host is read from the golf.server system property, falling back to the built-in
     * default. The key is appended as a query parameter.
     */
    private String mapLinkUrl = System.getProperty("golf.server", "http://api.map.baidu.com") + "/place/v2/suggestion?output=json&ak=" + ak;

    @Override
    public void onClick(int v) {

    }

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_recorder_location);
    }

    @Override
    public void init() {
        recorder_search_location = (EditText) findViewById(R.id.recorder_search_location);
        location_search_close = (TextView) findViewById(R.id.location_search_close);
        mListViewRefreshWrap = (ListViewRefreshWrap) findViewById(R.id.pull_refresh_list);
        mListViewRefreshWrap.setOnRefreshListener(onRefreshListener2);
        // Pull-to-refresh is disabled. The listener only ends any refresh, posted to the view's
        // queue.
        mListViewRefreshWrap.setMode(PullToRefreshBase.Mode.DISABLED);
        mLocationListAdapter = new LocationListAdapter(mContext);
        mListViewRefreshWrap.setAdapter(mLocationListAdapter);
    }

    @Override
    public void setData() {
        mListViewRefreshWrap.setOnItemClickListener(onItemClickListener);
        UserCurLocation = getIntent().getStringExtra("location");
        recorder_search_location.addTextChangedListener(mTextWatcher);
        location_search_close.setOnClickListener(closeOnClickListener);
        // The first search uses the passed-in location text, which may be empty or null.
        toSearch(UserCurLocation);
    }


    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            mListViewRefreshWrap.post(new Runnable() {
                @Override
                public void run() {
                    mListViewRefreshWrap.onRefreshComplete();
                }
            });
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            mListViewRefreshWrap.post(new Runnable() {
                @Override
                public void run() {
                    mListViewRefreshWrap.onRefreshComplete();
                }
            });
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // List positions include header rows, so they are shifted to index locationInfos. For
            // example, with one header a tap on position 3 selects entry 2.
            final int position_ = position - mListViewRefreshWrap.getRefreshableView().getHeaderViewsCount();
            LocationInfo locationInfo = locationInfos.get(position_);
            Intent intent = new Intent();
            intent.putExtra("locationInfo", locationInfo);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each non-empty change sends a new search. Emptying the field only hides the close
            // button and leaves the last results listed.
            if (s.length() > 0) {
                location_search_close.setVisibility(View.VISIBLE);
                toSearch(s.toString().trim());
            } else {
                location_search_close.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    View.OnClickListener closeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing the field fires the watcher with length 0, which hides the close button.
            recorder_search_location.setText("");
        }
    };


    /**
     * The query, city (region) and saved position (location) go as query-string parameters. A
     * failed request is ignored, so the list keeps what it showed.
     */
    public void toSearch(String name) {
        RequestParam param = new RequestParam();
        param.addQueryStringParameter("query", name);
        param.addQueryStringParameter("region", spUtils.getUserCity());
        param.addQueryStringParameter("location", spUtils.getUserLocation());
        mHttpUtils.send(HttpRequest.HttpMethod.GET, mapLinkUrl, param, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonobject = JSONObject.parseObject(responseInfo.result);
                // A status of "0" means success. Anything else shows the server's message instead
                // of changing the list.
                if (jsonobject.getString("status").equals("0")) {
                    try {
                        JSONArray jsonarray = jsonobject.getJSONArray("result");
                        List<LocationInfo> parsed = JSON.parseArray(jsonarray.toJSONString(), LocationInfo.class);
                        if (locationInfos != null && locationInfos.size() > 0) {
                            locationInfos.clear();
                        }
                        // The parsed list replaces locationInfos, so item clicks index the same
                        // list that was given to the adapter.
                        locationInfos = parsed;
                        // the user's current location is always offered as the first entry
                        if (!TextUtils.isEmpty(UserCurLocation)) {
                            LocationInfo info = new LocationInfo();
                            info.name = UserCurLocation;
                            locationInfos.add(0, info);
                            // The adapter is told that the first row is the prepended current
                            // location. Nothing shown here sets this back to false.
                            mLocationListAdapter.setHasFirstLocation(true);
                        }
                        // Any exception while parsing or filling the list is swallowed, and the
                        // previous list may already have been cleared at that point.
                        mLocationListAdapter.addAll(locationInfos, true);
                    } catch (Exception e) {

                    }
                } else {
                    showText(jsonobject.getString("message"));
                }
            }
        });
    }


}

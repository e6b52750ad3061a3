/*
 * Lists the user's members, fetched from the server, and lets one be chosen. loadXml builds the
 * list and its adapter and hides the empty view, and onResume reloads the data through
 * getMemberInfo each time the screen comes back, so changes made on other screens appear. Tapping
 * a row opens that member's edit screen. When IApplication.JsonObject holds data, the tap instead
 * finishes any open DiscoverPayActivity, starts a new one with that data and the chosen member,
 * and closes this list. The add button opens the edit screen with no member.
 */
package com.baidu.golf.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.adapter.StudentListAdapter;
import com.baidu.golf.bean.MemberInfo;
import com.baidu.golf.bean.OrderInfo;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.PublicUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

public class CenterStudentManagerActivity extends BaseActivity {
    private TextView add_student;
    private ListView mListViewRefresh;
    private StudentListAdapter studentListAdapter;
    /**
     * Index of the row tapped most recently; used to look up the member in memberInfos.
     */
    private int position;
    /**
     * Request code for the add screen. onActivityResult only calls super, so the list is refreshed
     * by onResume, not by the result.
     */
    private final int EDITSTATUS = 1;
    /**
     * Replaced by the server's list on each successful load and can end up null if the response
     * has no list; item clicks index into it, so it must match what the adapter shows.
     */
    private ArrayList<MemberInfo> memberInfos;

    public CenterStudentManagerActivity() {
        memberInfos = new ArrayList<MemberInfo>();
    }

    public void loadXml() {
        setContentView(R.layout.activity_center_student_manager);
        // The empty view starts hidden and is attached only after a load returns an empty list.
        findViewById(android.R.id.empty).setVisibility(View.GONE);

        mListViewRefresh = (ListView) findViewById(R.id.list_view);
        mListViewRefresh.setOnItemClickListener(onItemClickListener);
        studentListAdapter = new StudentListAdapter(this);
        mListViewRefresh.setAdapter(studentListAdapter);

        add_student = (TextView) findViewById(R.id.add_student);
        add_student.setOnClickListener(this);
    }

    public void init() {
    }

    public void setData() {
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
            position = i;
            // Row i matches memberInfos[i] because the adapter was filled from this same list in
            // addAll.
            MemberInfo info = memberInfos.get(position);
            // A non-empty IApplication.JsonObject means the list is being used to pick a member
            // for payment, not to edit one.
            if (PublicUtils.isEmpty(IApplication.JsonObject)) {
                CenterUpdateStudentInfoActivity.satrtActivity(mContext, info);
            } else {
                // The existing payment screen is closed before a new one opens, so only one
                // instance stays on the stack.
                if(DiscoverPayActivity.instance != null) {
                    DiscoverPayActivity.instance.finish();
                }
                DiscoverPayActivity.satrtActivity(mContext, IApplication.JsonObject, info);
                finish();
            }

        }
    };

    protected void onResume() {
        super.onResume();
        getMemberInfo();
    }

    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.add_student:
                Intent intent = new Intent(CenterStudentManagerActivity.this, CenterUpdateStudentInfoActivity.class);
                startActivityForResult(intent, EDITSTATUS);
                break;
        }
    }

    public void getMemberInfo() {
        RequestParams params = new RequestParams();
        params.addHeader("Cookie", IApplication.getCookieInstance());
        // Sets a 5000 ms cache expiry for this GET through xUtils, so reloads within that time may
        // reuse a cached response.
        mHttpUtils.configCurrentHttpCacheExpiry(5 * 1000);
        mHttpUtils.send(HttpRequest.HttpMethod.GET, Urls.GET_MEMBER, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(HttpException e,
                                          String msg) {
                        loadingDialog.close();
                        LogUtils.e("e=" + msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadingDialog.close();
                        try {
                            JSONObject jsonObject = JSONObject
                                    .parseObject(responseInfo.result);
                            // Only errno "0" updates the list; any other value leaves the old list
                            // and shows nothing.
                            if (jsonObject.getString("errno").equals("0")) {
                                OrderInfo orderInfo = JSON.parseObject(
                                        jsonObject.getJSONObject("data")
                                                .toString(), OrderInfo.class);
                                // Empties the old list object before the field is pointed at the
                                // new list from orderInfo.
                                if (memberInfos != null) {
                                    memberInfos.clear();
                                }
                                memberInfos = orderInfo.list;
                                studentListAdapter.addAll(memberInfos, true);
                                // The empty view and its text are attached only for an empty,
                                // non-null list; a null list skips this.
                                if (memberInfos != null && memberInfos.size() == 0) {
                                    mListViewRefresh
                                            .setEmptyView(findViewById(android.R.id.empty));
                                    ((TextView) findViewById(R.id.empty_title))
                                            .setText(getString(R.string.data_empty));
                                }
                            }
                        } catch (Exception ex) {
                            // Parse errors and missing fields land here and are only logged,
                            // leaving the list as it was.
                            LogUtils.e("e=" + ex);
                        }
                    }
                });
    }

    /**
     * Adds nothing to the default; reloading is left to onResume, which runs again when the edit
     * screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Shows a course order passed in the Intent and posts a comment on it with three star ratings and
 * free text. loadXml inflates the layout, injects the annotated views and reads the order, and
 * setData then fills the name, level, location and price labels. A tap on the to_comment view
 * submits the form: onClick reads the three rating bars and the text box and hands them to
 * addCommentData. addCommentData sends them by POST. On success it sends a local ORDER_LIST
 * broadcast and starts CourseOrderFragmentSupport.
 */
package com.baidu.golf.activity.order;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.bean.CourseOrderInfo;
import com.baidu.golf.fragment.CourseOrderFragmentSupport;
import com.baidu.golf.net.RequestParam;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.ErrorCodeHelp;
import com.baidu.golf.utils.PublicUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AddCommentActivity extends BaseActivity {
	/**
	 * Filled from the "courseInfo" extra by getIntentExtra. It is null when the extra is absent.
	 * addCommentData checks for that, but setData reads it without a check, so callers must supply
	 * the extra.
	 */
	private CourseOrderInfo courseOrderInfo;

	@ViewInject(R.id.course_name)
	private TextView course_name;
	@ViewInject(R.id.course_class)
	private TextView course_level;
	@ViewInject(R.id.course_timeandplace)
	private TextView course_place;
	@ViewInject(R.id.order_total)
	private TextView order_total;

	/* 评价条 */
	@ViewInject(R.id.course_stified)
	private RatingBar course_satidfiedBar;
	@ViewInject(R.id.location_stified)
	private RatingBar place_satisfiedBar;
	@ViewInject(R.id.coach_stisfied)
	private RatingBar coach_satisfiedBar;
	@ViewInject(R.id.course_text)
	private EditText course_EditText;

	/**
	 * The extra key must match the one read in getIntentExtra. The order travels as a Serializable
	 * copy, not as a shared reference.
	 */
	public static void satrtActivity(Context context, CourseOrderInfo courseOrderInfo) {
		Intent in = new Intent(context, AddCommentActivity.class);
		in.putExtra("courseInfo", courseOrderInfo);
		context.startActivity(in);
	}

	public void getIntentExtra() {
		Intent intent = getIntent();
		courseOrderInfo = (CourseOrderInfo) intent.getSerializableExtra("courseInfo");
	}

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_center_course_evaluate);
		// Injection has to follow setContentView, because the annotated views are looked up in the
		// layout it inflates.
		ViewUtils.inject(this);
		getIntentExtra();
	}

	/**
	 * 初始化布局
	 */
	@Override
	public void init() {
		// The activity itself is registered as the listener; the submit logic is in onClick(int).
		findViewById(R.id.to_comment).setOnClickListener(this);
	}

	/**
	 * 加载数据
	 */
	@Override
	public void setData() {
		course_name.setText(courseOrderInfo.name);
		course_level.setText(courseOrderInfo.level_str);
		course_place.setText(courseOrderInfo.location_name);
		// The price is shown as-is behind a yuan sign; for example, original_price "120" displays
		// as "￥120".
		order_total.setText("￥" + courseOrderInfo.original_price);
	}

	/**
	 * 评论信息
	 */
	public void addCommentData(String courseStar, String locationStar, String coachStar, String comment) {
		if (null != courseOrderInfo) {
			RequestParam mReqParams = new RequestParam();
			mReqParams.addHeader("Cookie", IApplication.getCookieInstance());
			mReqParams.addParam("action", "add_comment");
			mReqParams.addParam("order_id", courseOrderInfo.m_order_id);
			mReqParams.addParam("course_star", courseStar);
			mReqParams.addParam("location_id", courseOrderInfo.m_location_id);
			mReqParams.addParam("location_star", locationStar);
			mReqParams.addParam("coach_id", "1");
			mReqParams.addParam("coach_star", coachStar);
			mReqParams.addParam("comment", comment);
			mReqParams.addParam("anon", "1");

			mHttpUtils.send(HttpRequest.HttpMethod.POST, Urls.ADD_COMMENT, mReqParams, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
					loadingDialog.show();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					loadingDialog.close();
					showText("评价失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					loadingDialog.close();
					// fastjson's getIntValue gives 0 when errno is absent, so a reply without
					// errno takes the success branch.
					JSONObject object = JSONObject.parseObject(responseInfo.result);
					PublicUtils.log("data:" + object.toJSONString());
					int errno = object.getIntValue("errno");
					if (errno == 0) {// 已评价成功
						showText("已评价成功");
						// Receivers registered for ORDER_LIST with the local broadcast manager are
						// told the order changed before the next screen starts.
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ORDER_LIST"));
						CourseOrderFragmentSupport.startActivity(mContext);
					} else if (errno == 10108) {
						ErrorCodeHelp.showErrorCode(mContext, errno);
					} else if (errno == 10106) {
						showText("课程不存在");
					}
				}
			});
		}
	}

	@Override
	public void onClick(int id) {
		/* 提交评价 */
		String course_star = String.valueOf(course_satidfiedBar.getRating());// 课程星级
		String location_star = String.valueOf(place_satisfiedBar.getRating());// 地点星级
		String coach_star = String.valueOf(coach_satisfiedBar.getRating());// 老师星级
		String comment = course_EditText.getText().toString().trim();// 评论内容
		// The id argument is not inspected, so every click routed here submits the comment.
		addCommentData(course_star, location_star, coach_star, comment);
	}

}

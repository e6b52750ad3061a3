/*
 * Shows one course order and the actions its state allows, such as pay, cancel, refund, comment or
 * buy again. The order from the Intent is drawn at once by updateView. requesHtttpData then
 * fetches the same order_id and redraws with the server's copy, which replaces the courseOrderInfo
 * field. resetStatus picks the status text and handlers from m_status, and hands paid orders to
 * setStatusButton, which chooses by comment_status and refund_status. The handlers send the cancel
 * request prepared in init, fetch payment data into a PayReq for msgApi, or open the refund,
 * comment or course detail screens.
 */
package com.baidu.golf.activity.order;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.activity.DiscoverCourseDetailActivity;
import com.baidu.golf.bean.CourseOrderInfo;
import com.baidu.golf.fragment.CourseOrderFragmentSupport;
import com.baidu.golf.net.RequestParam;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.ErrorCodeHelp;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.wxpay.WXPayHelp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class OrderDetailActivity extends BaseActivity {
	/**
	 * Starts as the Intent's copy and is replaced by the parsed server copy whenever the detail
	 * request succeeds.
	 */
	private CourseOrderInfo courseOrderInfo = null;
	// 微信支付
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(OrderDetailActivity.this,
			null);
	/* 课程基本信息 */
	@ViewInject(R.id.course_name)
	private TextView course_name;
	@ViewInject(R.id.course_class)
	private TextView course_class;
	@ViewInject(R.id.course_timeandplace)
	private TextView course_timePlace;

	/* 订单基本信息 */
	@ViewInject(R.id.order_status)
	private TextView order_status;

	/* 沟通要求（报名信息） */
	@ViewInject(R.id.member_name)
	private TextView member_name;
	@ViewInject(R.id.member_mobile)
	private TextView member_mobile;
	
	 /* 底部操作按钮 */
	@ViewInject(R.id.bottom_linear)
	private LinearLayout bottom_linear;
	
	@ViewInject(R.id.left_button)
	private TextView  left_button;
	
	@ViewInject(R.id.right_button)
	private TextView  right_button;

	/* 支付信息 */
	@ViewInject(R.id.buy_bum)
	private TextView buy_num;
	
	@ViewInject(R.id.total_price)
	private TextView total_price;
	
	@ViewInject(R.id.real_pay)
	private TextView real_pay;

	/* 订单编号和下单时间 */
	@ViewInject(R.id.order_number)
	private TextView order_number;
	@ViewInject(R.id.order_time)
	private TextView order_time;

	@ViewInject(R.id.to_comment)
	private TextView to_comment;

	/**
	 * Built once in init from the Intent copy's order_id. Both cancel buttons reuse it, so it is
	 * not rebuilt after the refetch.
	 */
	private RequestParam requestParam;
	private StringBuffer sb;

	/**
	 * The extra key must match the one read in getIntentExtra.
	 */
	public static void satrtActivity(Context context, CourseOrderInfo bean) {
		Intent in = new Intent(context, OrderDetailActivity.class);
		in.putExtra("courseInfo", bean);
		context.startActivity(in);
	}

	public void getIntentExtra() {
		Intent intent = getIntent();
		courseOrderInfo = (CourseOrderInfo) intent
				.getSerializableExtra("courseInfo");
	}

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_center_order_detail);
		ViewUtils.inject(this);
		getIntentExtra();
	}

	@Override
	public void init() {
		// Unlike setData, this has no null check, so the "courseInfo" extra is required here.
		requestParam = new RequestParam();
		requestParam.addHeader("Cookie", IApplication.getCookieInstance());
		requestParam.addParam("action", "cancelorder");
		requestParam.addParam("order_id", courseOrderInfo.m_order_id);
	}

	/**
	 * 加载数据
	 */
	@Override
	public void setData() {
		// Drawing the Intent copy first fills the screen before the network reply, which then
		// redraws it. Both steps are skipped when there is no order.
		if (courseOrderInfo != null) {
			updateView(courseOrderInfo);
		}
		requesHtttpData();
	}

	/**
	 * 按订单状态设置状态文字和操作按钮
	 * 
	 * @param courseOrderInfo
	 */
	public void resetStatus(CourseOrderInfo courseOrderInfo) {
		String status = "";
		// m_status must be a numeric string, or parseInt throws. resetStatus runs on each redraw.
		// Branches that do not set to_comment keep the text and listener from an earlier bind.
		int m_status = Integer.parseInt(courseOrderInfo.m_status);
		// Only m_status 1 shows the two-button row. Every other state hides it again on a redraw.
		bottom_linear.setVisibility(View.GONE);
		switch (m_status) {
		case 1:
			status = getString(R.string.order_status1);
			order_status.setText(status);
			to_comment.setText("付款");
			// The prepay request is made only when the WXPayHelp check passes. Otherwise a tap
			// does nothing.
			to_comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					//微信支付
	    		    if(WXPayHelp.isWXAppInstalledAndSupported(mContext, msgApi))
    		    	{
	    		    	 //请求网络获取prepayId
	    		    	 getPrePayIdByNet();
    		    	}
				}
			});
			
			//按钮组
			bottom_linear.setVisibility(View.VISIBLE);
			// Cancels the order. On success it broadcasts ORDER_LIST and starts
			// CourseOrderFragmentSupport, and this activity stays open.
			left_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 取消订单
					mHttpUtils.send(HttpRequest.HttpMethod.POST,
							Urls.CANCLE_ORDER, requestParam,
							new RequestCallBack<String>() {

								@Override
								public void onStart() {
									super.onStart();
									loadingDialog.show();
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									loadingDialog.close();
									showText(R.drawable.toast_error, getString(R.string.net_error));
								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									loadingDialog.close();
									JSONObject object = JSONObject
											.parseObject(responseInfo.result);
									PublicUtils.log("Cancle_Order:" + responseInfo.result);
									// errno is compared as the string "0". Other values are parsed
									// to int for ErrorCodeHelp, so they must be numeric.
									if (object.getString("errno").equals("0")) {
										LocalBroadcastManager
												.getInstance(mContext)
												.sendBroadcast(
														new Intent("ORDER_LIST"));
										CourseOrderFragmentSupport.startActivity(mContext);
									} else {
										ErrorCodeHelp.showErrorCode(mContext,
												Integer.parseInt(object
														.getString("errno")));
									}
								}
							});
				}

			});
			// Sends the same cancel request as the left button. On success it opens the course
			// detail page for class_id and finishes this activity.
			right_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 取消订单
					mHttpUtils
							.send(HttpRequest.HttpMethod.POST, Urls.CANCLE_ORDER,
									requestParam, new RequestCallBack<String>() {
										
										@Override
										public void onStart() {
											super.onStart();
											loadingDialog.show();
										}
										@Override
										public void onFailure(HttpException error,
												String msg) {
											loadingDialog.close();
											showText(R.drawable.toast_error, getString(R.string.net_error));

										}

										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
											loadingDialog.close();
											JSONObject object = JSONObject.parseObject(responseInfo.result);
											PublicUtils.log("Cancle_Order:" + responseInfo.result);
											if (object.getString("errno").equals("0")) {
												// 去课程页面
												LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ORDER_LIST"));
												DiscoverCourseDetailActivity.startActivity(mContext, courseOrderInfo.class_id);
												finish();
											}else {
												ErrorCodeHelp.showErrorCode(mContext,
														Integer.parseInt(object
																.getString("errno")));
											}
										}
									});
				}
			});
			break;
		// For a paid order, the button depends on the comment and refund state rather than on
		// m_status alone.
		case 2:
			status = getString(R.string.order_status2);
			order_status.setText(status);
			setStatusButton(mContext, courseOrderInfo.comment_status,
					courseOrderInfo.refund_status);
			break;
		// Status 3 and status 4 both turn the button into a buy-again link to the course detail
		// page.
		case 3:
			status = getString(R.string.order_status3);
			order_status.setText(status);
			to_comment.setText(getString(R.string.order_to_buy_refresh));
			to_comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// 课程详情页
					DiscoverCourseDetailActivity.startActivity(mContext,
							courseOrderInfo.class_id);
				}
			});
			break;
		case 4:
			status = getString(R.string.order_status4);
			order_status.setText(status);
			to_comment.setText(getString(R.string.order_to_buy_refresh));
			to_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 课程详情页
					DiscoverCourseDetailActivity.startActivity(mContext,
							courseOrderInfo.class_id);
				}
			});
			break;
		// An unknown status reuses the first status text and leaves to_comment as it was.
		default:
			status = getString(R.string.order_status1);
			order_status.setText(status);
			break;
		}
	}

	/**
	 * 绑定订单数据
	 * 
	 * @param courseOrderInfo
	 */
	public void updateView(CourseOrderInfo courseOrderInfo) {
		// Runs resetStatus before the labels are set, and resetStatus parses m_status before any
		// label changes.
		resetStatus(courseOrderInfo);

		member_mobile.setText(courseOrderInfo.member_mobile);
		member_name.setText(courseOrderInfo.member_name);
		course_name.setText(courseOrderInfo.name);
		course_class.setText(courseOrderInfo.level_str);
		course_timePlace.setText(courseOrderInfo.location_name);

		buy_num.setText(courseOrderInfo.m_buy_num);
		// Both amounts are prefixed with the yuan sign; for example, m_pay_amount "98" shows as
		// "￥98".
		total_price.setText("￥" + courseOrderInfo.original_price);
		real_pay.setText("￥" + courseOrderInfo.m_pay_amount);

		order_number.setText(courseOrderInfo.m_order_id);
		order_time.setText(courseOrderInfo.m_add_time);
	}

	/**
	 * 通过网络获取订单详情
	 */
	public void requesHtttpData() {
		// A GET with action=detail. On errno "0" the data object replaces the field and the screen
		// is redrawn. Other errno values close the dialog with no message.
		if (null != courseOrderInfo) {
			RequestParams params = new RequestParams();
			params.addHeader("Cookie", IApplication.getCookieInstance());
			params.addQueryStringParameter("action", "detail");
			params.addQueryStringParameter("order_id",
					courseOrderInfo.m_order_id);

			mHttpUtils.send(HttpRequest.HttpMethod.GET, Urls.GET_ORDER_DETAIL, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
							loadingDialog.show();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							loadingDialog.close();
							showText(R.drawable.toast_error, getString(R.string.net_error));

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							loadingDialog.close();
							JSONObject object = JSONObject
									.parseObject(responseInfo.result);
							PublicUtils.log("jsonObject:" + responseInfo.result);
							if (object.getString("errno").equals("0")) {
								JSONObject jsonObject = object
										.getJSONObject("data");
								// Round-trips the data object through a JSON string to bind it to
								// CourseOrderInfo.
								courseOrderInfo = JSONObject.parseObject(
										jsonObject.toJSONString(),
										CourseOrderInfo.class);
								PublicUtils.log("OrderDetail_begin_time:"
										+ courseOrderInfo.begin_time);
								updateView(courseOrderInfo);
							}
						}
					});
		}
	}

	/**
	 * 通过网络获取预支付Id
	 */
	public void getPrePayIdByNet() {
		// 参数：action=get_pay_info，order_id=订单号
		RequestParam params = new RequestParam();
		// Has no null check. It is reached only from the pay button, which is set after updateView
		// has run with an order.
		params.addHeader("Cookie", IApplication.getCookieInstance());
		params.addQueryStringParameter("action", "get_pay_info");
		params.addQueryStringParameter("order_id",courseOrderInfo.m_order_id);

		mHttpUtils.send(HttpRequest.HttpMethod.GET, Urls.GET_PREPAY_INFO, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						loadingDialog.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.close();
						showText(R.drawable.toast_error, getString(R.string.net_error));
                           
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadingDialog.close();
						PublicUtils.log("" + responseInfo.result);
						JSONObject object = JSONObject.parseObject(responseInfo.result);
						if (object.getString("errno").equals("0")) {
							JSONObject jsonObject = object
									.getJSONObject("data");
							// Copies the server's signed fields, the seven keys read here, into a
							// PayReq and hands it to msgApi. This method does not handle the
							// payment result.
							PayReq req = new PayReq();
							req.appId = jsonObject.getString("appid");
							req.partnerId = jsonObject.getString("partnerid");
							req.nonceStr = jsonObject.getString("noncestr");
							req.packageValue = jsonObject.getString("packageValue");
							req.prepayId = jsonObject.getString("prepayid"); 
							req.timeStamp = jsonObject.getString("timestamp");
							req.sign = jsonObject.getString("sign");
							msgApi.sendReq(req);
						} else {
							ErrorCodeHelp.showErrorCode(mContext,
									Integer.parseInt(object.getString("errno")));
						}
					}
				});
	}

	/**
	 * 退款/评价按钮状态
	 * 
	 * @param context
	 * @param commentStatus
	 * @param refundStatus
	 */
	public void setStatusButton(Context context, String commentStatus,
			String refundStatus) {
		// Both statuses must be numeric strings. Known pairs: (1,1) is a gray refund that shows a
		// toast; (1,2) opens OrderRefundActivity; (2,1) opens AddCommentActivity; (1,3) means
		// refunding; (3,1) means commented; (1,4) and (1,5) mean refund done or failed, with buy
		// again. Other pairs keep the earlier text and listener.
		int comment_status = Integer.parseInt(commentStatus);
		int refund_status = Integer.parseInt(refundStatus);
		// The green outline style is applied before the branches, so a redraw restores it after an
		// earlier gray or filled style. The gray (1,1) and filled (2,1) branches override it.
		to_comment.setBackgroundResource(R.drawable.button_hover_green);
		to_comment.setTextColor(context.getResources().getColor(
				R.color.green_normal));

		if (comment_status == 1 && refund_status == 1) {
			to_comment.setText("退款");
			to_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showText("上课前24小时不能退款！");
				}
			});
			to_comment.setTextColor(context.getResources().getColor(
					R.color.gray_a9b3bd));
			to_comment.setBackgroundResource(R.drawable.button_hover_gray);
		} else if (comment_status == 1 && refund_status == 2) {
			to_comment.setText("退款");
			to_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					OrderRefundActivity.startActivity(mContext, courseOrderInfo);
				}
			});

		} else if (comment_status == 2 && refund_status == 1) {
			to_comment.setText("去评价");
			to_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AddCommentActivity.satrtActivity(mContext, courseOrderInfo);
				}
			});
			to_comment.setTextColor(context.getResources().getColor(
					R.color.white));
			to_comment.setBackgroundResource(R.drawable.button_fill_green);
		} else if (comment_status == 1 && refund_status == 3) {
			// Any listener set by an earlier bind is cleared, so a tap does nothing.
			to_comment.setText("退款中");
			to_comment.setOnClickListener(null);
		} else if (comment_status == 3 && refund_status == 1) {
			to_comment.setText("已评论");
			to_comment.setOnClickListener(null);
		} else if (comment_status == 1 && refund_status == 4) {
			// 退款成功 去课程页面
			order_status.setText("退款成功");
			to_comment.setText(getString(R.string.order_to_buy_refresh));
			// As for m_status 3 and 4, a click on the button opens the course detail page.
			to_comment.setOnClickListener(buyAgain);
		} else if (comment_status == 1 && refund_status == 5) {
			order_status.setText("退款失败");
			to_comment.setText(getString(R.string.order_to_buy_refresh));
			to_comment.setOnClickListener(buyAgain);
		}
	}

	/**
	 * Reads the courseOrderInfo field when tapped, so it uses the class_id of the latest fetched
	 * order.
	 */
	private final View.OnClickListener buyAgain = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			DiscoverCourseDetailActivity.startActivity(mContext,
					courseOrderInfo.class_id);
		}
	};

	/**
	 * Left empty because every button on this screen has its own listener.
	 */
	@Override
	public void onClick(int id) {
	}
}

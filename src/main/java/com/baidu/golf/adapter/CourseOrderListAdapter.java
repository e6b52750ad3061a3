/*
 * Binds course order records to list rows, showing date, grade, course name, amount paid, and a
 * status with a matching action button. getView reuses rows through a ViewHolder kept in each
 * row's tag, then setData picks the status text and button style from m_status. For status 2,
 * setData hands off to setStatusButton, which chooses the button from the comment and refund
 * codes. Whatever its label, every action button opens the order detail screen for its own record.
 */
package com.baidu.golf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.activity.order.OrderDetailActivity;
import com.baidu.golf.bean.CourseOrderInfo;
import com.baidu.golf.utils.PublicUtils;

public class CourseOrderListAdapter extends IBaseAdapter {

	/**
	 * setData and setStatusButton read context for strings and colours, so it must be set before
	 * any row is bound.
	 */
	public CourseOrderListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A null convertView means there is no row to reuse, so a new row is inflated and its
		// child views are cached in a ViewHolder in the tag. Otherwise the cached holder is read
		// back, and recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_course_order_list,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// listData must hold CourseOrderInfo items, or this cast throws ClassCastException.
		setData(holder, (CourseOrderInfo) listData.get(position));

		return convertView;
	}

	private void setData(ViewHolder holder,
			final CourseOrderInfo courseOrderInfo) {

		holder.time_date.setText(courseOrderInfo.m_add_time);// 订单日期时间
		holder.course_grade.setText(courseOrderInfo.level_str);// 年级
		holder.course_name.setText(courseOrderInfo.name); // 课程名称
		holder.pay_money.setText("￥" + courseOrderInfo.m_pay_amount);// 付款金额

		// m_status must be a numeric string, or parseInt throws NumberFormatException and the row
		// is not bound. Every branch sets both pay_status and pay_deal, because a recycled row
		// still shows the previous order's text and style until they are overwritten.
		int resid = -1;
		switch (Integer.parseInt(courseOrderInfo.m_status)) {
		case 1:
			resid = R.string.order_status1;
			holder.pay_status.setText(context.getString(resid));
			holder.pay_deal.setBackgroundResource(R.drawable.button_fill_green);
			holder.pay_deal.setText(context.getString(R.string.order_to_pay));
			holder.pay_deal.setTextColor(context.getResources().getColor(
					R.color.white));
			break;
		case 2:

			resid = R.string.order_status2;
			holder.pay_status.setText(context.getString(resid));
			setStatusButton(context, holder, courseOrderInfo.comment_status,
					courseOrderInfo.refund_status);
			
			break;
		case 3:
			resid = R.string.order_status3;
			holder.pay_status.setText(context.getString(resid));
			holder.pay_deal
					.setBackgroundResource(R.drawable.button_hover_green);
			holder.pay_deal.setText(context.getString(R.string.order_to_buy));
			holder.pay_deal.setTextColor(context.getResources().getColor(
					R.color.green_normal));
			break;
		case 4:
			resid = R.string.order_status4;
			holder.pay_status.setText(context.getString(resid));
			holder.pay_deal
					.setBackgroundResource(R.drawable.button_hover_green);
			holder.pay_deal.setText(context
					.getString(R.string.order_to_buy_refresh));
			holder.pay_deal.setTextColor(context.getResources().getColor(
					R.color.green_normal));
			break;
		// Any other code, such as 0 or 9, is shown the same way as status 1: the order_status1
		// text with a filled green pay button.
		default:
			resid = R.string.order_status1;
			holder.pay_deal.setBackgroundResource(R.drawable.button_fill_green);
			holder.pay_deal.setText(context.getString(R.string.order_to_pay));
			holder.pay_deal.setTextColor(context.getResources().getColor(
					R.color.white));
			holder.pay_status.setText(context.getString(resid));
			break;
		}
		// A new listener is set on each bind and replaces the one from the row's previous item, so
		// a recycled row opens the order it now shows. The listener is set for every status,
		// including ones whose button is grey or has no text.
		holder.pay_deal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PublicUtils.log("List_begin_time:" + courseOrderInfo.begin_time);
				OrderDetailActivity.satrtActivity(context, courseOrderInfo);
			}
		});

	}

	/**
	 * Both codes must be numeric strings, or parseInt throws. The green outline style is applied
	 * first, so each branch below only overrides what differs from it. If a pair matches no
	 * branch, only that style is applied, and the button text is left empty.
	 */
	public void setStatusButton(Context context, ViewHolder holder,
			String comment_status, String refund_status) {

		int comment_status_index = Integer.parseInt(comment_status);
		int refund_status_index = Integer.parseInt(refund_status);
		holder.pay_deal.setBackgroundResource(R.drawable.button_hover_green);
		holder.pay_deal.setTextColor(context.getResources().getColor(
				R.color.green_normal));
		holder.pay_deal.setText("");
		// 评论，退款
		if (comment_status_index == 1 && refund_status_index == 1) {
			holder.pay_deal.setText("退款");
			holder.pay_deal.setTextColor(context.getResources().getColor(
					R.color.gray_a9b3bd));
			holder.pay_deal.setBackgroundResource(R.drawable.button_hover_gray);
		}
		// 退款
		else if (comment_status_index == 1 && refund_status_index == 2) {
			holder.pay_deal.setText("退款");
		}
		// 评论
		else if (comment_status_index == 2 && refund_status_index == 1) {
			holder.pay_deal.setText("评价");
			holder.pay_deal.setTextColor(context.getResources().getColor(
					R.color.white));
			holder.pay_deal.setBackgroundResource(R.drawable.button_fill_green);
		}
		// 退款中
		else if (comment_status_index == 1 && refund_status_index == 3) {
			holder.pay_deal.setText("退款中");
		}
		// 已评论
		else if (comment_status_index == 3 && refund_status_index == 1) {
			holder.pay_deal.setText("已评论");
		}
		// 退款成功
		else if (comment_status_index == 1 && refund_status_index == 4) {
			// Refund codes 4 and 5 also overwrite the order_status2 text that setData just set, so
			// the row's status shows the refund result instead.
			holder.pay_status.setText("退款成功");
			holder.pay_deal.setText(context
					.getString(R.string.order_to_buy_refresh));
		}
		// 退款失败
		else if (comment_status_index == 1 && refund_status_index == 5) {
			holder.pay_status.setText("退款失败");
			holder.pay_deal.setText(context
					.getString(R.string.order_to_buy_refresh));
		}

	}

	/**
	 * Holds the six TextViews of one row, found once when the row is inflated. pay_deal is the
	 * view with id pay_onclick.
	 */
	class ViewHolder {
		private TextView time_date;
		private TextView pay_status;
		private TextView course_name;
		private TextView course_grade;
		private TextView pay_money;
		private TextView pay_deal;

		public ViewHolder(View v) {
			time_date = (TextView) v.findViewById(R.id.time_date);
			pay_status = (TextView) v.findViewById(R.id.pay_status);
			course_name = (TextView) v.findViewById(R.id.course_name);
			course_grade = (TextView) v.findViewById(R.id.course_grade);
			pay_money = (TextView) v.findViewById(R.id.pay_money);
			pay_deal = (TextView) v.findViewById(R.id.pay_onclick);
		}
	}

}

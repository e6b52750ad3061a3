/*
 * Collects one refund reason and an optional note for a course order passed in through the intent,
 * then posts a refund request for that order. The four reason checkboxes behave like a radio
 * group: each listener calls resetStatusCheckBox, which clears all four, rechecks the chosen one
 * and stores its index in positionPlace. Each text label forwards its tap to its checkbox, and the
 * submit button only calls toRefund once positionPlace is non-zero. A successful reply (errno "0")
 * broadcasts an order-list refresh and opens the order list. setData attaches listeners to the
 * views that init looks up.
 */
package com.baidu.golf.activity.order;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.bean.CourseOrderInfo;
import com.baidu.golf.fragment.CourseOrderFragmentSupport;
import com.baidu.golf.net.Urls;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class OrderRefundActivity extends BaseActivity {

	private CheckBox refund_cause1;
	private CheckBox refund_cause2;
	private CheckBox refund_cause3;
	private CheckBox refund_cause4;
	private TextView order_1;
	private TextView order_2;
	private TextView order_3;
	private TextView order_4;
	private EditText contents;
	private CourseOrderInfo courseOrderInfo;
	/**
	 * Selected reason index, 1 to 4, or 0 when nothing is selected; submission is refused at 0 and
	 * the value is sent as reason_id.
	 */
	private int positionPlace = 0;

	/**
	 * Puts the order in the intent under "courseOrderInfo", the same key getIntenExtra reads it
	 * back from.
	 */
	public static void startActivity(Context mContext, CourseOrderInfo courseOrderInfo) {
		Intent intent = new Intent(mContext, OrderRefundActivity.class);
		intent.putExtra("courseOrderInfo", courseOrderInfo);
		mContext.startActivity(intent);
	}

	public void getIntenExtra() {
		courseOrderInfo = (CourseOrderInfo) getIntent().getSerializableExtra("courseOrderInfo");
	}

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_center_refund_application);
	}

	@Override
	public void init() {
		// The order is read first, so courseOrderInfo is set before any submit tap can reach
		// toRefund.
		getIntenExtra();
		refund_cause1 = (CheckBox) findViewById(R.id.order_cause1);
		refund_cause2 = (CheckBox) findViewById(R.id.order_cause2);
		refund_cause3 = (CheckBox) findViewById(R.id.order_cause3);
		refund_cause4 = (CheckBox) findViewById(R.id.order_cause4);

		order_1 = (TextView) findViewById(R.id.order_1);
		order_2 = (TextView) findViewById(R.id.order_2);
		order_3 = (TextView) findViewById(R.id.order_3);
		order_4 = (TextView) findViewById(R.id.order_4);
		// Label taps go through the activity's onClick(int), which turns each one into a click on
		// the matching checkbox.
		order_1.setOnClickListener(this);
		order_2.setOnClickListener(this);
		order_3.setOnClickListener(this);
		order_4.setOnClickListener(this);

		contents = (EditText) findViewById(R.id.refund_contents);
		findViewById(R.id.to_submit).setOnClickListener(this);
	}

	@Override
	public void setData() {
		refund_cause1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// Checking a box selects its own index; unchecking it, including a user tap on the
				// selected box, resets the selection to 0.
				if (isChecked) {
					resetStatusCheckBox(1);
				} else {
					resetStatusCheckBox(0);
				}
			}
		});
		refund_cause2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					resetStatusCheckBox(2);
				} else {
					resetStatusCheckBox(0);
				}
			}
		});
		refund_cause3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					resetStatusCheckBox(3);
				} else {
					resetStatusCheckBox(0);
				}
			}
		});
		refund_cause4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					resetStatusCheckBox(4);
				} else {
					resetStatusCheckBox(0);
				}
			}
		});
	}

	/**
	 * Clears every box, then checks only the one for the given index, so 0 or any value outside 1
	 * to 4 leaves all four cleared. Clearing a previously checked box fires that box's listener,
	 * which runs a nested resetStatusCheckBox(0) and sets the field to 0. Because the field is
	 * assigned last, the outer call's index wins. For example, moving the choice from box 2 to box
	 * 3 ends with positionPlace 3.
	 */
	public void resetStatusCheckBox(int positionPlace) {
		refund_cause1.setChecked(false);
		refund_cause2.setChecked(false);
		refund_cause3.setChecked(false);
		refund_cause4.setChecked(false);
		switch (positionPlace) {
		case 1:
			refund_cause1.setChecked(true);
			break;
		case 2:
			refund_cause2.setChecked(true);
			break;
		case 3:
			refund_cause3.setChecked(true);
			break;
		case 4:
			refund_cause4.setChecked(true);
			break;
		default:
			break;
		}
		// The parameter shadows the field, so this. is needed to store the value.
		this.positionPlace = positionPlace;
	}

	@Override
	public void onClick(int position) {
		switch (position) {
		case R.id.order_1:
			// performClick toggles the box, so tapping the label of the selected reason clears it,
			// just as tapping the box does.
			refund_cause1.performClick();
			break;
		case R.id.order_2:
			refund_cause2.performClick();
			break;
		case R.id.order_3:
			refund_cause3.performClick();
			break;
		case R.id.order_4:
			refund_cause4.performClick();
			break;
		case R.id.to_submit:
			// A reason is required; the free-text note is not.
			if(positionPlace != 0){
				toRefund();
			} else {
				showText("请选择一个退款原因");
			}
				
			break;

		default:
			break;
		}
	}

	public void toRefund() {
		// The note is trimmed and may be empty; it is sent either way.
		String contentsStr = contents.getText().toString().trim();

		RequestParams params = new RequestParams();
		// The session cookie goes in as a header, and the order id, the reason index as a decimal
		// string and the note go in as POST body fields.
		params.addHeader("Cookie", IApplication.getCookieInstance());
		params.addBodyParameter("action", "refund");
		params.addBodyParameter("order_id", courseOrderInfo.m_order_id);
		params.addBodyParameter("reason_id", positionPlace + "");
		params.addBodyParameter("instruction", contentsStr);
		mHttpUtils.send(HttpRequest.HttpMethod.POST, Urls.ORDER_REFUND, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				// The loading dialog opens when the request starts and is closed on both failure
				// and success.
				loadingDialog.show();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadingDialog.close();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadingDialog.close();
				JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
				// Only errno "0" counts as success; any other value closes the dialog and shows
				// nothing.
				if (jsonObject.getString("errno").equals("0")) {
					showText(mContext.getString(R.string.order_refund_success));
					// The "ORDER_LIST" local broadcast lets any registered receiver refresh before
					// the order list is opened.
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ORDER_LIST"));
					CourseOrderFragmentSupport.startActivity(mContext);
				}
			}
		});
	}
}

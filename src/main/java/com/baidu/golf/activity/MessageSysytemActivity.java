/*
 * Opens the discount list or the notice list when one of the two rows on the system message screen
 * is tapped.
 */
package com.baidu.golf.activity;

import android.widget.TextView;

import com.baidu.golf.BaseActivity;
import com.baidu.golf.R;

public class MessageSysytemActivity extends BaseActivity{
	private TextView message_system_discount_news,message_system_inform_news;
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_message_system);
	}

	@Override
	public void init() {
		// Both rows pass this activity as their listener; the switch in onClick(int) tells the two
		// ids apart.
		findViewById(R.id.message_system_discount).setOnClickListener(this);
		findViewById(R.id.message_system_inform).setOnClickListener(this);
		message_system_discount_news = (TextView) findViewById(R.id.message_system_discount_news);
		message_system_inform_news = (TextView) findViewById(R.id.message_system_inform_news);
	}

	@Override
	public void setData() {
		
	}

	@Override
	public void onClick(int viewId) {
		switch (viewId) {
		case R.id.message_system_discount:
			// The discount row opens the time-paged discount list.
			goNext(MessageSystemDiscountActivity.class);
			break;
		case R.id.message_system_inform:
			// The notice row opens the notice list, which is requested with type "1".
			goNext(MessageSystemInformActivity.class);
			break;
		}
	}
	
	
	
}

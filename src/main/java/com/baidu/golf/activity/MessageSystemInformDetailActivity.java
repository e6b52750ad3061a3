/*
 * Shows one message's title, formatted time and content from the bean passed in the intent.
 * satrtActivity stores the bean under "informinfo" and the source type under "type". init reads
 * both before setData fills the views.
 */
package com.baidu.golf.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.golf.BaseActivity;
import com.baidu.golf.R;
import com.baidu.golf.bean.MessageSystemInformBean;
import com.baidu.golf.utils.PublicUtils;

public class MessageSystemInformDetailActivity extends BaseActivity{
	private MessageSystemInformBean informInfo;
	private TextView title,time,detail;
	private int type ;
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_center_information_detail);
	}
	
	public static void satrtActivity(Context context,MessageSystemInformBean informInfo,int type){
		Intent intent = new Intent(context,MessageSystemInformDetailActivity.class);
		intent.putExtra("informinfo", informInfo);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
	
	public void getIntentExtra(){
		Intent intent = getIntent();
		informInfo = (MessageSystemInformBean) intent.getSerializableExtra("informinfo");
		// When the extra is missing, the current field value (0) is kept.
		type = intent.getIntExtra("type", type);
	}

	@Override
	public void init() {
		getIntentExtra();
		title = (TextView) findViewById(R.id.infrom_title);
		time = (TextView) findViewById(R.id.time);
		detail = (TextView) findViewById(R.id.detail);
		
	}

	@Override
	public void setData() {
		PublicUtils.log(informInfo.time);
		// The time is a decimal string of a long; Long.parseLong throws NumberFormatException for
		// text that is not a number, and this happens before any view is filled.
		String result = PublicUtils.formatTime(Long.parseLong(informInfo.time));
			title.setText(informInfo.title);
			time.setText(result.trim());
			detail.setText(informInfo.content);
	}

	@Override
	public void onClick(int viewId) {
		
	}
}

/*
 * Shows the screen that follows a payment. setData hides the score line when the app-wide score
 * string is "0", and otherwise fills it in through the pay_result_tip format string. The back
 * button sets the shared tab index to 1, opens the main screen and closes this one.
 */
package com.baidu.golf.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;

public class PayResultActivity extends BaseActivity {

	private TextView pay_score;
	private ImageView back;
	@Override
	public void onClick(int v) {

	}

	@Override
	public void loadXml() {
		setContentView(R.layout.pay_result);
	}

	@Override
	public void init() {
		back = (ImageView )findViewById(R.id.back);
		pay_score = (TextView )findViewById(R.id.pay_result);
		back.setOnClickListener(backOnClickListener);
	}
	View.OnClickListener backOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			IApplication.curTab = 1;
			MainActivity.launchMainActivity(PayResultActivity.this);
			finish();
		}
	};
	@Override
	public void setData() {
		IApplication.getInstance();
		if(IApplication.scrore.equals("0")){
			pay_score.setVisibility(View.INVISIBLE);
		}else{
			pay_score.setVisibility(View.VISIBLE);
			// The score string is the format argument, so any value other than "0", including an
			// empty one, is shown.
			pay_score.setText(getString(R.string.pay_result_tip, IApplication.scrore));
		}
	}

}

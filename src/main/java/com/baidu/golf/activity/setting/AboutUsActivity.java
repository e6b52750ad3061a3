/*
 * Shows the app's version name in two formats, plus fixed social account handles, and has no
 * clickable actions.
 */
package com.baidu.golf.activity.setting;

import android.widget.TextView;

import com.baidu.golf.BaseActivity;
import com.baidu.golf.R;
import com.baidu.golf.utils.PublicUtils;

public class AboutUsActivity extends BaseActivity
{

	private TextView version, about_version, wechat_num, sina_num;

	@Override
	public void loadXml()
	{
		setContentView(R.layout.activity_center_about_us);
	}

	@Override
	public void init()
	{
		version = (TextView) findViewById(R.id.version);
		about_version = (TextView) findViewById(R.id.about_version);
		wechat_num = (TextView) findViewById(R.id.wechat_num);
		sina_num = (TextView) findViewById(R.id.sina_num);
	}

	@Override
	public void setData()
	{
		// The version is read once and reused by both labels; for example, "1.2.0" is shown after
		// the long title and also as "V 1.2.0".
		String versionName = PublicUtils.getVersion(mContext);

		version.setText("百度高尔夫V " + versionName);
		about_version.setText("V " + versionName);
		wechat_num.setText("@百度高尔夫");
		sina_num.setText("@百度高尔夫");
	}

	@Override
	public void onClick(int position)
	{

	}

}

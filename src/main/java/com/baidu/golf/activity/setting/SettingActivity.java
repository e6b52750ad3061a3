/*
 * Settings screen that switches push notifications, clears the cache, opens feedback, the about
 * screen and QR scanning, checks for a newer version and logs out. Nearly every tap also reports
 * an event through StatService. Cache clearing and logout first open a CustomDialog, and the
 * dialog's left button runs the action. The cache worker thread reports back through handler,
 * which refreshes the size label. checkUpdate compares the dot-free version name with the server's
 * int_version and offers a download when they differ, while the static logoutAndRelogin does its
 * work through MainActivity.instance.
 */
package com.baidu.golf.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushManager;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.activity.LoginGeneralActivity;
import com.baidu.golf.activity.MainActivity;
import com.baidu.golf.bundle.zxing.QRCodeActivity;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.CacheUtil;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.golf.widget.CustomDialog;
import com.baidu.mobstat.StatService;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.skeleton.SkeletonUtils;
import com.baidu.ufosdk.UfoSDK;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class SettingActivity extends BaseActivity
{

	private CheckBox checkBox;
	private TextView setting_cache_size, setting_version;
	private CacheUtil cacheutil;
	private SapiAccount account;

	private String version;
	private CustomDialog clearDialog, exitDialog, updateDialog;

	/**
	 * Checking the box starts push work and unchecking stops it. setData's setChecked runs this
	 * listener whenever it changes the box's state, so just opening the screen can start or stop
	 * push work and log these events.
	 */
	CompoundButton.OnCheckedChangeListener mInformCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
		{
			StatService.onEvent(SettingActivity.this, "200063", "200063");
			if (isChecked)
			{
				PushManager.startWork(mApplication, 0, "YOUR_PUSH_API_KEY");
			}
			else
			{
				PushManager.stopWork(mApplication);
				StatService.onEvent(SettingActivity.this, "200064", "200064");
			}
		}
	};

	View.OnClickListener adviceRebackClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			UfoSDK.captureScreenAndFeedback((Activity) mContext);
			StatService.onEvent(SettingActivity.this, "200066", "200066");
		}
	};

	/**
	 * This only opens the confirmation; the clearing itself runs in onClearListerner.
	 */
	View.OnClickListener clearCacheClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			clearDialog.show();
			StatService.onEvent(SettingActivity.this, "200065", "200065");
		}
	};

	View.OnClickListener aboutUsClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			goNext(AboutUsActivity.class);
			StatService.onEvent(SettingActivity.this, "200067", "200067");
		}
	};

	View.OnClickListener updateVersionClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

			checkUpdate();
			StatService.onEvent(SettingActivity.this, "200068", "200068");
		}
	};

	View.OnClickListener exitClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			exitDialog.show();
			StatService.onEvent(SettingActivity.this, "200069", "200069");
		}
	};

	/** 清除缓存 */
	CustomDialog.onClickListerner onClearListerner = new CustomDialog.onClickListerner()
	{
		@Override
		public void onClickRight()
		{
		}

		// The left button, titled "清除" in setData, clears the cache on a new thread so the UI
		// thread is not blocked. It posts what=1 on success or -1 on any exception.
		@Override
		public void onClickLeft()
		{
			loadingDialog.show();
			new Thread()
			{
				public void run()
				{
					Message msg = new Message();
					try
					{
						CacheUtil.clearAppCache();
						msg.what = 1;

					}
					catch (Exception e)
					{
						e.printStackTrace();
						msg.what = -1;
					}

					// handler was created together with the activity on its thread, so the result
					// is handled there, where the views can be touched.
					handler.sendMessage(msg);
				}
			}.start();

		}
	};

	/** 退出帐号 */
	CustomDialog.onClickListerner onExitListerner = new CustomDialog.onClickListerner()
	{
		@Override
		public void onClickRight()
		{
		}

		// The left button, titled "确定" in setData, logs out and then closes this screen; the right
		// button only dismisses the dialog.
		@Override
		public void onClickLeft()
		{
			logoutAndRelogin();
			finish();
		}
	};

	/** 通过handler将清理的结果告诉组件 */
	final Handler handler = new Handler()
	{
		// Any what other than 1 counts as failure; on success the cache size is recalculated for
		// the label.
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				showText("清理缓存成功");
				loadingDialog.close();
				setting_cache_size.setText(cacheutil.CalculateCacheSize(mContext));
			}
			else
			{
				loadingDialog.close();
				showText("清理缓存失败");
			}
		}
	};

	/**
	 * Static, so it needs no SettingActivity instance, and it returns without doing anything when
	 * MainActivity.instance is null. Otherwise it removes the current session account and logs out
	 * of the account manager. It then empties the cookie and the saved user JSON and id. Last, it
	 * sends MainActivity to the login screen and finishes it.
	 */
	public static void logoutAndRelogin()
	{
		if (MainActivity.instance == null)
		{
			return;
		}

		SapiAccount defaultAccount = SapiAccountManager.getInstance().getSession();

		if (defaultAccount != null && defaultAccount.uid != null
				&& defaultAccount.uid.equals(SapiAccountManager.getInstance().getSession("uid")))
		{
			// When the session uid matches the stored "uid" value and any login accounts exist,
			// the first one is passed to validate before the current account is removed.
			if (SapiAccountManager.getInstance().getLoginAccounts().size() > 0)
				SapiAccountManager.getInstance()
						.validate(SapiAccountManager.getInstance().getLoginAccounts().get(0));

		}
		SapiAccountManager.getInstance().removeLoginAccount(defaultAccount);
		SapiAccountManager.getInstance().logout();

		IApplication.COOKIE = "";
		SharePreferencesUtils mSharePreferencesUtils = SharePreferencesUtils
				.getInstance(IApplication.getInstance());
		mSharePreferencesUtils.saveUserJSon("");
		mSharePreferencesUtils.saveUserId("");

		// goNext runs before finish, so the login screen is launched from MainActivity while it is
		// still alive.
		MainActivity.instance.goNext(LoginGeneralActivity.class);
		MainActivity.instance.finish();

	}

	@Override
	public void loadXml()
	{
		setContentView(R.layout.activity_center_setting);
	}

	@Override
	public void init()
	{
		cacheutil = new CacheUtil();
		account = SapiAccountManager.getInstance().getSession();
		version = PublicUtils.getVersion(this);

		// Both dialogs share one style; their titles and button labels are set in setData.
		clearDialog = new CustomDialog(mContext, R.style.dialog_fragment, onClearListerner);
		exitDialog = new CustomDialog(mContext, R.style.dialog_fragment, onExitListerner);

		checkBox = (CheckBox) findViewById(R.id.inform_setting);
		setting_cache_size = (TextView) findViewById(R.id.setting_cache_size);
		setting_version = (TextView) findViewById(R.id.setting_version);

		checkBox.setOnCheckedChangeListener(mInformCheckedChangeListener);
		findViewById(R.id.setting_cache_clear).setOnClickListener(clearCacheClickListener);
		findViewById(R.id.advice_reback).setOnClickListener(adviceRebackClickListener);
		findViewById(R.id.about_us).setOnClickListener(aboutUsClickListener);
		findViewById(R.id.setting_check_update).setOnClickListener(updateVersionClickListener);
		findViewById(R.id.login_out_button).setOnClickListener(exitClickListener);

		findViewById(R.id.actionQrcode).setOnClickListener(this);
	}

	@Override
	public void setData()
	{
		clearDialog.setTitle("确定清除缓存？");
		clearDialog.setLeftTitle("清除");
		clearDialog.setRightTitle("取消");

		exitDialog.setTitle("您确定退出登录?");
		exitDialog.setLeftTitle("确定");
		exitDialog.setRightTitle("取消");

		// The cache size is computed on the UI thread when the screen opens; after a clear,
		// handler computes it again.
		String pointResult = cacheutil.CalculateCacheSize(mContext);
		setting_cache_size.setText(pointResult);
		setting_version.setText(getString(R.string.cur_version) + version);
		// The box starts out reflecting whether push is currently enabled.
		if (PushManager.isPushEnabled(getApplicationContext()))
		{
			checkBox.setChecked(true);
		}
		else
		{
			checkBox.setChecked(false);

		}
	}

	@Override
	public void onClick(int position)
	{
		switch (position)
		{
			// Only the QR button goes through onClick(int); the other rows have their own
			// listeners.
			case R.id.actionQrcode:
				onQrCodeScan();
				break;

			default:
				break;
		}

	}

	private void onQrCodeScan()
	{
		Intent intent = new Intent(mContext, QRCodeActivity.class);
		SkeletonUtils.startCommonActivity(mContext, intent);
	}

	/**
	 * Removes the dots from the version name, so "1.2.0" becomes "120", and sends it as
	 * int_version in a GET request. On errno "0" the server's data.int_version is compared as a
	 * string, and any difference opens the download dialog. Equal versions, request failures and
	 * non-zero errno show nothing.
	 */
	private void checkUpdate()
	{
		String[] vers = version.split("\\.");
		StringBuilder sb = new StringBuilder();
		for (String str : vers)
		{
			sb.append(str);
		}
		// This local shadows the version field; the callback reads the dot-free value, so it is
		// final.
		final String version = sb.toString();

		RequestParams params = new RequestParams();
		params.addHeader("Cookie", IApplication.getCookieInstance());
		params.addQueryStringParameter("action", "version_check");
		params.addQueryStringParameter("int_version", version);

		mHttpUtils.send(HttpRequest.HttpMethod.GET, Urls.GET_VERSION_CODE, params, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException error, String msg)
			{
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
				if (jsonObj.getString("errno").equals("0"))
				{
					try
					{
						JSONObject data = jsonObj.getJSONObject("data");
						String serverVer = data.getString("int_version");
						if (!serverVer.equals(version))
						{
							String desc = data.getString("desc");
							String downUrl = data.getString("url");
							showUpdateDlg(downUrl, desc);

						}
					}
					catch (Exception e)
					{
						// A missing data object or int_version throws inside the try and ends
						// here, which shows the "already latest version" message.
						showText("已是最新版本");
					}
				}
			}
		});
	}

	/**
	 * The cancel button only dismisses; the download button opens the URL with ACTION_VIEW and
	 * does nothing when the URL is null.
	 */
	private void showUpdateDlg(final String downUrl, String desc)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("有新版本");
		builder.setMessage(desc);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface di, int i)
			{
				if (downUrl != null)
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(downUrl));
					startActivity(intent);
				}
			}
		});
		builder.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Opening and closing the screen each log their own event.
		StatService.onEvent(this, "200061", "200061");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		StatService.onEvent(this, "200062", "200062");
	}

}

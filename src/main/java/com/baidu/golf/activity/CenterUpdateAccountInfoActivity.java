/*
 * Shows and edits the signed-in user's profile: portrait, nickname, signature, gender, birth date,
 * bound phone and email. The profile arrives as a serialized bean in the launching intent and
 * fills the views in setData. onStart asks the account SDK for live user info, and its callback
 * keeps the result in userInfoResult and fills the uid, phone, email and portrait. Gender and
 * birth edits change the view at once and then post one key/value pair through updateAccountInfo.
 * Nickname, signature, password, binding and history edits go to other activities, and every row
 * tap logs a statistics event.
 */
package com.baidu.golf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.bean.UserCommonBean;
import com.baidu.golf.net.Urls;
import com.baidu.golf.passport.BindWidgetActivity;
import com.baidu.golf.passport.ModifyPwdActivity;
import com.baidu.golf.passport.OperationRecordActivity;
import com.baidu.golf.passport.PortraitActivity;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.utils.StringUtils;
import com.baidu.golf.widget.CircleImageView;
import com.baidu.golf.widget.CustomGenderDialog;
import com.baidu.golf.widget.ListDialog;
import com.baidu.golf.widget.MyDateTimePickerDialog;
import com.baidu.mobstat.StatService;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.utils.enums.BindWidgetAction;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 个人信息
 */
public class CenterUpdateAccountInfoActivity extends BaseActivity {
	
	/**修改头像*/
	private final int Edit_Portrait = 1;
	
	/**修改昵称、签名*/
	private static int EDITACCOUNTNAME = 2, EDITSIGN = 3;

	/**头像*/
	private CircleImageView head_portrait;
	/**用户id*/
	private TextView account_uid;
	/**昵称*/
	private TextView account_displayname;
	/**签名*/
	private TextView account_sign;
	/**性别*/
	private TextView account_sex;
	/**出生日期*/
	private TextView account_birth;
	/**绑定手机号*/
	private TextView account_phone;
	/**绑定邮箱*/
	private TextView account_email;
	
	/**
	 * Read from the launching intent in loadXml; setData dereferences it, so the activity must be
	 * started with a bean under the "userInfo" key.
	 */
	private UserCommonBean userCommonBean = null;
	
	/**用户信息*/
	private GetUserInfoResult userInfoResult = null;
	
	/**
	 * Kept apart from the view so the signature editor receives the stored value, never null
	 * (setData turns an empty signature into "").
	 */
	private String sign;
	
	/**
	 * Built once in init with the gender listener below; each tap on the gender row reshows this
	 * same instance.
	 */
	private CustomGenderDialog genderDialog;
	/**
	 * 实例化方法
	 * @param context
	 */
	public static void startActivity(Context context, UserCommonBean bean) {
		// The bean travels as a Serializable extra under "userInfo", the key getInentExtra reads
		// back.
		Intent intent = new Intent(context, CenterUpdateAccountInfoActivity.class);
		intent.putExtra("userInfo", bean);
		context.startActivity(intent);
	}

	public void getInentExtra() {
		userCommonBean = (UserCommonBean) getIntent().getSerializableExtra("userInfo");
	}
	
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_center_account_manager);
		// The extra is read right after the layout is set, before setData needs it.
		getInentExtra();
	}

	@Override
	public void init() {
		head_portrait = (CircleImageView)findViewById(R.id.heade_portrait);
		account_uid = (TextView)findViewById(R.id.account_uid);
		account_displayname = (TextView)findViewById(R.id.displayname);
		account_sign = (TextView)findViewById(R.id.sign);
		account_sex = (TextView)findViewById(R.id.sex);
		account_birth = (TextView)findViewById(R.id.birth);
		account_phone = (TextView)findViewById(R.id.account_phone);
		account_email = (TextView)findViewById(R.id.account_email);
		// Must exist before setData wires the gender row, whose listener only calls show() on it.
		genderDialog = new CustomGenderDialog(mContext, R.style.dialog_fragment, genderDialogClickListener);
	}

	@Override
	public void setData() {
		// Each profile row gets its own listener; the onClick(int) override further down is left
		// empty.
		findViewById(R.id.portrait_linear).setOnClickListener(updateAvasterClickListener);
		findViewById(R.id.nickname_linear).setOnClickListener(displayNameClickListener);
		findViewById(R.id.sign_linear).setOnClickListener(signLinearClickListener);
		findViewById(R.id.sex_linear).setOnClickListener(sexLinearClickListener);
		findViewById(R.id.birth_linear).setOnClickListener(birthLinearClickListener);
		findViewById(R.id.update_password_linear).setOnClickListener(updatePasswordClickListener);
		findViewById(R.id.secure_mobile_linear).setOnClickListener(secureMobileClickListener);
		findViewById(R.id.secure_email_linear).setOnClickListener(secureEmailClickListener);
		findViewById(R.id.account_history_linear).setOnClickListener(operationHistoryClickListener);
		head_portrait.setBorderColor(mContext.getResources().getColor(R.color.shadow_color));
		head_portrait.setBorderWidth(2);
		
		// All cached copies of the bean's image URL are dropped before display, so the portrait is
		// fetched again instead of showing a stale bitmap.
		bitmapUtils.clearCache(userCommonBean.image);
		bitmapUtils.clearMemoryCache(userCommonBean.image);
		bitmapUtils.clearDiskCache(userCommonBean.image);
		bitmapUtils.display(head_portrait, userCommonBean.image);
		 
		account_displayname.setText(userCommonBean.real_name);
		
		// An empty signature becomes "", so the label and the editor both get an empty string.
		if (!PublicUtils.isEmpty(userCommonBean.sign)) {
			sign = userCommonBean.sign;
		} else {
			sign = "";
		}
		account_sign.setText(sign);
		
		// Gender codes are strings: "1" shows the male label, "2" the female label, and any other
		// value leaves the field as laid out.
		if (userCommonBean.gender.equals("1")) {
			account_sex.setText(getString(R.string.account_man));
		} else if (userCommonBean.gender.equals("2")) {
			account_sex.setText(getString(R.string.account_woman));
		}
		
		if (!PublicUtils.isEmpty(userCommonBean.birth)) {
			// Birth is stored in seconds and is scaled to milliseconds for formatDate, so "86400"
			// becomes 86400000.
			long timestamp = Long.parseLong(userCommonBean.birth);
			timestamp = timestamp * 1000;
			account_birth.setText(StringUtils.formatDate(timestamp));
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the uid, phone, email and portrait are refreshed whenever the
		// screen returns to the foreground.
		SapiAccountManager.getInstance().getAccountService().getUserInfo(userInfoCallback, SapiAccountManager.getInstance().getSession().bduss);
	}
	
	private void loadBindPhone() {
		final ListDialog listDialog = new ListDialog(this);
		final ListDialog.ItemClickListener itemClickListener = new ListDialog.ItemClickListener() {

			@Override
			public void onClick(ListDialog.Item item) {
				listDialog.dismiss();

				// The enum stored with the item picks both the bind screen's action and which
				// statistics event is logged.
				BindWidgetAction extra = (BindWidgetAction) item.getExtra();
				loadBindWidget(extra);
				
				if (extra == BindWidgetAction.REBIND_MOBILE) {
					StatService.onEvent(CenterUpdateAccountInfoActivity.this, "300012", "300012");
				} else if (extra == BindWidgetAction.UNBIND_MOBILE) {
					StatService.onEvent(CenterUpdateAccountInfoActivity.this, "300013", "300013");
				} else if (extra == BindWidgetAction.BIND_MOBILE) {
					StatService.onEvent(CenterUpdateAccountInfoActivity.this, "300014", "300014");
				}
			}
		};

		// Until the user-info callback has filled userInfoResult, the phone is treated as unbound
		// and only the bind option is offered.
		if (userInfoResult == null || PublicUtils.isEmpty(userInfoResult.secureMobile)) {
			listDialog.addItem(new ListDialog.Item("绑定手机", itemClickListener, BindWidgetAction.BIND_MOBILE));
		} else {
			listDialog.addItem(new ListDialog.Item("换绑手机", itemClickListener, BindWidgetAction.REBIND_MOBILE));
			listDialog.addItem(new ListDialog.Item("解绑手机", itemClickListener, BindWidgetAction.UNBIND_MOBILE));
		}

		listDialog.show();
	}

	private void loadBindEMail() {
		final ListDialog listDialog = new ListDialog(this);
		final ListDialog.ItemClickListener itemClickListener = new ListDialog.ItemClickListener() {

			@Override
			public void onClick(ListDialog.Item item) {
				listDialog.dismiss();

				BindWidgetAction extra = (BindWidgetAction) item.getExtra();
				loadBindWidget(extra);
				
				if (extra == BindWidgetAction.REBIND_EMAIL) {
					StatService.onEvent(CenterUpdateAccountInfoActivity.this, "300015", "300015");
				} else if (extra == BindWidgetAction.UNBIND_EMAIL) {
					StatService.onEvent(CenterUpdateAccountInfoActivity.this, "300016", "300016");
				} else if (extra == BindWidgetAction.BIND_EMAIL) {
					StatService.onEvent(CenterUpdateAccountInfoActivity.this, "300017", "300017");
				}
			}
		};

		// Same rule as for the phone: with no result yet or an empty secure email, only binding is
		// offered; otherwise both rebind and unbind.
		if (userInfoResult == null || PublicUtils.isEmpty(userInfoResult.secureEmail)) {
			listDialog.addItem(new ListDialog.Item("绑定邮箱", itemClickListener, BindWidgetAction.BIND_EMAIL));
		} else {
			listDialog.addItem(new ListDialog.Item("换绑邮箱", itemClickListener, BindWidgetAction.REBIND_EMAIL));
			listDialog.addItem(new ListDialog.Item("解绑邮箱", itemClickListener, BindWidgetAction.UNBIND_EMAIL));
		}

		listDialog.show();
	}
	
	/**
	 * Shared by the phone and email dialogs; the action and the session's bduss value are passed
	 * as extras to the bind screen.
	 */
	private void loadBindWidget(final BindWidgetAction extraObj) {
		Intent intent = new Intent(this, BindWidgetActivity.class);
		intent.putExtra("EXTRA_BIND_WIDGET_ACTION", extraObj);
		intent.putExtra("EXTRA_BDUSS", SapiAccountManager.getInstance().getSession("bduss"));
		startActivity(intent);
	}
	
	
	View.OnClickListener updateAvasterClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, PortraitActivity.class);
			// Edit_Portrait is the request code that onActivityResult matches in order to refetch
			// user info.
			startActivityForResult(intent, Edit_Portrait);
			StatService.onEvent(mContext, "200022", "200022");
		}
	};
	
	View.OnClickListener displayNameClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Passes the nickname currently on screen, trimmed, so the editor starts from what the
			// user sees.
			CenterEditNickNameActivity.startActivity(mContext, account_displayname.getText().toString().trim());
			StatService.onEvent(mContext, "200023", "200023");
		}
	};
	
	View.OnClickListener signLinearClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CenterEditSignActivity.startActivity(mContext, sign);
			StatService.onEvent(mContext, "200024", "200024");
		}
	};

	View.OnClickListener sexLinearClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			genderDialog.show();
			StatService.onEvent(mContext, "200025", "200025");
		}
	};
	
	View.OnClickListener birthLinearClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The picked date is written to the label first and only then sent, so the label shows
			// the new value even if the request fails.
			MyDateTimePickerDialog dialog = new MyDateTimePickerDialog(mContext, new MyDateTimePickerDialog.OnDateTimeSetListener() {
				
				@Override
				public void onDateTimeSet(int year, int month, int day) {
					// The parts are joined with hyphens and no zero padding, so a single-digit
					// month or day stays one digit; this text is also the value posted.
					account_birth.setText(year + "-" + month + "-" + day);
					updateAccountInfo("birth", account_birth.getText().toString().trim(), "设置成功");
				}
			});
			
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			StatService.onEvent(mContext, "200026", "200026");
		}
	};
	
	View.OnClickListener updatePasswordClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent =  new Intent(mContext, ModifyPwdActivity.class);
			// The password, bind and history screens all receive the session's bduss under
			// "EXTRA_BDUSS".
			intent.putExtra("EXTRA_BDUSS", SapiAccountManager.getInstance().getSession("bduss"));
			startActivity(intent);
			StatService.onEvent(mContext, "200027", "200027");
		}
	};

	View.OnClickListener secureMobileClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			loadBindPhone();
			StatService.onEvent(mContext, "200028", "200028");
		}
	};
	
	View.OnClickListener secureEmailClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			loadBindEMail();
			StatService.onEvent(mContext, "200029", "200029");
		}
	};
	
	View.OnClickListener operationHistoryClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent =  new Intent(mContext, OperationRecordActivity.class);
			intent.putExtra("EXTRA_BDUSS", SapiAccountManager.getInstance().getSession("bduss"));
			startActivity(intent);
			StatService.onEvent(mContext, "200030", "200030");
		}
	};
	
	@Override
	public void onClick(int position) {
		
	}
	
	public void updateAccountInfo(String key, String value, final String toast) {
		RequestParams params = new RequestParams();
		// The request carries the app's cookie, and the body always names the update_user_info
		// action plus the one changed field.
		params.addHeader("Cookie", IApplication.getCookieInstance());
		params.addBodyParameter("action", "update_user_info");
		params.addBodyParameter(key, value);
		mHttpUtils.send(HttpRequest.HttpMethod.POST, Urls.UPDATE_USER_INFO, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Any transport failure shows the same network-error toast whatever field was
				// sent; the value already shown on screen is left as is.
				showText(R.drawable.toast_error, "设置失败，请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The toast text comes from the caller, for example "性别设置成功" for gender.
				JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
				// The toast shows only when errno is "0"; any other reply shows nothing.
				if (jsonObject.getString("errno").equals("0")) {
					showText(R.drawable.toast_success, toast);
				}
			}
		});
	}
	
	GetUserInfoCallback userInfoCallback = new GetUserInfoCallback() {

		@Override
		public void onSuccess(GetUserInfoResult result) {
			// A null result changes nothing; otherwise the result is kept for the bind dialogs and
			// fills the views.
			if (result != null) {
				userInfoResult = result;
				bitmapUtils.display(head_portrait, result.portrait);
				account_uid.setText(result.uid);
				account_phone.setText(result.secureMobile);
				account_email.setText(result.secureEmail);
				
				// The portrait now comes from the SDK result, and the bean's cached image is
				// cleared again so other screens that load it fetch it anew.
				bitmapUtils.clearCache(userCommonBean.image);
				bitmapUtils.clearMemoryCache(userCommonBean.image);
				bitmapUtils.clearDiskCache(userCommonBean.image);
				
				// A local broadcast tells in-process receivers that the portrait may have changed.
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("UpdatePortrait"));
			}
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onFailure(GetUserInfoResult result) {
		}

		@Override
		public void onBdussExpired(GetUserInfoResult result) {
		}
	};
	
	CustomGenderDialog.onDialogClickListener genderDialogClickListener = new CustomGenderDialog.onDialogClickListener() {
		
		@Override
		public void genderClickListener(String gender) {
			// The label shows fixed text for "1" and "2", while the raw code is what gets posted,
			// so any other code is sent without changing the label.
			if (gender.equals("1")) {
				account_sex.setText("帅哥");
			} else if (gender.equals("2")) {
				account_sex.setText("美女");
			}
			updateAccountInfo("gender", gender, "性别设置成功");
		}

		@Override
		public void cancleClickListerner() {
			
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled editor leaves every field
		// unchanged.
		if (resultCode == RESULT_OK) {
			// An exception while reading the result, such as a null data intent, is caught and
			// printed, so the screen stays open with its old values.
			try {
				if (requestCode == EDITACCOUNTNAME) {
					String name = data.getExtras().getString("editname");
					account_displayname.setText(name);
				} else if (requestCode == Edit_Portrait) {
					// A portrait change is not read from the returned intent; user info is fetched
					// again, and its callback redraws the portrait.
					if (SapiAccountManager.getInstance().isLogin()) {
						SapiAccountManager.getInstance().getAccountService().getUserInfo(userInfoCallback, SapiAccountManager.getInstance().getSession().bduss);
					}
				} else if (requestCode == EDITSIGN) {
					sign = data.getStringExtra("sign");
					account_sign.setText(sign);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Create and destroy each log a statistics event, pairing the screen's open and close
		// counts.
		StatService.onEvent(mContext, "200020", "200020");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		StatService.onEvent(mContext, "200021", "200021");
	}
}

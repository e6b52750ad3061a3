/*
 * Edits the user's nickname and posts it to the server. startActivity passes the current name as
 * the "nickName" extra and starts the screen for a result with request code 2. init reads the
 * extra, and setData shows the name, puts the cursor at the end and opens the keyboard after a
 * delay. The clear button and the text watcher keep the clear button visible only while the field
 * has text. saveName checks the trimmed input and posts it with the session cookie. When errno is
 * "0", it returns the new name under "editname" with result code -1 and closes the screen.
 */
package com.baidu.golf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.PublicUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改用户昵称
 */
public class CenterEditNickNameActivity extends BaseActivity {
	private EditText nickname;
	private String name;
	private TextView clear_nickname, save_nickname;

	/**
	 * 修改昵称,
	 * 
	 * @param nickName
	 */
	public static void startActivity(Context mContext, String nickName) {
		Intent mIntent = new Intent(mContext, CenterEditNickNameActivity.class);
		mIntent.putExtra("nickName", nickName);
		((Activity) mContext).startActivityForResult(mIntent, 2);
	}

	public void getIntentExtra() {
		// setData calls name.length(), so this extra must be present and non-null.
		name = this.getIntent().getStringExtra("nickName");
	}

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_center_edit_nickname);
	}

	@Override
	public void init() {
		getIntentExtra();
		nickname = (EditText) findViewById(R.id.nick_name);
		clear_nickname = (TextView) findViewById(R.id.clear_nickname);
		save_nickname = (TextView) findViewById(R.id.save_nickname);
		// 清空输入框
		clear_nickname.setOnClickListener(clearClickListener);
		// 保存昵称
		save_nickname.setOnClickListener(saveClickListener);
		nickname.addTextChangedListener(editWatcher);

	}

	@Override
	public void setData() {
		// A name over the 20-character limit of saveName is cut to its first 20.
		if (name.length() > 20) {
			name = name.substring(0, 20);
		}
		nickname.setText(name);
		// 修改光标位置 从长度开始
		if (name.length() > 0) {
			// Places the cursor after the last character.
			nickname.setSelection(name.length());
			// 显示清除按钮
			clear_nickname.setVisibility(View.VISIBLE);

		} else {
			// 隐藏清除按钮
			clear_nickname.setVisibility(View.INVISIBLE);
		}

		// Runs once, 500 ms later; the Timer's own thread hands the views to the UI thread.
		Timer t = new Timer();
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showInputManager();
					}
				});
			}
		}, 500);
	}

	// 基类中按钮，覆盖
	@Override
	public void onClick(int viewid) {

	}

	View.OnClickListener clearClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Setting empty text fires editWatcher, which hides the clear button.
			nickname.setText("");
		}
	};

	View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			saveName();
		}
	};

	public void saveName() {
		// The text is trimmed first, so input made only of spaces counts as empty.
		final String editname = nickname.getText().toString().trim();
		if (!PublicUtils.isEmpty(editname)) {
			// Length counts UTF-16 chars: a 20-character name is accepted and a 21-character name
			// is rejected.
			if (editname.length() <= 20) {

				RequestParams params = new RequestParams();
				// The stored session cookie is sent so that the update applies to the signed-in
				// user.
				params.addHeader("Cookie",
						IApplication.getCookieInstance());
				params.addBodyParameter("action", "update_user_info");
				params.addBodyParameter("real_name", editname);

				mHttpUtils.send(HttpRequest.HttpMethod.POST, Urls.UPDATE_USER_INFO, params,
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
								showText(getString(R.string.net_error));
							}

							@Override
							public void onSuccess(ResponseInfo<String> result) {
								loadingDialog.close();
								JSONObject jobj = JSONObject
										.parseObject(result.result);
								// Only errno "0" is handled. Any other value closes the dialog and
								// leaves the screen open with no message.
								if (jobj.getString("errno").equals("0")) {
									Intent intent = new Intent();
									intent.putExtra("editname", editname);
									// -1 is Activity.RESULT_OK, which the caller checks before
									// reading "editname".
									CenterEditNickNameActivity.this.setResult(
											-1, intent);
									showText("昵称修改成功");
									finish();
								}
							}
						});
			} else {
				showText("昵称必须在20个字以下");
			}
		} else {
			showText("亲， 填写昵称");
		}
	}

	TextWatcher editWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Visibility follows the full text length after each edit.
			if (s.length() == 0) {
				clear_nickname.setVisibility(View.INVISIBLE);
			} else {
				clear_nickname.setVisibility(View.VISIBLE);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	public void showInputManager() {
		// The field takes focus first so that the toggled keyboard types into it; toggleSoftInput
		// shows the keyboard when it is hidden.
		nickname.requestFocus();
		((InputMethodManager) mContext.getSystemService(Context.
				INPUT_METHOD_SERVICE)).toggleSoftInput(
				0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}

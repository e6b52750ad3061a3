/*
 * Lets the user add a new student or edit an existing one, then posts the name, mobile number and
 * default flag to the server. init reads the optional MemberInfo extra and binds the views;
 * setData then picks edit or add mode by whether that extra was present, choosing the request
 * action and URL and prefilling the fields. Tapping save runs the field checks before
 * toSavePhoneNameHttp sends them, and picking a contact goes through the system picker and
 * onActivityResult, which fills both fields from the chosen contact. The shared requestParams and
 * URL fields carry the mode chosen in setData into the save request.
 */
package com.baidu.golf.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.golf.BaseActivity;
import com.baidu.golf.IApplication;
import com.baidu.golf.R;
import com.baidu.golf.bean.MemberInfo;
import com.baidu.golf.net.RequestParam;
import com.baidu.golf.net.Urls;
import com.baidu.golf.utils.CursorHelp;
import com.baidu.golf.utils.PublicUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改账户信息
 */
public class CenterUpdateStudentInfoActivity extends BaseActivity {

    private TextView default_check;
    private LinearLayout select_contact;
    private ImageView img_head_portrait;
    private EditText memberinfo_name;
    private EditText memberinfo_phone;
    private TextView to_save;
    private TextView delete_info;

    /**
     * Null means the screen was opened to add a new member; non-null means edit mode.
     */
    private MemberInfo memberInfo;//一个学员信息

    private CheckBox checkBox;
    private TextView clear_nickname;
    private TextView clear_number;

    /**
     * Built once in setData and reused by toSavePhoneNameHttp, which adds the form fields on top
     * of the action, id and cookie set there.
     */
    private RequestParam requestParams;
    private String URL;//学员信息的变更地址
    /**
     * Used both as the request code when the manager screen opens this one and as the request code
     * for the contact picker.
     */
    public static final int SELECT_CONTRACT = 1;

    /**
     * Precondition: context must be a CenterStudentManagerActivity, or the cast throws
     * ClassCastException; passing a null member opens the screen in add mode.
     */
    public static void satrtActivity(Context context, MemberInfo memberInfo) {
        Intent intent = new Intent(context, CenterUpdateStudentInfoActivity.class);
        intent.putExtra("memberinfo", memberInfo);
        ((CenterStudentManagerActivity) context).startActivityForResult(intent, SELECT_CONTRACT);
    }

    /**
     * Leaves memberInfo null when no extra was passed, which setData treats as add mode.
     */
    public void getIntentExtra() {
        memberInfo = (MemberInfo) getIntent().getSerializableExtra("memberinfo");
    }


    @Override
    public void loadXml() {
        setContentView(R.layout.activity_center_student_info);
    }

    @Override
    public void init() {
        getIntentExtra();//获取上个页面的数据
        delete_info = (TextView) findViewById(R.id.delete_student);
        delete_info.setOnClickListener(this);
        to_save = (TextView) findViewById(R.id.to_save);
        to_save.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        // The listener does nothing; the checked state is only read when saving.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


            }
        });
        default_check = (TextView) findViewById(R.id.default_check);
        default_check.setOnClickListener(this);
        select_contact = (LinearLayout) findViewById(R.id.select_contact);
        select_contact.setOnClickListener(this);
        img_head_portrait = (ImageView) findViewById(R.id.img_head_portrait);
        memberinfo_name = (EditText) findViewById(R.id.student_name);
        memberinfo_phone = (EditText) findViewById(R.id.student_phone);
        clear_nickname = (TextView) findViewById(R.id.clear_nickname);
        clear_number = (TextView) findViewById(R.id.clear_number);
    }

    @Override
    public void setData() {
        //提交已有用户数据变更地址
        requestParams = new RequestParam();
        // Every request built from these params carries the cookie held by IApplication.
        requestParams.addHeader("Cookie", IApplication.getCookieInstance());
        if (memberInfo != null) {//不为空说明是编辑学员信息
            requestParams.addParam("action", "edit_member");
            requestParams.addParam("id", memberInfo.id);
            // Names longer than seven characters are cut to their first six: an eight-character
            // name becomes six characters, while a seven-character name is kept whole; the cut
            // also changes memberInfo.name itself.
            if (memberInfo.name.length() > 7) {
                memberInfo.name = memberInfo.name.substring(0, 6);
            }
            memberinfo_name.setText(memberInfo.name);

            // Shows the clear button only for prefilled text; the text watchers below keep it in
            // step afterwards.
            if (memberInfo.name.length() > 0) {
                clear_nickname.setVisibility(View.VISIBLE);
            }
            memberinfo_phone.setText(memberInfo.mobile);

            if (memberInfo.mobile.length() > 0) {
                clear_number.setVisibility(View.VISIBLE);
            }
            // A default member stays default: the box is checked and locked so the user cannot
            // clear it.
            if ("1".equals(memberInfo.is_default)) {//是默认成员 0:不是默认成员，不能改为非默认
                checkBox.setChecked(true);
                checkBox.setEnabled(false);
            } else {
                checkBox.setChecked(false);
            }
            //编辑已有成员
            URL = Urls.EDIT_MEMBER;
        } else {//加号过来新成员
            // There is nothing to delete yet in add mode, so the delete button is removed from the
            // layout.
            delete_info.setVisibility(View.GONE);
            requestParams.addParam("action", "add_member");
            URL = Urls.ADD_MEMBER;

        }
        findViewById(R.id.select_contact).setOnClickListener(this);
        clear_nickname.setOnClickListener(this);
        clear_number.setOnClickListener(this);

        memberinfo_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
                // shift as the field empties and fills.
                if (s.length() == 0) {
                    clear_nickname.setVisibility(View.INVISIBLE);
                } else {
                    clear_nickname.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        memberinfo_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as for the name field, applied to the phone field's clear button.
                if (s.length() == 0) {
                    clear_number.setVisibility(View.INVISIBLE);
                } else {
                    clear_number.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sends trimmed field values plus is_default "1" when checked and "0" otherwise, posting to
     * the URL chosen in setData; callers are expected to have run the field checks in onClick
     * first.
     */
    public void toSavePhoneNameHttp() {
        final String nameString = memberinfo_name.getText().toString().trim();
        final String mobileString = memberinfo_phone.getText().toString().trim();
        requestParams.addParam("name", nameString);
        requestParams.addParam("mobile", mobileString);
        if (checkBox.isChecked()) {
            requestParams.addParam("is_default", "1");
        } else {
            requestParams.addParam("is_default", "0");
        }
        mHttpUtils.send(HttpRequest.HttpMethod.POST, URL, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                PublicUtils.log(responseInfo.result);
                JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
                // An errno of "0" marks success; on any other value the screen stays open.
                if (jsonObject.getString("errno").equals("0")) {
                    // When the pay screen is open, it is finished and relaunched with the member
                    // parsed from the response's data object, whose name and mobile are replaced
                    // by the values just submitted.
                    if (DiscoverPayActivity.instance != null) {
                        DiscoverPayActivity.instance.finish();
                        MemberInfo memberInfo = JSONObject.parseObject(jsonObject.getJSONObject("data").toJSONString(), MemberInfo.class);
                        memberInfo.name=nameString;
                        memberInfo.mobile=mobileString;
                        DiscoverPayActivity.satrtActivity(mContext, IApplication.JsonObject, memberInfo);
                        finish();
                    } else {
                        // Otherwise the caller gets the saved name and mobile back under
                        // RESULT_OK.
                        Intent intent = new Intent();
                        intent.putExtra("name", nameString);
                        intent.putExtra("mobile", mobileString);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    @Override
    public void onClick(int viewId) {
        switch (viewId) {

            case R.id.clear_nickname://清除名字
                memberinfo_name.setText("");
                break;

            case R.id.clear_number://清除手机号码
                memberinfo_phone.setText("");
                break;
            // Opens the system contact picker; its result arrives in onActivityResult under
            // SELECT_CONTRACT, and a failure to start it is only logged.
            case R.id.select_contact://选择通讯录里面的联系人
                try

                {
                    Uri uri = ContactsContract.Contacts.CONTENT_URI;
                    Intent intent = new Intent(Intent.ACTION_PICK, uri);
                    startActivityForResult(intent, SELECT_CONTRACT);
                } catch (
                        Exception e
                        )

                {
                    LogUtils.d("e=" + e);
                }

                break;
            case R.id.default_check://切换默认学员

                // Forwards taps on the label row to the checkbox.
                checkBox.performClick();

                break;
            case R.id.to_save://保存
                // Checks run in order: empty name, empty phone, then phone format; the first
                // failure shows its message and returns without sending anything.
                if (PublicUtils.isEmpty(memberinfo_name.getText().toString().trim())) {
                    showText("\u8fd8\u6709\u586b\u5199\u59d3\u540d");
                    return;
                }

                if (PublicUtils.isEmpty(memberinfo_phone.getText().toString().trim())) {
                    showText("\u8fd8\u6ca1\u6709\u586b\u5199\u624b\u673a\u53f7");
                    return;
                }
                if (!isMobileNum(memberinfo_phone.getText().toString().trim())) {
                    showText("\u8f93\u5165\u7684\u624b\u673a\u53f7\u4e0d\u5408\u6cd5");
                    return;
                }


                toSavePhoneNameHttp();

                break;
        }
    }

    /**
     * 验证手机号码是否合法
     */
    public static boolean isMobileNum(String mobiles) {
        // Accepts 11-character strings starting with 13 and any digit, 15 and a digit other than
        // 4, or 18 and a character from the class [0,5-9], followed by eight digits: "13812345678"
        // passes, "15412345678" fails on the 4, and "1381234567" fails with only ten characters.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker returns another result code, so the fields are left unchanged.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case SELECT_CONTRACT://联系人

                    try {
                        //处理返回的data,获取选择的联系人信息
                        Uri uri = intent.getData();
                        String[] contacts = null;
                        // A null projection returns every column of the picked contact's row, and
                        // moveToFirst places the cursor on it before the helpers read it.
                        Cursor cursor = managedQuery(uri, contacts, null, null, null);
                        cursor.moveToFirst();
                        // The returned id is not used.
                        CursorHelp.getContractId(cursor);
                        //获得DATA表中的名字
                        String username = CursorHelp.getContractName(cursor);
                        // The name is set before the phone lookup, so if that lookup throws, the
                        // name field is already filled while the phone field keeps its old text.
                        memberinfo_name.setText(username);
                        //条件为联系人ID
                        String sphoneNumber = getContactPhone(cursor);
                        // Removes hyphens so a number such as "138-1234-5678" becomes
                        // "13812345678" and can pass isMobileNum.
                        sphoneNumber = sphoneNumber.replace("-", "").trim();
                        memberinfo_phone.setText(sphoneNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 取联系人最后一个手机类型的号码
     */
    private String getContactPhone(Cursor cursor) {
        // A contact with no phone numbers makes phoneNum 0, so the method returns the empty
        // string.
        int phoneColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        String phoneResult = "";


        if (phoneNum > 0) {
            // 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
            String contactId = cursor.getString(idColumn);
            // 获得联系人phone记录的cursor；
            Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
            if (phone.moveToFirst()) {
                for (; !phone.isAfterLast(); phone.moveToNext()) {
                    int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeindex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    int phone_type = phone.getInt(typeindex);
                    String phoneNumber = phone.getString(index);
                    // Type 2 is the platform's Phone.TYPE_MOBILE; each mobile row overwrites
                    // phoneResult, so the last mobile number wins and a contact with no mobile
                    // rows yields the empty string.
                    switch (phone_type) {
                        case 2:
                            phoneResult = phoneNumber;
                            break;
                    }
                }
                if (!phone.isClosed()) {
                    phone.close();
                }
            }
        }
        return phoneResult;

    }
}

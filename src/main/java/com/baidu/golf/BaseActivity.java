/*
 * Provides a shared base for plain activities. onCreate wires up the context, the preference,
 * bitmap and HTTP singletons and a loading dialog, then calls the subclass hooks loadXml, init and
 * setData in that order. Every click goes through one listener that warns when offline and hands
 * the view id to onClick(int). The text of a view with id title, if one is found, names the page
 * for StatService start and end reporting in onResume and onPause. onStart and onStop report
 * visibility to AppForegroundStateManager.
 */
package com.baidu.golf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.golf.net.HttpHelp;
import com.baidu.golf.net.LoadingDialog;
import com.baidu.golf.utils.BitmapHelp;
import com.baidu.golf.utils.PublicUtils;
import com.baidu.golf.utils.SharePreferencesUtils;
import com.baidu.golf.utils.WindowParams;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.util.Random;

public abstract class BaseActivity extends Activity implements OnClickListener {

    protected Context mContext;
    protected IApplication mApplication;
    protected SharePreferencesUtils spUtils;
    protected BitmapUtils bitmapUtils;
    protected HttpUtils mHttpUtils;
    protected LoadingDialog loadingDialog;
    protected HttpHandler<String> httpHandler = null;
    protected String PAGE_TITLE;

    /**
     * Subclasses override this to reject their launch intent; when it returns true, onCreate
     * finishes at once and none of the fields or hooks below are set up.
     */
    protected boolean isInvalidIntent() {
        return false;
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (this.isInvalidIntent()) {
            finish();
        } else {
            this.mContext = this;

            WindowParams.init(this);
            mApplication = IApplication.getInstance();
            spUtils = SharePreferencesUtils.getInstance(mContext
                    .getApplicationContext());
            bitmapUtils = BitmapHelp.getBitmapUtils(mContext
                    .getApplicationContext());
            mHttpUtils = HttpHelp.getHttpUtils(mContext
                    .getApplicationContext());
            loadingDialog = new LoadingDialog((Activity) mContext);
            // This only shows a toast: setup and the hooks still run with no network.
            if (!PublicUtils.isNetworkAvailable(mContext)) {
                showText("亲，网络还没有连上！！！");
            }
            loadXml();
            init();
            setData();
            // Runs after the hooks so any layout they install can be searched; if no title view
            // exists or it is not a TextView, the exception is swallowed and PAGE_TITLE stays
            // null, which turns off page reporting.
            try {
                TextView title = (TextView) findViewById(R.id.title);
                PAGE_TITLE = title.getText().toString();
            } catch (Exception e) {
            }
        }
    }

    public abstract void loadXml ();

    public abstract void init ();

    public abstract void setData ();

    public void onClick(View v) {

        // Offline clicks are still dispatched; the check only shows a warning.
        if (!PublicUtils.isNetworkAvailable(mContext)) {
            showText("亲，网络断了！！！");
        }
        onClick(v.getId());
    }

    public abstract void onClick (int id);

    public void goNext(Class<?> cls) {
        startActivity(new Intent(mContext, cls));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(PAGE_TITLE))
            StatService.onPageStart(this, PAGE_TITLE);
    }

    /**
     * nextInt(5) yields 0 to 4, so every call returns one of the five prompts with equal odds and
     * the default branch is never reached.
     */
    public String getRandString() {

        String msg = null;
        Random rand = new Random();
        int value = rand.nextInt(5);
        switch (value) {
            case 0:
                msg = "向你左面第一个人对你的第一印象";
                break;
            case 1:
                msg = "问你后面第一个人的生日/或者许个愿吧";
                break;
            case 2:
                msg = "让PM发红包，要过年了RD比较忙，你懂的！！！";
                break;
            case 3:
                msg = "RD给PM一个拥抱或者PM给RD一个拥抱";
                break;
            case 4:
                msg = "给你右面第一个人一个拥抱";
                break;

            default:
                break;
        }
        return msg;

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(PAGE_TITLE))
            StatService.onPageEnd(this, PAGE_TITLE);
    }

    @Override
    protected void onStart() {
        AppForegroundStateManager.getInstance().onActivityVisible(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        AppForegroundStateManager.getInstance().onActivityNotVisible(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a request a subclass stored in httpHandler so that it stops once the activity is
        // destroyed.
        if (httpHandler != null)
            httpHandler.cancel();

    }

    public void showText(String text) {
        Toast toast = Toast.makeText(mContext, text,
                Toast.LENGTH_SHORT);
        // 显示位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        // 显示Toast
        toast.show();
    }

    /**
     * Replaces the toast's default view with R.layout.toast_view, fills its image with drawableId
     * and its text view with text, then centers it.
     */
    public void showText(int drawableId, String text) {
        // 显示toast
        Toast toast = Toast.makeText(mContext, text,
                Toast.LENGTH_SHORT);

        // 设置toast中的view
        View layout = LinearLayout.inflate(mContext,
                R.layout.toast_view, null);
        ImageView mImageView = (ImageView) layout
                .findViewById(R.id.toast_img);
        TextView mTextView = (TextView) layout.findViewById(R.id.toast_name);
        toast.setView(layout);

        mTextView.setText(text);
        mImageView.setImageResource(drawableId);
        // 显示位置
        toast.setGravity(Gravity.CENTER, 0, 0);

        // 显示Toast
        toast.show();
    }

}

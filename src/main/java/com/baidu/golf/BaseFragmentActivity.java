/*
 * Mirrors the plain activity base for FragmentActivity hosts. onCreate builds the shared helpers
 * and the loading dialog, runs loadXml, init and setData, reads the title view for StatService
 * page reporting, and only then warns if offline. Clicks pass through one listener to
 * onClick(int), and onStart and onStop report visibility to AppForegroundStateManager. Lifecycle
 * steps are written to the debug log.
 */
package com.baidu.golf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.lidroid.xutils.util.LogUtils;

public abstract class BaseFragmentActivity extends FragmentActivity implements OnClickListener {

    protected Context mContext;
    protected BitmapUtils bitmapUtils;
    protected SharePreferencesUtils spUtils;
    protected IApplication mApplication;
    /**
     * Subclasses store a running request here so that onDestroy can cancel it.
     */
    protected HttpHandler<String> mHandler = null;
    protected HttpUtils mHttpUtils;
    protected LoadingDialog mLoadingDialog;
    protected String PAGE_TITLE;

    public abstract void loadXml();
    public abstract void init();
    public abstract void setData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // Unlike the plain activity base, there is no invalid-intent check, so setup always runs.
        WindowParams.init(this);
        mApplication = IApplication.getInstance();
        spUtils = SharePreferencesUtils.getInstance(getApplicationContext());
        bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
        // Given the activity context, while the preference and bitmap helpers get the application
        // context.
        mHttpUtils = HttpHelp.getHttpUtils(mContext);
        mLoadingDialog = new LoadingDialog((Activity) mContext);
        LogUtils.d("this=" + this);
        loadXml();
        init();
        setData();
        // Follows the three hooks so a layout set in loadXml can be found; a missing or
        // non-TextView title leaves PAGE_TITLE null and page reporting off.
        try {
            TextView title = (TextView) findViewById(R.id.title);
            PAGE_TITLE = title.getText().toString();
        } catch (Exception e) {
        }
        // Checked after the hooks, so the offline toast appears once setup is done and does not
        // stop it.
        if (!PublicUtils.isNetworkAvailable(mContext)) {
            showText("亲，网络断了！！！");
        }
    }

    @Override
    public void onClick(View v) {

        // Offline clicks still reach onClick(int); this check only shows a warning.
        if (!PublicUtils.isNetworkAvailable(mContext)) {
            showText("亲，网络断了！！！");
        }
        onClick(v.getId());
    }

    public abstract void onClick (int id);

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("this=" + this);
        if (!TextUtils.isEmpty(PAGE_TITLE))
            StatService.onPageStart(this, PAGE_TITLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d("this=" + this);
        if (!TextUtils.isEmpty(PAGE_TITLE))
            StatService.onPageEnd(this, PAGE_TITLE);
    }

    @Override
    protected void onStart() {
        // Visibility is reported before super.onStart, and invisibility before super.onStop, for
        // every subclass.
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
        LogUtils.d("this=" + this);
        // Cancelled before super.onDestroy so that the request stops together with the activity.
        if (mHandler != null)
            mHandler.cancel();
        super.onDestroy();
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
     * Inflates R.layout.toast_view as the toast body, puts drawableId in its image and text in its
     * text view, and shows it centered.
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

    public void goNext(Class<?> cls) {
        startActivity(new Intent(mContext, cls));
    }

}

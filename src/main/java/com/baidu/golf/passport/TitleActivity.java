/*
 * Base activity for screens with a title bar. After setting their layout, subclasses call
 * setupViews to bind the title text and the left and right buttons, then override onLeftBtnClick
 * or onRightBtnClick to handle taps. Each start and stop is also reported to
 * AppForegroundStateManager.
 */
package com.baidu.golf.passport;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.golf.AppForegroundStateManager;
import com.baidu.golf.R;

public abstract class TitleActivity extends FragmentActivity implements View.OnClickListener {
    protected ImageView mLeftBtn;
    protected Button mRightBtn;
    protected TextView mTitle;

    /**
     * 子类要调用的方法，初始化标题栏控件
     */
    protected void setupViews() {

        // findViewById only works once the content view is set, and the layout must contain all
        // three ids. Otherwise a button is null and setOnClickListener below throws.
        mTitle = (TextView) findViewById(R.id.title);
        mLeftBtn = (ImageView) findViewById(R.id.title_btn_left);
        mRightBtn = (Button) findViewById(R.id.title_btn_right);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
    }

    /**
     * 子类重写
     */
    protected void onLeftBtnClick() {
    }

    /**
     * 子类重写
     */
    protected void onRightBtnClick() {
    }

    @Override
    public void onClick(View v) {
        // The tapped view is matched by identity against the stored buttons. Clicks from any other
        // view routed to this listener are ignored unless a subclass overrides onClick.
        if (v == mLeftBtn) {
            onLeftBtnClick();
            return;
        }

        if (v == mRightBtn) {
            onRightBtnClick();
            return;
        }
    }

    /**
     * 外部直接修改title的text
     *
     * @param str 标题文字
     */
    public void setTitleText(String str) {
        // If setupViews has not run yet, mTitle is null and this call does nothing instead of
        // throwing.
        if (mTitle != null) {
            mTitle.setText(str);
        }
    }

    /**
     * 外部直接修改title按钮的显示/隐藏
     *
     * @param left  左边按钮
     * @param right 右边
     */
    public void setBtnVisibility(int left, int right) {
        // left and right take View visibility constants such as View.VISIBLE or View.GONE, applied
        // to the left and right buttons respectively.
        if (mLeftBtn != null) {
            mLeftBtn.setVisibility(left);
        }
        if (mRightBtn != null) {
            mRightBtn.setVisibility(right);
        }
    }


    /**
     * 外部直接修改title的text
     *
     * @param strId 标题文字的资源id
     */
    public void setTitleText(int strId) {
        if (mTitle != null) {
            mTitle.setText(strId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        // The visibility manager is told before super.onStart here, and again before super.onStop
        // below.
        AppForegroundStateManager.getInstance().onActivityVisible(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        AppForegroundStateManager.getInstance().onActivityNotVisible(this);
        super.onStop();
    }
}

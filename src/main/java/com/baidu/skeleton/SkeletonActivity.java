/*
 * Container activity that picks a page title and reports page start and end to StatService under
 * that title while it is resumed. The title comes from the "intent_extra_title" extra, or else
 * from the first child frame property that yields one. The back key is gated by SkeletonUtils'
 * double-press rule.
 */
package com.baidu.skeleton;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.golf.R;
import com.baidu.mobstat.StatService;
import com.baidu.skeleton.core.FrameActivity;
import com.baidu.skeleton.core.FrameProp;
import com.lidroid.xutils.util.LogUtils;

/**
 * @description 框架属性页面容器类
 */
public class SkeletonActivity extends FrameActivity {

    private String mExtraTitle;

    @Override
    protected int defaultRawId() {
        return R.raw.raw_sample_recycler;
    }

    @Override
    protected boolean canBackPressed() {
        // Returns true only for a second press within two seconds of the last one; the first press
        // shows a toast instead.
        return SkeletonUtils.canExitOnBackKey(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
    }

    private void initTitle() {
        Intent intent = getIntent();
        if (intent != null) {
            mExtraTitle = intent.getStringExtra("intent_extra_title");
        }
        // Children are tried in order and the first non-empty title wins. If none yields one, the
        // title stays empty and no statistics are sent.
        if (TextUtils.isEmpty(mExtraTitle) && mFrameProp != null && mFrameProp.getChildren() != null) {
            FrameProp[] childProps = mFrameProp.getChildren();
            for (int i = 0; i < childProps.length; i++) {
                mExtraTitle = SkeletonUtils.getTitleFromProp(this, childProps[i]);
                if (!TextUtils.isEmpty(mExtraTitle)) {
                    break;
                }
            }
        }
        LogUtils.d("mExtraTitle=" + mExtraTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same non-empty check guards onPause, so start and end calls stay paired.
        if (!TextUtils.isEmpty(mExtraTitle)) {
            StatService.onPageStart(this, mExtraTitle);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(mExtraTitle)) {
            StatService.onPageEnd(this, mExtraTitle);
        }
    }
}

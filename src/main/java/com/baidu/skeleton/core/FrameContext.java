/*
 * Holds the activity and its launch intent for components, and builds the root FrameProp tree.
 * parseUi picks a raw JSON resource, loads it, and merges optional override JSON from the intent
 * into it.
 */
package com.baidu.skeleton.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.baidu.skeleton.util.ResHelper;

import junit.framework.Assert;

public class FrameContext {
    private FrameActivity mFrameActivity;
    private Intent mIntent;
    private FrameProp mFrameProp;

    private FrameContext(FrameActivity activity) {
        mFrameActivity = activity;
        mIntent = activity != null ? activity.getIntent() : null;
    }

    public static FrameContext createContext(FrameActivity activity) {
        return new FrameContext(activity);
    }

    public Context getContext() {
        return mFrameActivity;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public FragmentManager getSupportFragmentManager() {
        return mFrameActivity != null ? mFrameActivity.getSupportFragmentManager() : null;
    }

    public void parseUi(int raw) {
        String optionData = null;
        if (mIntent != null) {
            // A missing or zero extra keeps the caller's raw id; a positive one replaces it.
            int rawId = mIntent.getIntExtra("intent_theme_json", 0);
            if (rawId > 0) {
                raw = rawId;
            }
            optionData = mIntent.getStringExtra("intent_option_json");
            // Inline JSON wins; the named raw resource is read only when no inline string was
            // given, and a name that does not resolve to a positive id leaves optionData null.
            if (TextUtils.isEmpty(optionData)) {
                String optionName = mIntent.getStringExtra("intent_option_raw");
                int optionId = ResHelper.getRawIdByName(mFrameActivity, optionName);
                if (optionId > 0) {
                    optionData = ResHelper.loadRawData(mFrameActivity, optionId);
                }
            }
        }
        if (raw > 0) {
            mFrameProp = ResHelper.loadRawJson(mFrameActivity, raw, FrameProp.class);
        }
        if (!TextUtils.isEmpty(optionData)) {
            FrameProp param = ResHelper.loadDataJson(optionData, FrameProp.class);
            if (mFrameProp == null) {
                mFrameProp = param;
            } else {
                // updateProp merges only when the root tags are equal, with both null counting as
                // equal; with different tags the option data is dropped without error.
                mFrameProp.updateProp(param);
            }
        }
        // Fails with an assertion error when neither the raw resource nor the option data produced
        // a FrameProp, so callers can rely on getFrameProp being non-null afterwards.
        Assert.assertNotNull(mFrameProp);
    }

    public FrameProp getFrameProp() {
        return mFrameProp;
    }

    public Resources getResources() {
        return mFrameActivity != null ? mFrameActivity.getResources() : null;
    }
}

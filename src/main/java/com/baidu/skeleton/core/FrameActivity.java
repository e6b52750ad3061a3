/*
 * Base activity that builds its screen from a FrameProp description. onCreate may first swap in
 * resources from an external APK path passed in the intent. It then has FrameContext parse the UI
 * JSON, applies window and back settings, sets the named layout and places one fragment per child
 * description into its container. Key-up, touch and back events are first offered to the child
 * components through FrameUtils.executeExtMethodForChildren, and reach the normal activity
 * handling only when that call returns false. Subclasses supply the default raw JSON id and the
 * back-confirm check, and may override applyStyle, which runs last in onCreate.
 */
package com.baidu.skeleton.core;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.baidu.skeleton.util.ResHelper;
import com.lidroid.xutils.util.LogUtils;

public abstract class FrameActivity extends FragmentActivity {
    private FrameContext mFrameContext;
    protected FrameProp mFrameProp;
    /**
     * Resources loaded from the external APK; while non-null, getResources and getAssets are
     * served from it instead of the host's.
     */
    private Resources mApkRes = null;
    private Resources.Theme mApkTheme = null;
    private String mApkPath = null;
    /**
     * Read from the backConfirm prop; canBackPressed is consulted on back only when this is true.
     */
    private boolean mBackConfirm = false;

    public String getApkPath() {
        return mApkPath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d("this=" + this);
        super.onCreate(savedInstanceState);
        // initResources runs before the context parses the UI, so every later resource lookup
        // through this activity already sees the external APK's resources when they were loaded.
        initResources();
        mFrameContext = FrameContext.createContext(this);
        mFrameContext.parseUi(defaultRawId());
        mFrameProp = mFrameContext.getFrameProp();
        buildContent();
        applyStyle();
    }

    protected void initResources() {
        Intent intent = getIntent();
        if (intent != null) {
            mApkPath = intent.getStringExtra("intent_apk_path");
            if (!TextUtils.isEmpty(mApkPath)) {
                // mApkRes is still null at this point, so getResources() hands the host resources
                // to ResHelper.
                mApkRes = ResHelper.getRes(getResources(), mApkPath);
                if (mApkRes != null) {
                    // 设置加载到的资源，这样layout资源就会由外部加载进来
                    ResHelper.setResources(this, mApkRes);
                    mApkTheme = mApkRes.newTheme();
                    // The theme is created from the external resources so style lookups resolve
                    // against them; getTheme returns it from now on.
                    mApkTheme.applyStyle(ResHelper.selectDefaultTheme2(this), true);
                }
            }
        }
    }

    protected abstract int defaultRawId();

    protected void buildContent() {
        if (mFrameProp != null) {
            // -1 marks the prop as absent or unparsable, and the window's mode is then left
            // unchanged; any value of zero or more, such as 16, is passed straight to the window.
            int windowSoftInputMode = mFrameProp.getIntProp(FrameProp.FramePropType.windowSoftInputMode, -1);
            if (windowSoftInputMode >= 0) {
                getWindow().setSoftInputMode(windowSoftInputMode);
            }
            mBackConfirm = mFrameProp.getBooleanProp(FrameProp.FramePropType.backConfirm, false);
            // The layout is given by name in the JSON; a result of zero or less leaves the content
            // view unset.
            int layoutId = ResHelper.getLayoutIdByName(this, mFrameProp.getProp(FrameProp.FramePropType.layoutId));
            if (layoutId > 0) {
                setContentView(layoutId);
            }
            LogUtils.d("windowSoftInputMode=" + windowSoftInputMode + ",mBackConfirm=" + mBackConfirm + ",layoutId=" + layoutId);
            FrameProp[] children = mFrameProp.getChildren();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    FrameProp param = children[i];
                    // Each child is handled in its own try block, so a child whose id or class
                    // cannot be resolved is logged and skipped while the remaining children are
                    // still placed.
                    try {
                        int id = ResHelper.getIdByName(this, param.getProp(FrameProp.FramePropType.id));
                        Fragment fragment = FrameUtils.createFrwFragment(mFrameContext, param, getApkPath());
                        if (fragment != null) {
                            // The child's id prop, resolved by name, picks the container, and the
                            // child's tag is passed along with the fragment.
                            FrameUtils.replaceFragment(this, id, fragment, param.getTag());
                        }
                    } catch (Exception e) {
                        LogUtils.e("", e);
                    }
                }
            }
        }
    }

    protected void applyStyle() {

    }

    @Override
    protected void onDestroy() {
        LogUtils.d("this=" + this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LogUtils.d("this=" + this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogUtils.d("this=" + this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        LogUtils.d("this=" + this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        LogUtils.d("this=" + this);
        super.onStop();
    }

    @Override
    public void finish() {
        LogUtils.d("this=" + this);
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.d("this=" + this);
        super.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.d("this=" + this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Children get the key first; a true result consumes the event and the activity's own
        // handling is skipped.
        if (FrameUtils.executeExtMethodForChildren(mFrameProp, FrameUtils.FrameMethodType.onKeyUp, new Class[]{int.class, KeyEvent.class}, keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.d("this=" + this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        LogUtils.d("this=" + this);
    }

    @Override
    public void onBackPressed() {
        LogUtils.d("this=" + this);
        // A single null FrameProp argument is passed to the children's onBackPressed hook.
        // Children come first; then canBackPressed may veto, but only if backConfirm is set;
        // otherwise the normal back handling runs.
        if (FrameUtils.executeExtMethodForChildren(mFrameProp, FrameUtils.FrameMethodType.onBackPressed, new Class[]{FrameProp.class}, new Object[]{null})) {
            // handled by a child
        } else if (mBackConfirm && !canBackPressed()) {
            // back press not confirmed, stay on this activity
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A true result from the children swallows the touch, so the activity's views never
        // receive it.
        if (FrameUtils.executeExtMethodForChildren(mFrameProp, FrameUtils.FrameMethodType.dispatchTouchEvent, new Class[]{MotionEvent.class}, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public Resources getResources() {
        return mApkRes != null ? mApkRes : super.getResources();
    }

    @Override
    public Resources.Theme getTheme() {
        return mApkTheme != null ? mApkTheme : super.getTheme();
    }

    @Override
    public AssetManager getAssets() {
        return mApkRes != null ? mApkRes.getAssets() : super.getAssets();
    }

    /**
     * Consulted on back press only when the backConfirm prop is true; returning false keeps the
     * activity open.
     */
    protected abstract boolean canBackPressed();
}

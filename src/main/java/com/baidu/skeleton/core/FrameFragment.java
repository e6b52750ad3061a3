/*
 * Base fragment for components placed by FrameActivity. The view is inflated and bound with
 * ButterKnife already in onCreate, through buildContent and onBuildContent; it is cached in
 * mFragmentView and handed back from onCreateView. The FrameContext set through setFrameContext
 * supplies the context and intent, so getContext works even before the fragment is attached. Style
 * updates merge a FrameProp into mFrameProp and pass on to child components. Key events are
 * forwarded to children, while back and touch default to not handled.
 */
package com.baidu.skeleton.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lidroid.xutils.util.LogUtils;

public abstract class FrameFragment extends Fragment implements IFrameInterface {
    protected Context mContext;
    private FrameContext mFrameContext;
    protected View mFragmentView;
    protected FrameProp mFrameProp;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment; every message is forwarded to onHandleMessage, which
     * subclasses override.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onHandleMessage(msg);
        }
    };

    protected void onHandleMessage(Message msg) {

    }

    @Override
    public void setFrameContext(FrameContext context) {
        mFrameContext = context;
        // mContext is assigned here, or in onBuildContent when this was not called before
        // onCreate, since onBuildContent inflates with it.
        mContext = getContext();
    }

    @Override
    public FrameContext getFrameContext() {
        return mFrameContext;
    }

    public Context getContext() {
        // Prefers the FrameContext's activity; without a FrameContext it falls back to
        // getActivity, which is null before attach.
        return mFrameContext != null ? mFrameContext.getContext() : getActivity();
    }

    @Override
    public void setFrameProp(FrameProp frameProp) {
        mFrameProp = frameProp;
    }

    public void finishByResult(int resultCode, Intent intent) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode, intent);
            activity.finish();
        }
    }

    public void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        LogUtils.d("this=" + this);
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d("this=" + this);
        super.onCreate(savedInstanceState);
        // The view is built here rather than in onCreateView; mFrameProp is passed as it stands,
        // and the base buildContent ignores it and just calls onBuildContent.
        buildContent(mFrameProp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("this=" + this);
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned again, for example when the view is recreated after onDestroyView.
        if (mFragmentView != null) {
            ViewGroup parent = (ViewGroup) mFragmentView.getParent();
            if (parent != null) {
                parent.removeView(mFragmentView);
            }
        }
        // If onBuildContent never produced a view, the superclass default is returned instead.
        return mFragmentView != null ? mFragmentView : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtils.d("this=" + this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        LogUtils.d("this=" + this);
        super.onStart();
    }

    @Override
    public void onResume() {
        LogUtils.d("this=" + this);
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtils.d("this=" + this);
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtils.d("this=" + this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        LogUtils.d("this=" + this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtils.d("this=" + this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        LogUtils.d("this=" + this);
        super.onDetach();
    }

    @Override
    public boolean onBackPressed(FrameProp param) {
        return false;
    }

    @Override
    public void buildContent(FrameProp param) {
        LogUtils.d("this=" + this);
        onBuildContent();
    }

    @Override
    public void applyStyle(FrameProp param) {
        LogUtils.d("this=" + this);
        // updateProp returns false when param is null or its tag differs from this prop's tag, and
        // then nothing is restyled. On a match the props are merged first, so onApplyStyle sees
        // the new values before the children are restyled.
        if (mFrameProp != null && mFrameProp.updateProp(param)) {
            onApplyStyle();
            FrameUtils.executeExtMethodForChildren(mFrameProp, FrameUtils.FrameMethodType.applyStyle);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return FrameUtils.executeExtMethodForChildren(mFrameProp, FrameUtils.FrameMethodType.onKeyUp, new Class[]{int.class, KeyEvent.class}, keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return FrameUtils.executeExtMethodForChildren(mFrameProp, FrameUtils.FrameMethodType.onKeyDown, new Class[]{int.class, KeyEvent.class}, keyCode, event);
    }

    @Override
    public void onBuildContent() {
        LogUtils.d("this=" + this);
        if (mContext == null) {
            mContext = getContext();
        }
        // Inflated with a null parent and cached for onCreateView.
        mFragmentView = LayoutInflater.from(mContext).inflate(defaultLayoutId(), null);
        ButterKnife.bind(this, mFragmentView);
    }

    @Override
    public void onApplyStyle() {
        LogUtils.d("this=" + this);
    }

    @Override
    public Intent getIntent() {
        return mFrameContext != null ? mFrameContext.getIntent() : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are never consumed by default.
        return false;
    }

    protected abstract int defaultLayoutId();
}

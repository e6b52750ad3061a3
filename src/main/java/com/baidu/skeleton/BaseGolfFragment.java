/*
 * Base fragment that owns a loading dialog, created when content is built. Subclasses can show the
 * dialog once and hide it at any time. findViewById looks views up in the fragment's own view.
 */
package com.baidu.skeleton;

import android.app.Activity;
import android.view.View;

import com.baidu.golf.net.LoadingDialog;
import com.baidu.skeleton.core.FrameFragment;

public abstract class BaseGolfFragment extends FrameFragment {
    protected LoadingDialog loadingDialog;
    private boolean mFirstLoading = true;

    /**
     * 根据viewId查找View
     *
     * @param id
     * @return
     */
    public View findViewById(int id) {
        // Returns null instead of failing when the fragment view is not set yet.
        return mFragmentView != null ? mFragmentView.findViewById(id) : null;
    }

    @Override
    public void onBuildContent() {
        super.onBuildContent();
        // mContext is cast to Activity, so it must be one here. Until this runs, the dialog is
        // null and show or hide do nothing.
        loadingDialog = new LoadingDialog((Activity) mContext);
    }

    /**
     * 显示dialog
     */
    protected void showLoadingDialog() {
        // The flag is cleared on the first call, so this fragment instance never shows the dialog
        // again, even after hideLoadingDialog.
        if (mFirstLoading) {
            mFirstLoading = false;
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * 隐藏dialog
     */
    protected void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.close();
        }
    }
}

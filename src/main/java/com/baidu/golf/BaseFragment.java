/*
 * Gives support-library fragments the same setup as the activity bases, spread over the fragment
 * lifecycle. onAttach keeps the host activity, and onCreateView builds the helpers and calls
 * loadXml, which must assign disPlayView because that field is returned as the fragment's view.
 * onActivityCreated then runs init, setData and the title lookup that drives StatService page
 * reporting in onResume and onPause. Helpers cover toasts, a one-shot loading dialog and
 * updateAdapterStatus, which maps the outcome of a page load onto a list adapter's status and
 * blank layout.
 */
package com.baidu.golf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.baidu.golf.widget.ListViewRefreshWrap;
import com.baidu.mobstat.StatService;
import com.baidu.skeleton.util.NetworkUtils;
import com.baidu.skeleton.util.WidgetUtils;
import com.baidu.skeleton.widget.adapter.FastBlankLayout;
import com.baidu.skeleton.widget.adapter.FastListAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;

public abstract class BaseFragment extends Fragment implements OnClickListener {

    protected Context mContext;
    protected FragmentActivity mActivity;
    protected SharePreferencesUtils spUtils;
    protected IApplication mApplication;
    protected BitmapUtils bitmapUtils;
    protected HttpUtils httpUtils;
    protected HttpHandler<String> httpHandler = null;
    protected AlertDialog alert;
    protected LoadingDialog loadingDialog;
    protected View disPlayView;
    /**
     * Set to false by the first showLoadingDialog call and never reset, so the dialog is shown at
     * most once per fragment instance; because the instance is retained, this state survives
     * rotation.
     */
    private boolean mFirstLoading = true;
	protected String mPageTitle;

    @Override
    public void onAttach(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            try {
                throw new IllegalStateException(this.getClass().getSimpleName()
                        + " must be attached to a SherlockFragmentActivity.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mActivity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // Cleared on detach so the fragment keeps no reference to a host that is gone.
        mActivity = null;
        super.onDetach();
    }

    /**
     * 重写这个方法，使其在屏幕旋转时防止Fragment被销毁重绘
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public abstract void loadXml (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void init ();

    public abstract void setData ();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs each time the view is rebuilt, including after rotation of the retained instance,
        // so these helpers are recreated against the new host.
        mContext = getActivity();
        WindowParams.init(mActivity);
        mApplication = IApplication.getInstance();
        loadingDialog = new LoadingDialog((Activity) mContext);
        spUtils = SharePreferencesUtils.getInstance(mContext.getApplicationContext());
        bitmapUtils = BitmapHelp.getBitmapUtils(mContext.getApplicationContext());
        // Unlike the preference and bitmap helpers, this one is handed the activity context rather
        // than the application context.
        httpUtils = HttpHelp.getHttpUtils(mContext);
        if (!PublicUtils.isNetworkAvailable(mContext)) {
            showText("亲，网络还没有连上！！！");
        }

        // loadXml must set disPlayView; if it leaves it null, the fragment has no view and
        // getView() later returns null.
        loadXml(inflater, container, savedInstanceState);

        return disPlayView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView so that the host activity's own onCreate has
        // finished first.
        init();
        setData();
        try {
            // If disPlayView is null or the view is not a TextView, the exception is only logged;
            // a missing title leaves mPageTitle null and page reporting off.
            TextView title = (TextView) disPlayView.findViewById(R.id.title);
			if (title != null)
            	mPageTitle = title.getText().toString();
        } catch (Exception e) {
			LogUtils.e("e=" + e);
        }
    }

    @Override
    public void onClick(View v) {

        if (!PublicUtils.isNetworkAvailable(mContext)) {
            // The warning uses the image toast with R.drawable.toast_error; the click is
            // dispatched regardless.
            showText(R.drawable.toast_error, "亲，网络断了！！！");
        }
        onClick(v.getId());
    }

    public abstract void onClick (int id);

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(mPageTitle)) {
            StatService.onPageStart(getActivity(), mPageTitle);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(mPageTitle)) {
            StatService.onPageEnd(getActivity(), mPageTitle);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelled before super.onDestroy so that a pending request stored by a subclass stops
        // with the fragment.
        if (httpHandler != null)
            httpHandler.cancel();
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

    public void showText(int drawableId, int textId) {
        // Resolves the string through mContext, so onCreateView must have run first.
        showText(drawableId, mContext.getString(textId));
    }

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

    /**
     * @param id view id
     * @return view, null if it does not exist
     */
    protected View getViewById(int id) {
        // Searches the view returned from onCreateView, so call it only after that view exists.
        return getView().findViewById(id);
    }

    /**
     * Example: a list fragment that calls this on every page request shows the dialog for the
     * first request only; later requests load without it.
     */
    protected void showLoadingDialog() {
        if (mFirstLoading) {
            mFirstLoading = false;
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Safe to call repeatedly; it closes only a dialog that is currently showing.
     */
    protected void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.close();
        }
    }

    /**
     * Does nothing without a list wrapper or an adapter. On success with items, status -2 is set
     * when more pages remain and -9 on the last page. On success or failure with no items, status
     * -9 is set and blankLayout becomes the empty view, with a title chosen by the outcome. A
     * failure with items already loaded leaves the list as it is and only shows a toast.
     */
    protected void updateAdapterStatus(ListViewRefreshWrap listViewWrap,
                                       FastListAdapter adapter, FastBlankLayout blankLayout,
                                       boolean success, boolean isLastPage) {
        if (listViewWrap == null || adapter == null) {
            return;
        }
        try {
            if (success) {
                if (adapter.getRealCount() > 0) {
                    if (!isLastPage) {
                        // not the last page
                        adapter.setAdapterStatus(-2, null);
                    } else {
                        // last page and the data is not empty
                        adapter.setAdapterStatus(-9, null);
                    }
                } else {
                    // empty
                    adapter.setAdapterStatus(-9, null);
                    listViewWrap.setEmptyView(blankLayout);
                    blankLayout.setBlankTitle(R.string.general_blank_title);
                }
            } else {
                // network failed
                if (adapter.getRealCount() > 0) {
                    // not the first page
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        WidgetUtils.showToast(mContext,
                                R.string.general_load_failed_retry);
                    } else {
                        WidgetUtils.showToast(mContext,
                                R.string.general_network_failed_retry);
                    }
                } else {
                    // failed and the data is empty
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        // server failed
                        adapter.setAdapterStatus(-9, null);
                        listViewWrap.setEmptyView(blankLayout);
                        blankLayout.setBlankTitle(R.string.general_load_failed_pulltorefresh);
                    } else {
                        // network failed
                        adapter.setAdapterStatus(-9, null);
                        listViewWrap.setEmptyView(blankLayout);
                        blankLayout
                                .setBlankTitle(R.string.general_network_failed_pulltorefresh);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("e=" + e);
        }
    }

}

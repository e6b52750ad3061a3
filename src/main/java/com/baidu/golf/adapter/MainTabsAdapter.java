package com.baidu.golf.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import com.baidu.golf.IApplication;
import com.baidu.golf.activity.MainActivity;

import java.util.HashMap;

/**
 * Switches the fragments shown for the tabs of a TabHost. The TabHost itself
 * only gets empty dummy views as tab content.
 */

public class MainTabsAdapter implements TabHost.OnTabChangeListener {

	/**
	 * One entry per tab tag. The fragment is created on first selection, or picked up from the
	 * fragment manager in addTab.
	 */
	static final class TabInfo {
		private final String tag;
		private final Class<?> clss;
		private final Bundle args;
		private Fragment fragment;

		TabInfo(final String _tag, final Class<?> _class, final Bundle _args) {
			tag = _tag;
			clss = _class;
			args = _args;
		}
	}

	/**
	 * Gives the TabHost a zero-size view, so the tab's visible content is the fragment placed in
	 * the container.
	 */
	static class DummyTabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		public DummyTabFactory(final Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(final String tag) {
			final View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	private final FragmentActivity mActivity;

	private final TabHost mTabHost;

	private final int mContainerId;

	private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();

	/**
	 * Tab whose fragment is currently shown; null until the first tab change.
	 */
	TabInfo mLastTab;

	public MainTabsAdapter(final FragmentActivity activity, final TabHost tabHost,
		final int containerId) {
		mActivity = activity;
		mTabHost = tabHost;
		mContainerId = containerId;
		mTabHost.setOnTabChangedListener(this);
	}

	public void addTab(final TabHost.TabSpec tabSpec, final Class<?> clss, final Bundle args) {
		tabSpec.setContent(new DummyTabFactory(mActivity));
		final String tag = tabSpec.getTag();

		final TabInfo info = new TabInfo(tag, clss, args);

		// Check to see if we already have a fragment for this tab, probably
		// from a previously saved state.
		// If so, deactivate it, because
		// our initial state is that a tab isn't shown.
		info.fragment = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
		// A fragment restored under this tag is detached, because no tab counts as shown until
		// onTabChanged runs.
		if (info.fragment != null && !info.fragment.isDetached()) {
			final FragmentTransaction ft = mActivity.getSupportFragmentManager()
				.beginTransaction();
			ft.detach(info.fragment);
			ft.commit();

		}

		// The entry goes into mTabs before mTabHost.addTab, because adding the first tab to a
		// TabHost already fires onTabChanged, which looks it up here.
		mTabs.put(tag, info);
		mTabHost.addTab(tabSpec);
	}

	@Override
	public void onTabChanged(final String tabId) {
		final TabInfo newTab = mTabs.get(tabId);
		// Selecting the tab that is already current does nothing.
		if (mLastTab != newTab) {
			final FragmentTransaction ft = mActivity.getSupportFragmentManager()
				.beginTransaction();
			if (newTab != null) {
				if (newTab.fragment == null) {
					newTab.fragment = Fragment.instantiate(mActivity, newTab.clss.getName(),
						newTab.args);
					if (mLastTab != null && mLastTab.fragment != null) {
						if (newTab.fragment != null && newTab.fragment.isDetached()) {
							ft.attach(newTab.fragment);
						}
						// The previous fragment is hidden rather than removed, so switching back
						// shows it again with its state.
						ft.hide(mLastTab.fragment).add(mContainerId, newTab.fragment, newTab.tag);
					} else {
						ft.add(mContainerId, newTab.fragment, newTab.tag);
					}
				} else if (mLastTab != null) {
					if (mLastTab.fragment != null) {
						if (newTab.fragment.isDetached()) {
							ft.attach(newTab.fragment);
						}

						ft.hide(mLastTab.fragment).show(newTab.fragment);
					}

					else {
						ft.add(mContainerId, newTab.fragment, newTab.tag);
					}

				} else {
					ft.attach(newTab.fragment).show(newTab.fragment);
				}

			}
			// Any exception from commit or executePendingTransactions is swallowed; mLastTab and
			// curTab are only updated after the transaction has gone through.
			try {
				ft.commit();
				mActivity.getSupportFragmentManager().executePendingTransactions();
			} catch (final Exception e) {
				return;
			}
			mLastTab = newTab;
			IApplication.curTab = mTabHost.getCurrentTab();
			((MainActivity) mActivity).ResetTab(IApplication.curTab);
		}
	}

}

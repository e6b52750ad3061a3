/*
 * Hosts the footprint main screen by creating a FootprintMainNeuron over the fragment view in
 * onBuildContent and starting it with initData set to true. It then forwards resume, pause and
 * destroy to the neuron before the base class handles each.
 */
package com.baidu.golf.bundle.footprint.fragment;

import com.baidu.golf.R;
import com.baidu.golf.bundle.footprint.layout.FootprintMainNeuron;
import com.baidu.skeleton.BaseGolfFragment;
import com.baidu.skeleton.util.BundleHelper;

public class FootprintMainFragment extends BaseGolfFragment {
	private FootprintMainNeuron mMainNeuron;

	@Override
	protected int defaultLayoutId() {
		return R.layout.fragment_footprint_main;
	}

	@Override
	public void onBuildContent() {
		super.onBuildContent();
		BundleHelper helper = BundleHelper.createHelper();
		helper.putBoolean("initData", true);

		mMainNeuron = new FootprintMainNeuron(mContext,
				FootprintMainFragment.this, mFragmentView);
		mMainNeuron.doInit(helper.build());
	}

	@Override
	public void onResume() {
		// mMainNeuron is created in onBuildContent, which must already have run.
		mMainNeuron.doResume(null);

		super.onResume();
	}

	@Override
	public void onPause() {
		mMainNeuron.doPause(null);

		super.onPause();
	}

	@Override
	public void onDestroy() {
		mMainNeuron.doRelease(null);

		super.onDestroy();
	}
}

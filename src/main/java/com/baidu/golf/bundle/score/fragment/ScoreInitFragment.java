/*
 * Builds a ScoreInitNeuron on the fragment's view, initialises it with a bundle whose initData
 * flag is true, and forwards a RESULT_OK for request code 0 to the neuron's onClubSelectResponse.
 */
package com.baidu.golf.bundle.score.fragment;

import android.app.Activity;
import android.content.Intent;

import com.baidu.golf.R;
import com.baidu.golf.bundle.score.layout.ScoreInitNeuron;
import com.baidu.skeleton.BaseGolfFragment;
import com.baidu.skeleton.util.BundleHelper;

public class ScoreInitFragment extends BaseGolfFragment {

    private ScoreInitNeuron mScoreInitNeuron;

    @Override
    protected int defaultLayoutId() {
        return R.layout.fragment_score_init;
    }

    @Override
    public void onBuildContent() {
        super.onBuildContent();
        BundleHelper helper = BundleHelper.createHelper();
        helper.putBoolean("initData", true);

        mScoreInitNeuron = new ScoreInitNeuron(mContext, this, mFragmentView);
        mScoreInitNeuron.doInit(helper.build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The null check covers a result delivered before onBuildContent has created
                    // the neuron.
                    if (mScoreInitNeuron != null) {
                        mScoreInitNeuron.onClubSelectResponse(data);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}

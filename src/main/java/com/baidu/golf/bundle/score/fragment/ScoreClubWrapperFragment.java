/*
 * Hosts the club-selection tab pager and reacts to toolbar actions posted on the EventBus,
 * registering in onCreate and unregistering in onDestroy. The search action either shows
 * ScoreClubSugFragment in the activity's stubContent container, creating it once and reusing it,
 * or, when the stub path does not apply, starts a separate screen for result with request code 1.
 * Back presses hide a visible stub before the pager handles them, and a RESULT_OK from the started
 * screen is forwarded to this screen's caller. Page changes and the search action are reported as
 * analytics events.
 */
package com.baidu.golf.bundle.score.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.golf.R;
import com.baidu.mobstat.StatService;
import com.baidu.skeleton.SkeletonUtils;
import com.baidu.skeleton.component.pager.CptPagerNormalTabBar;
import com.baidu.skeleton.core.FrameActivity;
import com.baidu.skeleton.core.FrameProp;
import com.baidu.skeleton.core.FrameUtils;
import com.baidu.skeleton.event.ToolbarActionEvent;
import com.baidu.skeleton.util.BundleHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class ScoreClubWrapperFragment extends CptPagerNormalTabBar {

    private ScoreClubSugFragment mSugFragment;

    private View mSugStub;

    /**
     * Selects the in-place stub overlay over a separate activity for club suggestions.
     */
    public static final boolean USE_STUB_SUG = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        StatService.onEvent(mContext, "200070",
                "200070");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(ToolbarActionEvent event) {
        BundleHelper helper = BundleHelper.createHelper(event.getBundle());
        // A bundle without an action id yields 0, which falls to the default branch and is
        // ignored.
        int actionId = helper.getInt(FrameProp.FramePropType.actionId.name(), 0);
        switch (actionId) {
            case R.id.id_toolbar_search:
                onActionSearch();
                break;
            case R.id.id_hide_frequent_tab:
                hideFrequentTab();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed(FrameProp prop) {
        boolean handled = false;
        if (USE_STUB_SUG) {
            // Back while the overlay is shown only hides it and clears its search, and reports the
            // press as handled.
            if (mSugStub != null && mSugStub.getVisibility() == View.VISIBLE) {
                mSugStub.setVisibility(View.GONE);
                mSugFragment.clearSearchAndFocus();
                handled = true;
            } else {
                handled = super.onBackPressed(prop);
            }
        } else {
            handled = super.onBackPressed(prop);
        }
        return handled;
    }

    private void onActionSearch() {
        StatService.onEvent(mContext, "200077",
                "200077");

        // The stub path needs a FrameActivity, since the fragment is placed into its stubContent
        // container.
        if (USE_STUB_SUG && mContext != null && mContext instanceof FrameActivity) {
            // Created once; later searches reuse the same fragment and its state.
            if (mSugFragment == null) {
                FrameProp prop = new FrameProp();
                prop.setTag("stub");
                prop.setProp(FrameProp.FramePropType.id.name(),
                        "stubContent");
                prop.setProp(
                        FrameProp.FramePropType.clazz.name(),
                        ScoreClubSugFragment.class.getName());

                Fragment fragment = FrameUtils.createFrwFragment(
                        getFrameContext(), prop, null);

                if (fragment != null) {
                    FrameUtils.replaceFragment((FrameActivity) mContext,
                            R.id.stubContent,
                            fragment, prop.getTag());
                }
                mSugFragment = (ScoreClubSugFragment) fragment;
            }

            if (mSugStub == null) {
                mSugStub = ((FrameActivity) mContext)
                        .findViewById(R.id.stubContent);
            }

            // Focus is requested after the overlay is shown, and the fragment moves it with a
            // short delay.
            mSugStub.setVisibility(View.VISIBLE);
            mSugFragment.requestEditFocus();
        } else {
            SkeletonUtils.startFrameActivityForResult(mContext, this,
                    SkeletonUtils.RawType.RT_SCORE_CLUB_SUG,
                    1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    finishByResult(resultCode, data);
                    break;
                default:
                    break;
            }
        }
    }

    private void hideFrequentTab() {
        if (mTabContainer != null
                && mTabContainer.getChildCount() > 1) {
            // Index 1 is the second tab; INVISIBLE hides it but keeps its space in the tab row,
            // and nothing happens with fewer than two tabs.
            mTabContainer.getChildAt(1).setVisibility(View.INVISIBLE);
        }
        if (mViewPager != null) {
            mViewPager.setNoScroll(true);
        }
    }

    @Override
    protected void onPageChanged(int page) {
        super.onPageChanged(page);
        // Pages 0 and 1 each log their own analytics event; other pages log none.
        switch (page) {
            case 0:
                StatService.onEvent(mContext, "200071",
                        "200071");
                break;
            case 1:
                StatService.onEvent(mContext,
                        "200074",
                        "200074");
                break;
            default:
                break;
        }
    }

}

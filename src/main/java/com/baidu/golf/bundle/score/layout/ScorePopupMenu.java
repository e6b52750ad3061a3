/*
 * Edits one hole's score in a popup of five wheels: stroke, putt, fairway, sand and penalty. The
 * constructor copies the hole's values into working fields, builds each wheel, and wraps the
 * content in a focusable PopupWindow. Scrolling a wheel goes through one shared listener that
 * updates the matching field and rebuilds the dependent wheels, keeping putt, sand and penalty
 * within what the stroke count allows. The show methods dim the Activity window. On dismiss the
 * window is restored, and if anything changed the values are written back into the same HoleBean
 * and passed to the listener.
 */
package com.baidu.golf.bundle.score.layout;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.golf.bundle.score.adapter.ScoreWheelAdapter;
import com.baidu.golf.bundle.score.bean.ScoreBeans;
import com.baidu.golf.bundle.score.bean.ScoreItem;
import com.baidu.skeleton.util.CommonUtils;
import com.baidu.skeleton.widget.adapter.FastRecyclerItem;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.baidu.skeleton.widget.wheel.kankan.OnWheelChangedListener;
import com.baidu.skeleton.widget.wheel.kankan.WheelView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ScorePopupMenu {
    @Bind(R.id.wheelStroke)
    WheelView mWheelStroke;
    @Bind(R.id.wheelPutt)
    WheelView mWheelPutt;
    @Bind(R.id.wheelFairway)
    WheelView mWheelFairway;
    @Bind(R.id.wheelSand)
    WheelView mWheelSand;
    @Bind(R.id.wheelPenalty)
    WheelView mWheelPenalty;

    /**
     * Number of rows each wheel shows at once.
     */
    private static final int MAX_VISIBILE_COUNT = 3;
    private static final int MAX_STROKE_COUNT = 99;
    /**
     * Putt count used when putt, sand and penalty are all unset.
     */
    private static final int DEFAULT_PUTT_COUNT = 2;

    private int mMaxStroke = MAX_STROKE_COUNT;
    private int mMaxPutt;
    private int mMaxSand;
    private int mMaxPenalty;

    protected Context mContext;
    protected PopupWindow mPopupWindow;

    private ScoreWheelAdapter mStrokeAdapter;
    private ScoreWheelAdapter mPuttAdapter;
    private ScoreWheelAdapter mFairwayAdapter;
    private ScoreWheelAdapter mSandAdapter;
    private ScoreWheelAdapter mPenaltyAdapter;
    private ScoreBeans.HoleBean mHole;

    /**
     * Par parsed from the hole; 0 when missing. It is the stroke default and the base for toPar.
     */
    private int mStandardPar;
    /**
     * The mLast fields are the working copy of the hole being edited. They are written back to
     * mHole only on dismiss, and only if mDataChanged is set.
     */
    private int mLastStroke;
    private int mLastPutt;
    private String mLastFairway;
    private int mLastSand;
    private int mLastPenalty;
    /**
     * Set by the wheel listener on the first real change and never cleared, so one edit makes
     * every later dismiss write back.
     */
    private boolean mDataChanged = false;
    /**
     * Fairway rows in wheel order; the wheel index indexes this list to get the stored code.
     */
    private List<IRecyclerItem> mFairwayList;

    /**
     * hole must be non-null, since its fields are read here at once. Stroke, putt, sand and
     * penalty parse to 0 when missing or invalid, and an unset stroke starts at par.
     */
    public ScorePopupMenu(Context context, ScoreBeans.HoleBean hole) {
        mContext = context;
        mHole = hole;

        mStandardPar = CommonUtils.parseInt(hole.par, 0);
        mLastStroke = CommonUtils.parseInt(hole.stroke, 0);
        mLastPutt = CommonUtils.parseInt(hole.putt, 0);
        mLastFairway = hole.fairway;
        mLastSand = CommonUtils.parseInt(hole.sand, 0);
        mLastPenalty = CommonUtils.parseInt(hole.penalty, 0);

        if (mLastStroke <= 0) {
            mLastStroke = mStandardPar;
        }

        View contentView = LayoutInflater.from(context).inflate(
                R.layout.widget_score_popup_menu,
                null);

        // Lets the content view take focus so that it receives the key events handled by the
        // listener below.
        contentView.setFocusableInTouchMode(true);

        ButterKnife.bind(this, contentView);

        // Order matters: stroke comes first because the putt, sand and penalty limits derive from
        // mLastStroke, and putt comes before sand and penalty because both subtract mLastPutt. The
        // shared wheel listener is a field initializer, so it is already set when these methods
        // register it.
        initWheelStroke();
        initWheelPutt();
        initWheelFairway();
        initWheelSand();
        initWheelPenalty();

        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // The menu key closes an open popup and consumes the event; other keys pass
                // through.
                if ((keyCode == KeyEvent.KEYCODE_MENU) && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    result = true;
                }
                return result;
            }
        });

        // The final true makes the window focusable, which the menu-key handling needs.
        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // A transparent background drawable; the popup draws no backdrop of its own.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showDimBackground(false);

                if (mDataChanged) {
                    if (mListener != null && mHole != null) {
                        mHole.stroke = String.valueOf(mLastStroke);
                        mHole.putt = String.valueOf(mLastPutt);
                        // toPar is stroke minus par, for example stroke 5 at par 4 gives "1". With
                        // par 0 it equals the stroke.
                        mHole.toPar = String.valueOf(mLastStroke - mStandardPar);
                        mHole.fairway = mLastFairway;
                        mHole.sand = String.valueOf(mLastSand);
                        mHole.penalty = String.valueOf(mLastPenalty);

                        // The listener receives the same HoleBean instance that was passed in, now
                        // modified in place.
                        mListener.onHoleChanged(mHole);
                    }
                }

            }
        });
        // 0 turns off the window's show and dismiss animation.
        mPopupWindow.setAnimationStyle(0);
    }

    /**
     * Builds maxItem + 1 rows numbered 0 to maxItem and formatted as two digits; for example, 3
     * gives "00", "01", "02", "03". A wheel index therefore equals the count it shows, which lets
     * the handlers store indices directly as counts.
     */
    private List<IRecyclerItem> buildNumberList(int maxItem) {
        List<IRecyclerItem> items = new ArrayList<IRecyclerItem>();
        for (int i = 0; i <= maxItem; ++i) {
            FastRecyclerItem item = new FastRecyclerItem(0);
            item.setString(ScoreItem.ScoreField.SF_TITLE.name(),
                    String.format("%02d", i));
            items.add(item);
        }

        return items;
    }

    /**
     * A new stroke count changes every other numeric limit, so putt, sand and penalty are all
     * rebuilt. The order lets sand see the clamped putt, and penalty see the clamped putt and
     * sand.
     */
    private void onStrokeChanged(int newValue) {
        mLastStroke = newValue;

        mStrokeAdapter.setCurrentIndex(mLastStroke);

        updateWheelPutt();
        updateWheelSand();
        updateWheelPenalty();
    }

    /**
     * Putt feeds both the sand and penalty limits.
     */
    private void onPuttChanged(int newValue) {
        mLastPutt = newValue;

        mPuttAdapter.setCurrentIndex(mLastPutt);

        updateWheelSand();
        updateWheelPenalty();
    }

    /**
     * Stores the code such as "middle" rather than the localized title, because the code is what
     * the hole keeps and what getFairwayName maps.
     */
    private void onFairwayChanged(int newValue) {
        if (mFairwayList != null) {
            mLastFairway = mFairwayList.get(newValue).getString(ScoreItem.ScoreField.SF_VALUE.name());

            mFairwayAdapter.setCurrentIndex(newValue);
        }
    }

    /**
     * Sand only narrows penalty, so only that wheel is rebuilt; putt does not depend on sand.
     */
    private void onSandChanged(int newValue) {
        mLastSand = newValue;

        mSandAdapter.setCurrentIndex(mLastSand);

        updateWheelPenalty();
    }

    /**
     * Penalty only narrows sand, so only that wheel is rebuilt.
     */
    private void onPenaltyChanged(int newValue) {
        mLastPenalty = newValue;

        mPenaltyAdapter.setCurrentIndex(mLastPenalty);

        updateWheelSand();
    }

    private void initWheelStroke() {
        mWheelStroke.setVisibleItems(MAX_VISIBILE_COUNT);
        mWheelStroke.addChangingListener(mOnWheelChangedListener);

        updateWheelStroke();
    }

    /**
     * Stroke rows always run 0 to 99 and never depend on other wheels. The initial index is
     * mLastStroke.
     */
    private void updateWheelStroke() {
        mStrokeAdapter = new ScoreWheelAdapter(
                mContext,
                buildNumberList(mMaxStroke));
        mStrokeAdapter.setCurrentIndex(mLastStroke);

        mWheelStroke.setViewAdapter(mStrokeAdapter);
        mWheelStroke.setCurrentItem(mLastStroke);
    }

    private void initWheelPutt() {
        mWheelPutt.setVisibleItems(MAX_VISIBILE_COUNT);
        mWheelPutt.addChangingListener(mOnWheelChangedListener);

        updateWheelPutt();
    }

    /**
     * Putts are capped at one less than the stroke count, with a floor of 0; for example, stroke 4
     * allows 0 to 3.
     */
    private void updateWheelPutt() {
        mMaxPutt = Math.max(mLastStroke - 1, 0);
        // Zero putts with no sand and no penalty is treated as unset and becomes 2 each time this
        // runs, including after a stroke change.
        if ((mLastPutt <= 0) && (mLastSand <= 0) && (mLastPenalty <= 0)) {
            mLastPutt = DEFAULT_PUTT_COUNT;
        }

        // Clamping after the default matters: with stroke 2 the default of 2 becomes 1, and with
        // stroke 0 or 1 it becomes 0.
        mLastPutt = Math.min(mLastPutt, mMaxPutt);

        // A new adapter and number list are built on every rebuild, so the wheel always shows
        // exactly 0 to mMaxPutt.
        mPuttAdapter = new ScoreWheelAdapter(
                mContext,
                buildNumberList(mMaxPutt));
        mPuttAdapter.setCurrentIndex(mLastPutt);

        mWheelPutt.setViewAdapter(mPuttAdapter);
        mWheelPutt.setCurrentItem(mLastPutt);
    }

    private void initWheelFairway() {
        // 默认选中中间球道
        int currentFairway = 1;
        // The codes stored in the hole. Their order fixes the wheel index of each one.
        String[] fairways = new String[] {
                "left",
                "middle",
                "right"
        };

        mFairwayList = new ArrayList<IRecyclerItem>();

        for (int i = 0; i < fairways.length; ++i) {
            FastRecyclerItem item = new FastRecyclerItem(0);
            item.setString(ScoreItem.ScoreField.SF_TITLE.name(),
                    ScoreInputLayout.getFairwayName(mContext, fairways[i]));
            item.setString(ScoreItem.ScoreField.SF_VALUE.name(),
                    fairways[i]);

            mFairwayList.add(item);

            // A stored code selects its own row. An unrecognized code keeps the middle row
            // selected but is itself left unchanged in mLastFairway.
            if (CommonUtils.stringCompare(fairways[i], mLastFairway)) {
                currentFairway = i;
            }
        }

        // An empty fairway is replaced by the middle code, so a save writes that default instead
        // of an empty value.
        if (TextUtils.isEmpty(mLastFairway)) {
            mLastFairway = fairways[currentFairway];
        }

        mFairwayAdapter = new ScoreWheelAdapter(
                mContext,
                mFairwayList);
        mFairwayAdapter.setCurrentIndex(currentFairway);

        mWheelFairway.setViewAdapter(mFairwayAdapter);
        mWheelFairway.setCurrentItem(currentFairway);
        // Unlike the numeric wheels, the adapter and current item are set before the row count and
        // listener, and this wheel is never rebuilt afterwards.
        mWheelFairway.setVisibleItems(MAX_VISIBILE_COUNT);
        mWheelFairway.addChangingListener(mOnWheelChangedListener);
    }

    private void initWheelSand() {
        mWheelSand.setVisibleItems(MAX_VISIBILE_COUNT);
        mWheelSand.addChangingListener(mOnWheelChangedListener);
        updateWheelSand();
    }

    /**
     * Sand may use what is left of the strokes after putts and penalties, keeping one stroke
     * spare, with a floor of 0. For example, stroke 5, putt 2 and penalty 1 give a maximum of 1,
     * so a stored sand of 3 becomes 1.
     */
    private void updateWheelSand() {
        mMaxSand = Math.max(mLastStroke - mLastPutt - mLastPenalty - 1, 0);

        mLastSand = Math.min(mLastSand, mMaxSand);

        mSandAdapter = new ScoreWheelAdapter(
                mContext,
                buildNumberList(mMaxSand));
        mSandAdapter.setCurrentIndex(mLastSand);

        mWheelSand.setViewAdapter(mSandAdapter);
        mWheelSand.setCurrentItem(mLastSand);
    }

    private void initWheelPenalty() {
        mWheelPenalty.setVisibleItems(MAX_VISIBILE_COUNT);
        mWheelPenalty.addChangingListener(mOnWheelChangedListener);

        updateWheelPenalty();
    }

    /**
     * Same budget as sand, with sand subtracted instead of penalty. For example, stroke 6, putt 2
     * and sand 1 allow up to 2 penalties.
     */
    private void updateWheelPenalty() {
        mMaxPenalty = Math.max(mLastStroke - mLastPutt - mLastSand - 1, 0);

        mLastPenalty = Math.min(mLastPenalty, mMaxPenalty);

        mPenaltyAdapter = new ScoreWheelAdapter(
                mContext,
                buildNumberList(mMaxPenalty));
        mPenaltyAdapter.setCurrentIndex(mLastPenalty);

        mWheelPenalty.setViewAdapter(mPenaltyAdapter);
        mWheelPenalty.setCurrentItem(mLastPenalty);
    }

    /**
     * Animates the window alpha over 300 ms, from 1 to 0.5 when dimming and from 0.5 back to 1
     * otherwise.
     */
    public void showDimBackground(boolean dim) {
        ValueAnimator va = dim ? ValueAnimator.ofFloat(1f, 0.5f)
                : ValueAnimator.ofFloat(0.5f, 1f);
        va.setDuration(300);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                setBackgroundAlpha(alpha);
            }
        });
        va.start();
    }

    /**
     * Changes the whole Activity window's alpha. With a context that is not an Activity it does
     * nothing, so no dimming happens.
     */
    public void setBackgroundAlpha(float alpha) {
        if (mContext != null && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            WindowManager.LayoutParams lp = activity.getWindow()
                    .getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Dimming starts after the popup is shown; the dismiss listener reverses it.
     */
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        mPopupWindow.showAsDropDown(anchor,
                xoff,
                yoff);
        showDimBackground(true);
    }

    /**
     * The popup is placed by gravity with no offset inside parent's window.
     */
    public void showAtLocation(View parent, int gravity) {
        mPopupWindow.showAtLocation(parent,
                gravity,
                0,
                0);
        showDimBackground(true);
    }

    /**
     * Goes through PopupWindow.dismiss, which triggers the dismiss listener and therefore the
     * write-back of any changes.
     */
    public void dismiss(){
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private OnHoleChangedListener mListener;
    /**
     * One listener serves all five wheels and dispatches by view id. It ignores calls where the
     * index did not move, so only a real scroll marks the data as changed.
     */
    private OnWheelChangedListener mOnWheelChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(
                WheelView wheel,
                int oldValue,
                int newValue) {
            LogUtils.d("wheel=" + wheel.getId() + ",oldValue=" + oldValue + ",newValue=" + newValue);

            if (oldValue != newValue) {
                mDataChanged = true;

                switch (wheel.getId()) {
                    case R.id.wheelStroke:
                        onStrokeChanged(newValue);
                        break;
                    case R.id.wheelPutt:
                        onPuttChanged(newValue);
                        break;
                    case R.id.wheelFairway:
                        onFairwayChanged(newValue);
                        break;
                    case R.id.wheelSand:
                        onSandChanged(newValue);
                        break;
                    case R.id.wheelPenalty:
                        onPenaltyChanged(newValue);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public void setOnHoleChangedListener(OnHoleChangedListener listener) {
        mListener = listener;
    }

    /**
     * Called on dismiss with the edited hole, and only when at least one wheel actually changed.
     */
    public interface OnHoleChangedListener {
        void onHoleChanged(ScoreBeans.HoleBean hole);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }
}

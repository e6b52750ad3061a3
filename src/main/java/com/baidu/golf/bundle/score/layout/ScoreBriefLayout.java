/*
 * A compact score row that inflates its own child layout, binds three text views to it and fills
 * two of them from a recycler item. The to-par view shows the item's SF_HANDICAP field and the
 * gross-score view shows SF_GROSS_SCORE. Both values pass through ScoreInputLayout.transferText. A
 * click listener set on the row is also put on the comment view, so one handler serves both.
 */
package com.baidu.golf.bundle.score.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.golf.bundle.score.bean.ScoreItem;
import com.baidu.skeleton.widget.adapter.FastRecyclerHolder;
import com.baidu.skeleton.widget.adapter.IFastLayout;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

public class ScoreBriefLayout extends FrameLayout implements IFastLayout {

    @Bind (R.id.itemToPar)
    TextView mItemToPar;

    @Bind (R.id.itemGrossScore)
    TextView mItemGrossScore;

    @Bind (R.id.itemComment)
    TextView mItemComment;

    public ScoreBriefLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ScoreBriefLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScoreBriefLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * The layout must be inflated into this view before ButterKnife.bind, because the bind looks
     * up the inflated child ids and would fail on views that do not exist yet.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_score_brief, this);
        ButterKnife.bind(this);
    }

    /**
     * A null item leaves the previous texts in place, and mItemComment is never written here.
     */
    @Override public void updateData(FastRecyclerHolder holder, IRecyclerItem item) {
        if (item != null) {
            mItemToPar.setText(ScoreInputLayout.transferText(
                item.getString(ScoreItem.ScoreField.SF_HANDICAP.name())));
            mItemGrossScore.setText(ScoreInputLayout.transferText(
                item.getString(ScoreItem.ScoreField.SF_GROSS_SCORE.name())));
        }
    }

    /**
     * Taps on the comment view reach the same handler as taps on the row, and the handler can tell
     * them apart by the View argument it receives.
     */
    @Override public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        mItemComment.setOnClickListener(l);
    }
}

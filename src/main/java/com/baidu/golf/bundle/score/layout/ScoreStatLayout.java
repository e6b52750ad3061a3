/*
 * Shows one scoring record as a horizontal row of six text cells. Every constructor inflates
 * widget_score_stat into this view and binds the cells, so the fields are ready before updateData
 * is called. updateData then reads a ScoringBean from the item's tag and writes gross score, GIR,
 * putts, fairway hits, sand and penalty into cells one to six.
 */
package com.baidu.golf.bundle.score.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.golf.bundle.score.bean.ScoreBeans;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

public class ScoreStatLayout extends LinearLayout {
    public ScoreStatLayout(final Context context, final AttributeSet attrs,
            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ScoreStatLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScoreStatLayout(final Context context) {
        super(context);
        init(context);
    }

    private void init(final Context context) {
        // Inflating with this as the root attaches the cells as children, which must happen before
        // ButterKnife.bind can find them by id.
        LayoutInflater.from(context).inflate(R.layout.widget_score_stat, this);
        ButterKnife.bind(this);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * A null item, or a tag that is not a ScoringBean, leaves every cell showing its previous
     * text.
     */
    public void updateData(IRecyclerItem data) {
        if (data != null) {
            Object obj = data.getTag();
            if (obj != null && obj instanceof ScoreBeans.ScoringBean) {
                ScoreBeans.ScoringBean item = (ScoreBeans.ScoringBean) obj;
                mItemValue1.setText(ScoreInputLayout.transferText(item.grossScore));
                // GIR and fairway hits are shown as percentages: a value of 50 becomes 50%, while
                // null or empty shows a dash instead of a bare %.
                if (TextUtils.isEmpty(item.gir)) {
                    mItemValue2.setText("-");
                } else {
                    mItemValue2.setText(item.gir + "%");
                }
                mItemValue3.setText(ScoreInputLayout.transferText(item.putt));
                if (TextUtils.isEmpty(item.fairwayHits)) {
                    mItemValue4.setText("-");
                } else {
                    mItemValue4.setText(item.fairwayHits + "%");
                }
                mItemValue5.setText(ScoreInputLayout.transferText(item.sand));
                mItemValue6.setText(ScoreInputLayout.transferText(item.penalty));
            }
        }
    }

    @Bind(R.id.itemValue1)
    protected TextView mItemValue1;
    @Bind(R.id.itemValue2)
    protected TextView mItemValue2;
    @Bind(R.id.itemValue3)
    protected TextView mItemValue3;
    @Bind(R.id.itemValue4)
    protected TextView mItemValue4;
    @Bind(R.id.itemValue5)
    protected TextView mItemValue5;
    @Bind(R.id.itemValue6)
    protected TextView mItemValue6;

}

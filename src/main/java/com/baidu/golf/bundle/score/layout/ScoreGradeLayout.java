/*
 * A row of five counts, centred horizontally and inflated from its own layout. It is filled from a
 * ScoringBean carried as a recycler item's tag. updateData writes the bean's eagle, birdie, par,
 * bogey and doubleBogey fields into value views 1 to 5 in that order. Each value passes through
 * ScoreInputLayout.transferText before display.
 */
package com.baidu.golf.bundle.score.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.golf.bundle.score.bean.ScoreBeans;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

/**
 * @desc 
 *      老鹰：值1 | 小鸟：值2 | 标准杆：值3 |
 *      柏忌：值4 | 双柏忌：值5
 */
public class ScoreGradeLayout extends LinearLayout {

    @Bind(R.id.itemValue1) protected TextView mItemValue1;

    @Bind(R.id.itemValue2) protected TextView mItemValue2;

    @Bind(R.id.itemValue3) protected TextView mItemValue3;

    @Bind(R.id.itemValue4) protected TextView mItemValue4;

    @Bind(R.id.itemValue5) protected TextView mItemValue5;

    public ScoreGradeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ScoreGradeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScoreGradeLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Gravity is set after inflating and binding, and it centres the inflated children
     * horizontally inside this LinearLayout.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_score_grade, this);
        ButterKnife.bind(this);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * A null item, or a tag that is not a ScoringBean, changes nothing, so the old values stay on
     * screen when the view is reused.
     */
    public void updateData(IRecyclerItem item){
        if (item != null) {
            Object data = item.getTag();
            if (data != null && data instanceof ScoreBeans.ScoringBean) {
                ScoreBeans.ScoringBean stat = (ScoreBeans.ScoringBean) data;
                mItemValue1.setText(ScoreInputLayout.transferText(stat.eagle));
                mItemValue2.setText(ScoreInputLayout.transferText(stat.birdie));
                mItemValue3.setText(ScoreInputLayout.transferText(stat.par));
                mItemValue4.setText(ScoreInputLayout.transferText(stat.bogey));
                mItemValue5.setText(ScoreInputLayout.transferText(stat.doubleBogey));
            }
        }
    }
}

/*
 * A four-row hole table for one block of holes. It inflates four ScoreHoleLinearLayout rows and
 * feeds each the same HoleBean array and range. Rows 1 to 4 get type codes 0 to 3, which give hole
 * numbers, par, strokes and to-par. The first row's label is then replaced by the course name.
 */
package com.baidu.golf.bundle.score.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.golf.bundle.score.bean.ScoreBeans;
import com.baidu.golf.bundle.score.bean.ScoreItem;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

public class ScoreHolesLayout extends LinearLayout {

    @Bind(R.id.itemLinear1)
    ScoreHoleLinearLayout mItemLinear1;

    @Bind(R.id.itemLinear2)
    ScoreHoleLinearLayout mItemLinear2;

    @Bind(R.id.itemLinear3)
    ScoreHoleLinearLayout mItemLinear3;

    @Bind(R.id.itemLinear4)
    ScoreHoleLinearLayout mItemLinear4;

    public ScoreHolesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ScoreHolesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScoreHolesLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_score_holes, this);
        ButterKnife.bind(this);
    }

    public void updateData(IRecyclerItem item) {
        if (item != null) {
            Object tag = item.getTag();
            // start and end form a half-open index range into the array, for example 9 and 18 for
            // the second nine holes, and each row checks them against the array length.
            int start = item.getInt(ScoreItem.ScoreField.SF_START.name());
            int end = item.getInt(ScoreItem.ScoreField.SF_END.name());
            String course = item.getString(ScoreItem.ScoreField.SF_COURSE.name());

            // With no HoleBean array as the tag, the rows keep whatever they showed before.
            if (tag != null && tag instanceof ScoreBeans.HoleBean[]) {
                ScoreBeans.HoleBean[] data = (ScoreBeans.HoleBean[]) tag;

                // updateLabel must come after updateData on this row, because updateData sets the
                // type-0 title label and would otherwise overwrite the course name.
                mItemLinear1.updateData(data, start, end, 0);
                mItemLinear1.updateLabel(course);
                mItemLinear2.updateData(data, start, end, 1);
                mItemLinear3.updateData(data, start, end, 2);
                mItemLinear4.updateData(data, start, end, 3);
            }
        }
    }
}

/*
 * One row of a score table: a label view followed by nine equal-width text cells added in code.
 * updateData picks the row label from the type code and then fills one cell per hole in
 * data[start, end). Each cell gets either a two-digit position or the hole's text for that type.
 * For the strokes type, each cell is also coloured by the hole's to-par value. updateLabel can
 * overwrite the label afterwards, as ScoreHolesLayout does for its first row.
 */
package com.baidu.golf.bundle.score.layout;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.golf.bundle.score.bean.ScoreBeans;
import com.baidu.skeleton.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ScoreHoleLinearLayout extends LinearLayout {

    @Bind(R.id.itemLabel)
    TextView mItemLabel;

    /**
     * Holds the cells in display order, so cell k shows hole start + k. The null check in
     * initViewList keeps the list at nine cells.
     */
    private List<TextView> mTextList;

    public ScoreHoleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ScoreHoleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScoreHoleLinearLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_score_hole_linear, this);
        ButterKnife.bind(this);
        setOrientation(LinearLayout.HORIZONTAL);
        initViewList(context);
    }

    private void initViewList(Context context) {
        if (mTextList == null) {
            int height = context.getResources().getDimensionPixelSize(R.dimen.score_stat_item_height);
            // A width of 0 with weight 1 gives each cell an equal share of the leftover width, and
            // this one params object is reused for all nine cells.
            LayoutParams params = new LayoutParams(0, height, 1);
            mTextList = new ArrayList<>();
            // Callers must keep end - start at nine or less, because updateData reads cell i -
            // start from this list.
            for (int i = 0; i < 9; i++) {
                TextView textView = (TextView) LayoutInflater.from(context)
                        .inflate(R.layout.widget_score_hole_text, null);
                addView(textView, params);
                mTextList.add(textView);
            }
        }
    }

    /**
     * Sets the label text directly, so calling it after updateData replaces the label that
     * updateData picked.
     */
    public void updateLabel(String courseName) {
        mItemLabel.setText(courseName);
    }

    /*
    type: 0 洞号, 1 标准杆, 2 杆数, 3 差杆
     */
    public void updateData(ScoreBeans.HoleBean[] data, int start, int end, int type) {
        // Rejects empty data and ranges that run past the array. For example, start 9 and end 18
        // on an 18-hole array pass, but end 19 does not. When start >= end, the loop below fills
        // no cells.
        if (data == null || data.length <= 0 || start >= data.length || end > data.length) {
            return;
        }

        // An unknown type leaves resId at 0, so the label keeps its previous text while the cells
        // are still filled from getText(type).
        int resId = 0;
        switch (type) {
            case 0:
                resId = R.string.score_hole_text_title;
                break;
            case 1:
                resId = R.string.score_hole_text_par;
                break;
            case 2:
                resId = R.string.score_hole_text_strokes;
                break;
            case 3:
                resId = R.string.score_hole_text_to_par;
                break;
        }
        if (resId > 0) {
            mItemLabel.setText(resId);
        }

        for (int i = start; i < end; i++) {
            ScoreBeans.HoleBean holeData = data[i];
            TextView textView = mTextList.get(i - start);
            // Type 0 numbers holes by their position in the row, not by array index: with start 9,
            // the first cell shows "01", not "10".
            if (type == 0) {
                textView.setText(String.format("%02d", (i - start + 1)));
            } else {
                textView.setText(ScoreInputLayout.transferText(holeData.getText(type)));
            }

            // Only the strokes row is coloured, and the other rows keep their inflated colours.
            if (type == 2) {
                Resources resources = getContext().getResources();
                {
                    String strokes = holeData.getText(type);
                    // The colour follows the to-par text (getText(3)), not the strokes, and 0 is
                    // parseInt's fallback.
                    int diff = CommonUtils.parseInt(holeData.getText(3), 0);
                    if (diff > 0) {//高于标准杆
                        textView.setBackgroundColor(resources.getColor(R.color.text_color_5a));
                        textView.setTextColor(resources.getColor(R.color.white));
                    } else if (diff == 0) {//标准杆: 没有输入或者已输入
                        if (TextUtils.isEmpty(strokes)) {
                            textView.setBackgroundColor(resources.getColor(R.color.text_color_f7f7f7));
                            textView.setTextColor(resources.getColor(R.color.text_color_5a));
                        } else {
                            textView.setBackgroundColor(resources.getColor(R.color.text_color_a6));
                            textView.setTextColor(resources.getColor(R.color.white));
                        }
                    } else {//低于标准杆
                        textView.setBackgroundColor(resources.getColor(R.color.score_grade_eagle_color));
                        textView.setTextColor(resources.getColor(R.color.white));
                    }
                }
            }
        }
    }
}

/*
 * Shows one hole's score as a vertical column of text rows. Each constructor inflates the row
 * layout into itself and binds the rows. updateData then fills them from a HoleBean: the hole
 * title, a grade word derived from stroke against par, and the stroke, putt, fairway, sand and
 * penalty values, with "-" for anything empty or unplayed. The static getFairwayName and
 * transferText helpers are also used by ScorePopupMenu. Selection shrinks unselected columns so a
 * row of them reads like a gallery.
 */
package com.baidu.golf.bundle.score.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.golf.bundle.score.bean.ScoreBeans;
import com.baidu.skeleton.util.CommonUtils;

public class ScoreInputLayout extends LinearLayout {
    @Bind(R.id.scoreContainer)
    View mScoreContainer;
    @Bind(R.id.itemHole)
    protected TextView mItemHole;
    @Bind(R.id.itemName)
    protected TextView mItemName;
    @Bind(R.id.itemStroke)
    protected TextView mItemStroke;
    @Bind(R.id.itemPutt)
    protected TextView mItemPutt;
    @Bind(R.id.itemFairway)
    protected TextView mItemFairway;
    @Bind(R.id.itemSand)
    protected TextView mItemSand;
    @Bind(R.id.itemPenalty)
    protected TextView mItemPenalty;

    /**
     * Always true, so setSelected always applies the scale change.
     */
    private static final boolean USE_GALLERY_MODE = true;

    public ScoreInputLayout(Context context) {
        super(context);
        init(context);
    }

    public ScoreInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScoreInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor funnels here, so each instance inflates and binds exactly once.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_score_input,
                this);

        // Must follow the inflate, because the bound ids exist only in the inflated children.
        ButterKnife.bind(this);

        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
    }

    /**
     * A null hole leaves every row showing its previous text.
     */
    public void updateData(ScoreBeans.HoleBean hole) {
        if (hole != null) {
            // A non-empty title is wrapped in the format string; an empty one falls through to
            // transferText and shows "-".
            if (!TextUtils.isEmpty(hole.title)) {
                mItemHole.setText(getContext().getString(
                        R.string.score_input_title_format,
                        hole.title));
            } else {
                mItemHole.setText(transferText(hole.title));
            }
            mItemName.setText(transferText(getName(hole)));
            // An unparsable or missing stroke counts as 0, which marks the hole as unplayed.
            if (CommonUtils.parseInt(hole.stroke, 0) > 0) {
                mItemStroke.setText(transferText(hole.stroke));
                mItemPutt.setText(transferText(hole.putt));
                mItemFairway.setText(transferText(getFairwayName(getContext(), hole.fairway)));
                mItemSand.setText(transferText(hole.sand));
                mItemPenalty.setText(transferText(hole.penalty));
            } else {
                mItemStroke.setText("-");
                mItemPutt.setText("-");
                mItemFairway.setText("-");
                mItemSand.setText("-");
                mItemPenalty.setText("-");
            }
        }
    }

    /**
     * Maps only the three codes "left", "middle" and "right" to localized names. A null context,
     * an empty code or any other code returns null, which transferText shows as "-".
     */
    public static String getFairwayName(Context context, String fairway) {
        String fairwayName = null;
        if (context != null && !TextUtils.isEmpty(fairway)) {
            if ("left".equals(fairway)) {
                fairwayName = context.getString(R.string.score_fairway_left);
            } else if ("middle".equals(fairway)) {
                fairwayName = context.getString(R.string.score_fairway_middle);
            } else if ("right".equals(fairway)) {
                fairwayName = context.getString(R.string.score_fairway_right);
            }
        }
        return fairwayName;
    }

    /**
     * Null and empty strings both become "-"; any other string is returned unchanged.
     */
    public static String transferText(String source) {
        if (TextUtils.isEmpty(source)) {
            return "-";
        }

        return source;
    }

    /**
     * Returns a grade word for the hole, or null when none applies. Both stroke and par must parse
     * to positive numbers, otherwise the result is null.
     */
    private String getName(ScoreBeans.HoleBean hole) {
        String name = null;
        if (hole != null) {
            int stroke = CommonUtils.parseInt(hole.stroke, 0);
            int par = CommonUtils.parseInt(hole.par, 0);

            if (stroke > 0 && par > 0) {
                Context c = getContext();

                if (stroke == par) {
                    name = c.getString(R.string.score_grade_standard);
                } else if (stroke > par) {
                    // The number of strokes over par is prefixed to the bogey text; for example,
                    // stroke 6 at par 4 gives "2" followed by the bogey string.
                    name = (stroke - par)
                            + c.getString(R.string.score_grade_bogey);
                } else {
                    // Only 1, 2 or 3 under par get a word; 4 or more under leaves name null, shown
                    // as "-".
                    switch (par - stroke) {
                        case 1:
                            name = c.getString(R.string.score_grade_birdie);
                            break;
                        case 2:
                            name = c.getString(R.string.score_grade_eagle);
                            break;
                        case 3:
                            name = c
                                    .getString(R.string.score_grade_double_eagle);
                            break;
                        default:
                            break;
                    }
                }

                // Checked last so that a single stroke overrides any earlier grade; for example,
                // par 3 with stroke 1 first yields eagle and is then replaced.
                if (stroke == 1) {
                    name = c.getString(R.string.score_grade_one_stroke);
                }
            }
        }
        return name;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (USE_GALLERY_MODE) {
            // The selected column is drawn at full size and the others at 80 percent, scaled about
            // the view's pivot.
            float scale = selected ? 1.0f : 0.8f;
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }
}

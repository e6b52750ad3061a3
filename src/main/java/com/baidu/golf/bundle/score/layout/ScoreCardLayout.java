/*
 * A swipeable score-card row that inflates a SwipeRevealLayout holding a card container and a
 * delete action. It shows the club, date, to-par and gross score from a CardBean carried as the
 * item's tag. updateData also marks the row selected from the item's status field. Last, it stores
 * the item as the tag of the row and of its three active children. setOnClickListener spreads one
 * listener over those same views, so a click handler can read the item back from whichever view
 * was clicked.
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
import com.baidu.golf.bundle.score.bean.ScoreBeans;
import com.baidu.golf.bundle.score.bean.ScoreItem;
import com.baidu.skeleton.util.CommonUtils;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.baidu.skeleton.widget.swipe.SwipeRevealLayout;

/**
 * @desc 记分卡条目，可左滑删除
 *
 */
public class ScoreCardLayout extends FrameLayout {

    @Bind(R.id.swipeLayout)
    SwipeRevealLayout mSwipeRevealLayout;

    @Bind (R.id.cardContainer)
    View mCardContainer;
    @Bind(R.id.actionDelete)
    View mActionDelete;

    @Bind (R.id.itemTitle)
    TextView mItemTitle;
    @Bind (R.id.itemDate)
    TextView mItemDate;
    @Bind (R.id.itemToPar)
    TextView mItemToPar;
    @Bind (R.id.itemGrossScore)
    TextView mItemGrossScore;

    public ScoreCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ScoreCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScoreCardLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflation must come before binding, since ButterKnife.bind looks up the ids of the inflated
     * children.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_score_card, this);
        ButterKnife.bind(this);
    }

    public void updateData(IRecyclerItem item) {
        if (item != null) {
            Object tag = item.getTag();

            // The texts change only when the tag is a CardBean, and otherwise the previous texts
            // stay, which matters when the row is reused.
            if (tag != null && tag instanceof ScoreBeans.CardBean) {

                ScoreBeans.CardBean cardBean = (ScoreBeans.CardBean) tag;
                mItemTitle.setText(cardBean.club);
                mItemDate.setText(cardBean.date);
                mItemToPar.setText(cardBean.toPar);
                mItemGrossScore.setText(cardBean.grossScore);
            }
            // parseInt is given 0 as its fallback, and only a status that parses to 1 selects the
            // row: "1" selects it, while "2" or a missing field clears the selection.
            boolean selected = CommonUtils.parseInt(item.getString(
                ScoreItem.ScoreField.SF_STATUS.name()), 0) == 1;
            setSelected(selected);

            // The tag is stored after the texts and selection, so click handlers see the item that
            // is currently shown.
            setTag(item);
        }
    }

    /**
     * Mirrors the tag onto the swipe layout, the card and the delete action, so View.getTag inside
     * a listener returns the item whichever of them was tapped.
     */
    @Override public void setTag(Object tag) {
        super.setTag(tag);
        mSwipeRevealLayout.setTag(tag);
        mCardContainer.setTag(tag);
        mActionDelete.setTag(tag);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        mSwipeRevealLayout.setOnClickListener(l);
        mCardContainer.setOnClickListener(l);
        mActionDelete.setOnClickListener(l);
    }
}

/*
 * A swipeable card row in a recycler list that shows one footprint record: title, date, gross
 * score and a to-par value. Construction inflates the card layout into this frame and binds the
 * child views, and the recycler adapter then calls updateData for each item. A tag or click
 * listener set on the card is copied to the swipe layout, the card body and the delete action. One
 * listener can then handle all three and read the same item from whichever view was tapped.
 */
package com.baidu.golf.bundle.footprint.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.golf.bundle.footprint.bean.FootprintBeans;
import com.baidu.golf.bundle.score.layout.ScoreInputLayout;
import com.baidu.skeleton.widget.adapter.FastRecyclerHolder;
import com.baidu.skeleton.widget.adapter.IFastLayout;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.baidu.skeleton.widget.swipe.SwipeRevealLayout;

public class FootprintCardLayout extends FrameLayout implements IFastLayout {
    @Bind(R.id.swipeLayout)
    SwipeRevealLayout mSwipeRevealLayout;
    @Bind(R.id.cardContainer)
    View mCardContainer;
    @Bind(R.id.actionDelete)
    View mActionDelete;
    @Bind(R.id.itemTitle)
    TextView mItemTitle;
    @Bind(R.id.itemDate)
    TextView mItemDate;
    @Bind(R.id.itemToPar)
    TextView mItemToPar;
    @Bind(R.id.itemGrossScore)
    TextView mItemGrossScore;

    public FootprintCardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FootprintCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FootprintCardLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Every constructor ends here. The bound fields stay null until this runs, and setTag,
     * setOnClickListener and setLockDrag all dereference them.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_footprint_card, this);
        ButterKnife.bind(this);
    }

    public void setLockDrag(boolean lock) {
        mSwipeRevealLayout.setLockDrag(lock);
    }

    /**
     * Keeps the tag identical on the card and its three inner views, so a click on any of them
     * yields the same object from getTag.
     */
    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        mSwipeRevealLayout.setTag(tag);
        mCardContainer.setTag(tag);
        mActionDelete.setTag(tag);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        mSwipeRevealLayout.setOnClickListener(l);
        mCardContainer.setOnClickListener(l);
        mActionDelete.setOnClickListener(l);
    }

    @Override
    public void updateData(FastRecyclerHolder holder, IRecyclerItem item) {
        // A null item is ignored. The texts are rewritten only when the item's tag is a
        // FootprintBean; otherwise they keep what this recycled view showed before. The item
        // itself, not the bean, still becomes the tag of all four views, so click handlers receive
        // the IRecyclerItem.
        if (item != null) {
            Object tag = item.getTag();
            if (tag != null && tag instanceof FootprintBeans.FootprintBean) {
                FootprintBeans.FootprintBean bean = (FootprintBeans.FootprintBean) tag;

                mItemTitle.setText(bean.club);
                mItemDate.setText(bean.date);
                mItemGrossScore.setText(ScoreInputLayout.transferText(bean.grossScore));
                mItemToPar.setText(ScoreInputLayout.transferText(bean.handicap));
            }
            setTag(item);
        }
    }
}

/*
 * Feeds a wheel picker with item titles and enlarges the row at the chosen index. The constructor
 * fixes the row layout and two pixel text sizes. setCurrentIndex records the selection and fires a
 * data-changed event so rows can be rebuilt with the new sizes, and getCurrentItem returns the
 * item at that index.
 */
package com.baidu.golf.bundle.score.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.bundle.score.bean.ScoreItem;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.baidu.skeleton.widget.wheel.kankan.adapters.AbstractWheelTextAdapter;

import java.util.List;

public class ScoreWheelAdapter extends AbstractWheelTextAdapter {

    private List<IRecyclerItem> items;
    /**
     * -1 means nothing is chosen. No range check is made, so any index outside the list leaves
     * every row small and makes getCurrentItem return null.
     */
    private int mCurrentIndex = -1;
    private int mMainTextSize;
    private int mSubTextSize;

    public ScoreWheelAdapter(Context context, List<IRecyclerItem> items) {
        super(context);
        this.items = items;
        setItemResource(R.layout.item_score_popup_menu);
        mMainTextSize = context.getResources()
                .getDimensionPixelSize(R.dimen.item_text_22);
        mSubTextSize = context.getResources()
                .getDimensionPixelSize(R.dimen.item_text_14);
    }

    @Override
    public CharSequence getItemText(int index) {
        CharSequence text = null;
        // A lookup that is out of range or on a null list returns null text instead of throwing.
        if (items != null && index >= 0 && index < items.size()) {
            IRecyclerItem item = items.get(index);
            text = item.getString(ScoreItem.ScoreField.SF_TITLE.name());
        }
        return text;
    }

    @Override
    public int getItemsCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = super.getItem(index, convertView, parent);
        TextView textView = getTextView(view, itemTextResourceId);
        if (textView != null) {
            boolean selected = index == mCurrentIndex;
            textView.setSelected(selected);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the pixel sizes from the constructor are
            // used unscaled: the selected row gets the item_text_22 size and every other row the
            // item_text_14 size.
            textView.setTextSize(0, selected ? mMainTextSize : mSubTextSize);
        }
        return view;
    }

    public IRecyclerItem getCurrentItem() {
        IRecyclerItem item = null;
        if (items != null && mCurrentIndex >= 0 && mCurrentIndex < items.size()) {
            item = items.get(mCurrentIndex);
        }
        return item;
    }

    public void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
        notifyDataChangedEvent();
    }

}

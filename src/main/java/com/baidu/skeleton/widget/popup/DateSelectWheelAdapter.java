/*
 * Supplies zero-padded number labels to a wheel and draws the selected entry larger. Entries come
 * from the list built by the popup, stored under the SF_TITLE field name. mCurrentIndex marks the
 * selected entry, and setCurrentIndex triggers a redraw so the highlight follows the wheel.
 */
package com.baidu.skeleton.widget.popup;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.bundle.score.bean.ScoreItem;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.baidu.skeleton.widget.wheel.kankan.adapters.AbstractWheelTextAdapter;

import java.util.List;

public class DateSelectWheelAdapter extends AbstractWheelTextAdapter {
	private List<IRecyclerItem> items;
	private int mMainTextSize;
	private int mSubTextSize;
	/**
	 * -1 means no entry is highlighted until setCurrentIndex is called.
	 */
	private int mCurrentIndex = -1;
	
	public DateSelectWheelAdapter(Context context, List<IRecyclerItem> items) {
		super(context);
		this.items = items;
		
		setItemResource(R.layout.item_date_select_popup_text);
		mMainTextSize = context.getResources().getDimensionPixelSize(R.dimen.item_text_18);
		mSubTextSize = context.getResources().getDimensionPixelSize(R.dimen.item_text_14);
	}
	
	@Override
	public CharSequence getItemText(int index) {
		// Out-of-range indexes or a null list give null instead of throwing.
		if (items != null && index >= 0 && index < items.size()) {
			return items.get(index).getString(ScoreItem.ScoreField.SF_TITLE.name());
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items != null ? items.size() : 0;
	}
	
	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = super.getItem(index, convertView, parent);
		TextView txtTitle = getTextView(view, itemTextResourceId);
		if (txtTitle != null) {
			// Only the current index is marked selected and drawn at the 18 text size; every other
			// row uses the 14 size, set in pixels as read from resources.
			txtTitle.setSelected(index == mCurrentIndex);
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, index == mCurrentIndex ? mMainTextSize : mSubTextSize);
		}
		
		return view;
	}
	
	public IRecyclerItem getCurrentItem() {
		return (items != null &&  mCurrentIndex >= 0 && mCurrentIndex < items.size())? items.get(mCurrentIndex) : null;
	}
	
	public void setCurrentIndex(int index) {
		mCurrentIndex = index;
		notifyDataChangedEvent();
	}
}

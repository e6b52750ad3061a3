/*
 * Base list adapter that keeps items in a raw listData list and gives subclasses a context, a
 * LayoutInflater, a shared BitmapUtils and a PrettyTime. getCount, getItem and getItemId read only
 * listData, and addAll is the method here that both changes it and notifies observers.
 */
package com.baidu.golf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.baidu.golf.utils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public abstract class IBaseAdapter extends BaseAdapter {
	protected Context context;

	/**
	 * Public and untyped; edits made directly here, or through clearlist, are not followed by
	 * notifyDataSetChanged.
	 */
	public List listData = new ArrayList();
	public BitmapUtils bitmapUtils;
	protected PrettyTime mPrettyTime;
	protected View.OnClickListener mOnInnerClickListener;
	protected LayoutInflater inflater;
	
	public  IBaseAdapter(Context context) {
		this.context=context;
		// Built from the application context so it does not hold the caller's context.
		bitmapUtils = BitmapHelp.getBitmapUtils(context.getApplicationContext());
		mPrettyTime = new PrettyTime();
		inflater = LayoutInflater.from(context);
	}

	public void setOnClickListener(final View.OnClickListener onClickListener) {
		this.mOnInnerClickListener = onClickListener;
	}
	
	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		// Negative or out-of-range positions return null instead of throwing.
		return listData == null || position < 0 || position >= listData.size() ? null : listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change when items are inserted or removed.
		return position;
	}

	/**
	 * isClear true replaces the contents; false appends. A null list changes nothing and sends
	 * no notification.
	 */
	public void addAll(List list, boolean isClear) {
		if (null != list) {
			if (isClear) {
				listData.clear();
			}
			int count = listData.size();
			listData.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * Empties the list without notifying; the caller must call notifyDataSetChanged to refresh the
	 * view.
	 */
	public void clearlist() {
		if (null != listData) {
			listData.clear();
		}
	}
	
	public List getListData() {
		return listData;
	}
}

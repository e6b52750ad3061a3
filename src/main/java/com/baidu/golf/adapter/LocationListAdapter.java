/*
 * Lists LocationInfo entries as place choices. After setHasFirstLocation(true), row 0 uses a
 * title-only layout, and every other row shows the name plus city and district.
 */
package com.baidu.golf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.bean.LocationInfo;

public class LocationListAdapter extends IBaseAdapter{

	/**
	 * View type ids returned by getItemViewType: 0 for the leading location row, 1 for all others.
	 */
	private final int locationType=0;
	private final int commonType=1;
	private boolean hasHeaderLocation=false;
	private Context mContext;
		
	public LocationListAdapter(Context context) {
		super(context);
		mContext=context;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		
		LocationInfo info = (LocationInfo) getItem(position);
		if(getItemViewType(position)==commonType){
			// A new view is inflated on every call rather than reusing convertView.
			convertView=inflater.inflate(R.layout.item_location_common, null);
			TextView location_title=(TextView)convertView.findViewById(R.id.locaition_title);
			TextView locaiton_sub=(TextView)convertView.findViewById(R.id.location_subtitle);
			location_title.setText(info.name);
			// City and district are joined with no separator, e.g. "A" and "B" give "AB".
			locaiton_sub.setText(info.city+info.district);
		}else{
			convertView=inflater.inflate(R.layout.item_location_first, null);
			TextView location_firstItem=(TextView)convertView.findViewById(R.id.locaition_title);
			location_firstItem.setText(info.name);
		}

		return convertView;
	}
	/**
	 * Read by getItemViewType on every getView, so it should be set before the list is drawn or
	 * refreshed.
	 */
	public void setHasFirstLocation(boolean b){
		hasHeaderLocation=b;
	}

	@Override
	public int getItemViewType(int position) {
		if(hasHeaderLocation&&position==0){
			return locationType;
		}else{
			return commonType;
		}
	}
	
	private class ViewHolder {
		private TextView location_tiitle;
		private TextView location_subTitle;
		
		public ViewHolder(View convertView){
			try {
				location_tiitle=(TextView)convertView.findViewById(R.id.locaition_title);
				location_subTitle=(TextView)convertView.findViewById(R.id.location_subtitle);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}


}

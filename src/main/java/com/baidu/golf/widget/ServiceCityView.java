/*
 * An overlay that shows a list of city names and hides itself when it is touched. Selecting a row
 * hides the view and reports the row position through setOnSelectedCity. Callers fill the list
 * with addAllCity and register a listener with setOnSelectedListener.
 */
package com.baidu.golf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.golf.R;

public class ServiceCityView extends RelativeLayout implements View.OnClickListener {

	private Context mContext;
	
	private setOnSelectedCity selectedCity;

	private ListView cityListView ;
	
	private ArrayAdapter<String> cityAdapter;
	public ServiceCityView(Context context) {
		super(context);
		init(context);
	}

	public ServiceCityView(Context context,AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	
	
	public ServiceCityView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}
	
	
	private void init(Context context){
		mContext=context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View mPopView = inflater.inflate(R.layout.layout_home_service_city, null);
		cityListView =(ListView)mPopView.findViewById(R.id.home_service_city);
		
		// The inflated layout fills this view, so clicks on areas outside the list reach onClick
		// and close the overlay.
		addView(mPopView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		// onItemClickListener is a field initializer, which has already run by the time init
		// executes, so it is not null here.
		cityListView.setOnItemClickListener(onItemClickListener);
		this.setOnClickListener(this);
	}
	
	/**
	 * Each call replaces the whole adapter, so reported positions index into the array from the
	 * most recent call.
	 */
	public void addAllCity(String[] city){
		cityAdapter = new ArrayAdapter<String>(mContext,R.layout.item_city_arrayadapter,city);
		cityAdapter.notifyDataSetChanged();
		cityListView.setAdapter(cityAdapter);
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ServiceCityView.this.setVisibility(View.GONE);
			// The view is hidden even when no listener has been registered.
			if(selectedCity !=null)
				selectedCity.onSelectedCity(position);
		}
	};
	
	public interface setOnSelectedCity{
		
		public void onSelectedCity(int position);
		
	}
	
	public void setOnSelectedListener(setOnSelectedCity selectedCity){
		this.selectedCity=selectedCity;
	}

	@Override
	public void onClick(View v) {
		if (this.getVisibility()==View.VISIBLE) {
			this.setVisibility(View.GONE);
		}
		
	}
}

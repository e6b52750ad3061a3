/*
 * A date picker dialog built from three cyclic wheels for year, month and day. The constructor
 * fills the wheels from today's date and sizes the day wheel to the current month, taking leap
 * years into account. Change listeners on the year and month wheels swap the day adapter when
 * either changes. When the positive button is pressed, onClick turns the wheel indices back into a
 * calendar date and passes it to OnDateTimeSetListener.
 */
package com.baidu.golf.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.baidu.golf.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MyDateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
	
	private final static int DEFAULT_START_YEAR = 1920;
	private final static int DEFAULT_END_YEAR = 2016;
	
	/**
	 * The year wheel's index 0 maps to mStartYear, so year = mStartYear + index in both the year
	 * listener and onClick.
	 */
	private int mStartYear = DEFAULT_START_YEAR;
	private int mEndYear = DEFAULT_END_YEAR;
		
	private final OnDateTimeSetListener mCallBack;
	
	public interface OnDateTimeSetListener {
		void onDateTimeSet(int year, int month, int day);
	}
	
	private final Calendar mCalendar;

	/**
	 * Month numbers are 1-based strings, so a 0-based month index is looked up as
	 * String.valueOf(index + 1).
	 */
	String months_big[] = { "1", "3", "5", "7", "8", "10", "12" };
	String months_little[] = { "4", "6", "9", "11" };
	
	final List<String> list_big;
	final List<String> list_little;
	
	final WheelView wv_year;
	final WheelView wv_month;
	final WheelView wv_day;
	
	private int curr_year;
	private int curr_month;
	private int curr_day;
	
	public MyDateTimePickerDialog(Context context, int startYear, int endYear, OnDateTimeSetListener callBack) {
		super(context);
		
		mStartYear = startYear;
		mCalendar = Calendar.getInstance();
		
		// Calendar.MONTH is 0-based, so it can be used directly as the month wheel's index, with 0
		// meaning January.
		int currYear = mCalendar.get(Calendar.YEAR);
		int currMonth = mCalendar.get(Calendar.MONTH);
		int currDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		
		this.mCallBack = callBack;
		list_big = Arrays.asList(months_big);
		list_little = Arrays.asList(months_little);
		
		// Only the positive button routes to onClick; the negative button has no listener and just
		// closes the dialog.
		setButton("确定", this);
		setButton2("取消", (OnClickListener)null);
		
		Context dialogContext = context;
		LayoutInflater inflater = (LayoutInflater) dialogContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_time, null);
		
		final float density = context.getResources().getDisplayMetrics().scaledDensity;
		// The font size scales with the display, for example a scaledDensity of 2 gives 36.
		final int textSize = (int)(18 * density);
		
		wv_year = (WheelView) view.findViewById(com.baidu.golf.R.id.w_year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(startYear, endYear);
		wv_year.setAdapter(numericWheelAdapter1);
		wv_year.setCyclic(true);
		wv_year.setLabel("年");
		// For example, with a start year of 1920 in 2016 the wheel starts at index 96.
		wv_year.setCurrentItem(currYear - startYear);

		wv_month = (WheelView) view.findViewById(com.baidu.golf.R.id.w_month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1, 12);
		wv_month.setAdapter(numericWheelAdapter2);
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(currMonth);
		
		wv_day=(WheelView) view.findViewById(com.baidu.golf.R.id.w_day);
		wv_day.setCyclic(true);
		//判断大小月及是否闰年,用来确定"日"的数据   
		if(list_big.contains(String.valueOf(currMonth + 1))){
			wv_day.setAdapter(new NumericWheelAdapter(1,31));
		}else if(list_little.contains(String.valueOf(currMonth + 1))){
			wv_day.setAdapter(new NumericWheelAdapter(1,30));
		}else{
			// This is the Gregorian leap rule: 2016 and 2000 give 29 days, while 1900 is divisible
			// by 100 but not 400 and gives 28.
			if((currYear%4==0&&currYear%100!=0)||currYear%400==0)
				wv_day.setAdapter(new NumericWheelAdapter(1,29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1,28));
		}
		wv_day.setLabel("日");
		// Day items start at 1, so the index is the day minus 1.
		wv_day.setCurrentItem(currDay - 1);
		
		// 添加year监听
		OnWheelChangedListener changedlistener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The day count comes from the month wheel's current position combined with the
				// newly selected year, so only February's length depends on this listener.
				int year_num = mStartYear + newValue;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		// 添加month监听
		OnWheelChangedListener changedlistener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 判断大小月及是否闰年,用来确定"日"的数据
				int month_num = newValue + 1;
				// newValue is the new 0-based index, so 1 (February) falls through to the
				// leap-year check using the year wheel's current year.
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((wv_year.getCurrentItem() + startYear) % 4 == 0 && (wv_year
							.getCurrentItem() + startYear) % 100 != 0)
							|| (wv_year.getCurrentItem() + startYear) % 400 == 0) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
			}
		};
		wv_year.addChangingListener(changedlistener_year);
		wv_month.addChangingListener(changedlistener_month);
		
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;
				
		setView(view);
	}
	
	public MyDateTimePickerDialog(Context context, OnDateTimeSetListener callBack) {
		// The end year is pushed forward to the current year when the default is already past, so
		// today's year is always on the wheel.
		this(context, DEFAULT_START_YEAR, Math.max(DEFAULT_END_YEAR, Calendar.getInstance().get(Calendar.YEAR)), callBack);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// For example, indices 96, 0 and 14 with start year 1920 give 2016, 1 and 15.
		curr_year = wv_year.getCurrentItem() + mStartYear;
		curr_month = wv_month.getCurrentItem() + 1;
		curr_day = wv_day.getCurrentItem() + 1;
		if (mCallBack != null) 
			mCallBack.onDateTimeSet(curr_year, curr_month, curr_day);		
	}
	
	@Override
	public void show() {
		super.show();
	}
	
	/**
	 * Maps the display width in pixels to a font size by thresholds; for example, a width of 480
	 * returns 24 and a width of 600 returns 30.
	 */
	public static int adjustFontSize(WindowManager windowmanager) {
		int i = windowmanager.getDefaultDisplay().getWidth();
		windowmanager.getDefaultDisplay().getHeight();
		if (i <= 240)
			return 10;
		if (i <= 320)
			return 14;
		if (i <= 480)
			return 24;
		if (i <= 540)
			return 26;
		else
			return 30;
	}
}

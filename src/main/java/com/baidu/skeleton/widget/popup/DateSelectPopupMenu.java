/*
 * Shows year, month and day wheels inside the dimmed popup and reports the chosen date through
 * OnDateSelectListener. The constructor splits the given time and the current time into year,
 * zero-based month and day. It then builds the year, month and day wheels in that order, because
 * each wheel's range depends on the fields before it. mLastYear, mLastMonth and mLastDay hold the
 * selection. A wheel change updates them and rebuilds the later wheels, clamping the selection so
 * it does not pass today. Confirm turns the three fields into milliseconds, calls the listener and
 * dismisses.
 */
package com.baidu.skeleton.widget.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.golf.R;
import com.baidu.golf.bundle.score.bean.ScoreItem;
import com.baidu.skeleton.widget.adapter.FastRecyclerItem;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.baidu.skeleton.widget.wheel.kankan.OnWheelChangedListener;
import com.baidu.skeleton.widget.wheel.kankan.WheelView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateSelectPopupMenu extends AnyPopupMenu {
    private static final int MAX_VISIBILE_COUNT = 5;
    private static final int MAX_YEAR = 2050;
    private static final int MIN_YEAR = 1950;
    private static final int MAX_MONTH = 12;
    private static final int MIN_MONTH = 1;
    private static final int MIN_DAY = 1;
    
    @Bind(R.id.wheelYear) WheelView mWheelYear;
    @Bind(R.id.wheelMonth) WheelView mWheelMonth;
    @Bind(R.id.wheelDay) WheelView mWheelDay;
        
    /**
     * Selected date; mLastMonth is zero-based like Calendar.MONTH, so it doubles as the month
     * wheel index.
     */
    private int mLastYear;
    private int mLastMonth;
    private int mLastDay;
    /**
     * Today's date, fixed when the popup is built; it caps the year, month and day wheels.
     */
    private int mNowYear;
    private int mNowMonth;
    private int mNowDay;
    
    private View mPopupLayout;
    
    private DateSelectWheelAdapter mYearWheelAdapter;
    private DateSelectWheelAdapter mMonthWheelAdapter;
    private DateSelectWheelAdapter mDayWheelAdapter;
    
    public interface OnDateSelectListener {
    	public void onDateChanged(long time);
    }
    
    private OnDateSelectListener mOnDateSelectListener;
    public void setOnDateSelectListener(OnDateSelectListener listener) {
    	mOnDateSelectListener = listener;
    }
    
    /**
     * When true the wheels stop at today's date; otherwise years run to MAX_YEAR and months and
     * days cover the full calendar.
     */
    private static final boolean LESS_THAN_TODAY = true;
    
    @OnClick({R.id.actionConfirm, R.id.actionCancel})
    void onButtonClick(View view) {
        switch (view.getId()) {
        case R.id.actionCancel:
            dismiss();
            break;
        case R.id.actionConfirm:
        	onActionConfirm();
        	break;
        default:
            break;
        }
    }
    
    public DateSelectPopupMenu(Context context, long time) {
        super(context);
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        mLastYear = calendar.get(Calendar.YEAR);
        mLastMonth = calendar.get(Calendar.MONTH);
        mLastDay = calendar.get(Calendar.DAY_OF_MONTH);
	        
        calendar.setTimeInMillis(System.currentTimeMillis());
        mNowYear = calendar.get(Calendar.YEAR);
        mNowMonth = calendar.get(Calendar.MONTH);
        mNowDay = calendar.get(Calendar.DAY_OF_MONTH);
        
        LogUtils.d("mLastYear=" + mLastYear + ",mLastMonth=" + mLastMonth + ",mLastDay=" + mLastDay
        		+ ",mNowYear=" + mNowYear + ",mNowMonth=" + mNowMonth + ",mNowDay=" + mNowDay);
        
        initWheelYear();
        initWheelMonth();
        initWheelDay();
    }
    
    @Override
    protected View onCreateView(Context context) {
    	// Runs from the AnyPopupMenu constructor, before this class's field initializers. The
    	// bound wheel fields and mPopupLayout must keep having no initializer, or they would be
    	// reset after super returns.
    	mPopupLayout = LayoutInflater.from(context).inflate(R.layout.widget_date_select_popup_menu, null);
    	ButterKnife.bind(this, mPopupLayout);
    	return mPopupLayout;
    }

    @Override
    protected PopupWindow onCreatePopupWindow(View contentView) {
        return new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }
    
    private void onActionConfirm() {
    	if (mOnDateSelectListener != null) {
    		Calendar calendar = Calendar.getInstance();
    		// set keeps the hour, minute and second of the fresh Calendar, so the reported time is
    		// the chosen day at the current time of day.
    		calendar.set(mLastYear, mLastMonth, mLastDay);
    		mOnDateSelectListener.onDateChanged(calendar.getTimeInMillis());
    	}
    	dismiss();
    }
    
    private OnWheelChangedListener mOnWheelChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			LogUtils.d("wheel=" + wheel.getId() + ",oldValue=" + oldValue + ",newValue=" + newValue);
			// Equal values mean the wheel did not really move, so no field or wheel is rebuilt.
			if (oldValue != newValue) {
				switch(wheel.getId()) {
				case R.id.wheelYear: {
					onYearChanged(newValue);
					break;
				}
				
				case R.id.wheelMonth: {
					onMonthChanged(newValue);
					break;
				}
				
				case R.id.wheelDay: {
					onDayChanged(newValue);
	            	break;
				}
				
				default:
					break;
				}
			}
		}
	};
	
	private List<IRecyclerItem> buildNumberList(int min, int max) {
		List<IRecyclerItem> items = new ArrayList<IRecyclerItem>();
		for (int i = min; i <= max; i++) {
			IRecyclerItem item = new FastRecyclerItem(0);
			// Labels are zero-padded to two digits, so 5 shows as 05; years keep their four
			// digits.
			item.setString(ScoreItem.ScoreField.SF_TITLE.name(), String.format("%02d", i));
			items.add(item);
		}
		
		return items;
	}
	
	private void onYearChanged(int value) {
		// Year index 0 is MIN_YEAR, so index 60 means MIN_YEAR + 60. The month wheel is rebuilt
		// before the day wheel because the day count depends on the clamped month.
		mLastYear = MIN_YEAR + value;
		mYearWheelAdapter.setCurrentIndex(value);
		updateWheelMonth();
		updateWheelDay();
	}
	
	private void onMonthChanged(int value) {
		mLastMonth = value;
		mMonthWheelAdapter.setCurrentIndex(value);
		updateWheelDay();
	}
	
	private void onDayChanged(int value) {
		mLastDay = 1 + value;
		mDayWheelAdapter.setCurrentIndex(value);
	}
    
    private void initWheelYear() {
    	mWheelYear.setVisibleItems(MAX_VISIBILE_COUNT);
    	mWheelYear.addChangingListener(mOnWheelChangedListener);
        updateWheelYear();
    }
    
    private int getMaxYear() {
    	if (LESS_THAN_TODAY) {
    		return mNowYear;
    	}
    	else {
    		return MAX_YEAR;
    	}
    }
    
    private void updateWheelYear() {
    	int maxYear = getMaxYear();
    	
    	// A year past the limit is pulled back to it. With the limit 65 years above MIN_YEAR, the
    	// list holds indexes 0 to 65 and the wheel selects index 65, the last entry.
    	if (mLastYear > maxYear)
    		mLastYear = maxYear;
    	
    	int currentYear = mLastYear - MIN_YEAR;
        mYearWheelAdapter = new DateSelectWheelAdapter(mContext, buildNumberList(MIN_YEAR, maxYear));
        mYearWheelAdapter.setCurrentIndex(currentYear);
        mWheelYear.setViewAdapter(mYearWheelAdapter);
        mWheelYear.setCurrentItem(currentYear);
    }
    
    private void initWheelMonth() {
		mWheelMonth.setVisibleItems(MAX_VISIBILE_COUNT);
		mWheelMonth.addChangingListener(mOnWheelChangedListener);
        updateWheelMonth();
    }
    
    private int getMaxMonth() {
    	if (LESS_THAN_TODAY) {
    		// Returns a count of months: in the current year the list goes only up to today's
    		// month, so with mNowMonth 4 the wheel lists 01 to 05.
    		if (mLastYear == mNowYear) {
	    		return mNowMonth + 1;
	    	}
	    	else {
	    		return MAX_MONTH;
	    	}
    	}
    	else {
    		return MAX_MONTH;
    	}
    }
    
    private void updateWheelMonth() {
    	int maxMonth = getMaxMonth();
    	// maxMonth is a count while mLastMonth is zero-based, so with maxMonth 5 any month index
    	// of 5 or higher becomes 4.
    	if (mLastMonth >= maxMonth) {
    		mLastMonth = maxMonth - 1;
    	}
    	
    	int currentMonth = mLastMonth;
        mMonthWheelAdapter = new DateSelectWheelAdapter(mContext, buildNumberList(MIN_MONTH, maxMonth));
        mMonthWheelAdapter.setCurrentIndex(currentMonth);
        mWheelMonth.setViewAdapter(mMonthWheelAdapter);
        mWheelMonth.setCurrentItem(currentMonth);
    }
    
    private void initWheelDay() {
        mWheelDay.setVisibleItems(MAX_VISIBILE_COUNT);
        mWheelDay.addChangingListener(mOnWheelChangedListener);
        updateWheelDay();
    }
    
    private int getMaxDay() {
    	int maxDay = 0;
    	
    	if (LESS_THAN_TODAY) {
    		if (mLastYear == mNowYear
    			&& mLastMonth == mNowMonth) {
    			// For the current month the list stops at today's day.
    			maxDay = mNowDay;
    		}
    		else {
    			Calendar calendar = Calendar.getInstance();
    			// Day 1 is set so the calendar cannot roll into the next month before its length
    			// is read. For month index 1 in a leap year, getActualMaximum gives 29.
    			calendar.set(mLastYear, mLastMonth, 1);
    			maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    		}
    	}
    	else {
    		Calendar calendar = Calendar.getInstance();
			calendar.set(mLastYear, mLastMonth, 1);
			maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    	}
    	
    	return maxDay;
    }
    
    private void updateWheelDay() {
    	int maxDay = getMaxDay();
    	// A day beyond the new month's length is pulled back to the last day, so 31 becomes 30
    	// when switching to a 30-day month; the wheel index is the day minus 1.
    	if (mLastDay > maxDay) {
    		mLastDay = maxDay;
    	}
    	
    	int currentDay = mLastDay - MIN_DAY;
        mDayWheelAdapter = new DateSelectWheelAdapter(mContext, buildNumberList(MIN_DAY, maxDay));
        mDayWheelAdapter.setCurrentIndex(currentDay);
        mWheelDay.setViewAdapter(mDayWheelAdapter);
        mWheelDay.setCurrentItem(currentDay);
    }
}

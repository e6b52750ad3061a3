/*
 * A horizontal minus / number / plus counter built in code. A click reads the displayed number
 * through getCount and steps it by one within minuslimit and pluslimit. It then passes the result
 * to setCount(int), which enables or greys each button against the limits, reports unit_price
 * times the count to the listener, and writes the number back. The text view therefore holds the
 * current value. The public count field is written only by setCount(String) and read by the two
 * limit setters. Both limits start at 0, so setPlusLimit must raise the upper limit before plus
 * can step.
 */
package com.baidu.golf.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.utils.WindowParams;
import com.baidu.skeleton.util.CommonUtils;

@SuppressLint("ResourceAsColor")
public class CountAjusterView extends LinearLayout implements View.OnClickListener {
	/**
	 * onClick tells the two buttons apart by these ids.
	 */
	private final int leftId = 1;
	private final int rightId = 2;
	private final int contentId = 0;
	private TextView contentTxtView;
	private ImageView minusView;
	private ImageView plusView;
	public int count;
	
	private int pluslimit;
	private int minuslimit;

	public CountAjusterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CountAjusterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CountAjusterView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// The context is cast to Activity, so creating this view with any other context throws
		// ClassCastException.
		WindowParams.init((Activity)context);
		
		this.setBackgroundResource(R.drawable.btn_add_shi);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setOrientation(LinearLayout.HORIZONTAL);
		// Density is multiplied before truncating: at 1.5 the box is 175 by 30 pixels, at 3.0 it
		// is 351 by 60.
		this.setLayoutParams(new LinearLayout.LayoutParams((int)(WindowParams.dencity * 117), (int)(WindowParams.dencity * 20)));
		
		minusView = new ImageView(context);
		minusView.setId(leftId);
		minusView.setImageResource(R.drawable.icon_cut_hui);
		minusView.setClickable(true);
		// Zero width with weight 1 gives this child an equal share of the 117-dp width. The number
		// text reuses these same params, so the three children split the width in thirds.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int)WindowParams.dencity * 0,  LinearLayout.LayoutParams.MATCH_PARENT);
		params1.weight = 1;
		params1.setMargins(0, 0, 1, 0);
		params1.gravity = Gravity.CENTER;
		minusView.setLayoutParams(params1);
		minusView.setOnClickListener(this);

		contentTxtView = new TextView(context);	
		// getCount reads this text, so a new counter starts at 1.
		contentTxtView.setText("1");
		contentTxtView.setId(contentId);
		contentTxtView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params4.weight = 1;
		contentTxtView.setLayoutParams(params1);

		plusView = new ImageView(context);
		plusView.setId(rightId);
		plusView.setImageResource(R.drawable.icon_add);
		plusView.setClickable(true);
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams((int)WindowParams.dencity * 0, LinearLayout.LayoutParams.MATCH_PARENT);
		params5.weight = 1;
		params5.gravity = Gravity.CENTER;
		params5.setMargins(2,0,0,0);

		plusView.setLayoutParams(params5);
		plusView.setOnClickListener(this);

		addView(minusView);
		addView(contentTxtView);
		addView(plusView);
		
	}
	
	public void setCount(int counts){
		// For example, with limits 1 and 5, a count of 1 greys out minus while plus stays enabled,
		// and 5 does the reverse.
		if(counts > minuslimit){
			minusView.setEnabled(true);
			minusView.setImageResource(R.drawable.icon_cut_shi);
		}else{
			minusView.setEnabled(false);
			minusView.setImageResource(R.drawable.icon_cut_hui);
		}
		
		if(counts < pluslimit){
			plusView.setEnabled(true);
			plusView.setImageResource(R.drawable.icon_add);
		}else{
			plusView.setEnabled(false);
			plusView.setImageResource(R.drawable.icon_add_hui);
		}
		
		if(priceChangedListener != null){
			// unit_price stays 0 until setOnPriceListener derives it, so the price reported before
			// then is 0.
			float price = unit_price * (counts);
			priceChangedListener.priceChangedListener(price);
		}
		contentTxtView.setText(counts + "");
	}
	
	public void setMinusLimit(int countlimit){
		minuslimit = countlimit;
		
		// This compares against the count field, not the displayed number.
		if(count > minuslimit){
			minusView.setEnabled(true);
			minusView.setImageResource(R.drawable.icon_cut_shi);
		}else{
			minusView.setEnabled(false);
			minusView.setImageResource(R.drawable.icon_cut_hui);
		}
	}
	
	public void setPlusLimit(int countlimit){
		pluslimit = countlimit;
		
		if(count < pluslimit){
			plusView.setEnabled(true);
			plusView.setImageResource(R.drawable.icon_add);
		}else{
			plusView.setEnabled(false);
			plusView.setImageResource(R.drawable.icon_add_hui);
		}
	}
	
	public void setCount(String counts){
		
		try {
			// Text that is not a number only prints the stack trace, leaving count and the display
			// unchanged.
			count = Integer.parseInt(counts);
			setCount(count);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public int getCount(){
		int count = 0;
		
		String string = contentTxtView.getText().toString().trim();
		// Empty text counts as 1; otherwise the text is parsed with 0 passed as the default.
		if(TextUtils.isEmpty(string)){
			return 1;
		}
		try {
			count = CommonUtils.parseInt(string, 0);		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return count;
	}

	@Override
	public void onClick(View v) {
		int count;
		int id = v.getId();
		switch (id) {
		case leftId:
			count = getCount();
			// For example, with minuslimit 1, a display of 2 steps to 1, and a further click at 1
			// does nothing.
			if(count > minuslimit){
				setCount(count -1);
			}
			break;
		case rightId:
			count = getCount();
			if(count < pluslimit){
				setCount(count + 1);
			}
			break;
		}
	}
	
	private onPriceChangedListener priceChangedListener;
	float unit_price;
	
	public void setOnPriceListener(String price , String count ,onPriceChangedListener priceChangedListener){
		this.priceChangedListener = priceChangedListener;
		
		try {
			float counts = Float.valueOf(count);
			if(counts > 0){
				// Derives the unit price from a total and a quantity, e.g. "100" and "4" give 25.
				// A quantity of 0 or less keeps the previous unit price.
				unit_price = Float.valueOf(price) / counts;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Receives the total price, i.e. unit price times the new count.
	 */
	public interface onPriceChangedListener{
		public void priceChangedListener(float totalPrice);
	}

}

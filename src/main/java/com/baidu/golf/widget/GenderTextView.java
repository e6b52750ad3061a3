/*
 * A TextView that puts a gender icon to the right of its text, chosen by the codes "1" and "2",
 * with a gap loaded from resources. Each constructor calls init so the gap is ready before either
 * setter runs. The constructors all take an AttributeSet, so the view is meant to be inflated from
 * a layout.
 */
package com.baidu.golf.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.golf.R;

public class GenderTextView extends TextView {
    private int padding;

    @SuppressLint("NewApi")
    public GenderTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    
    public GenderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GenderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The gap is read once as pixels from the spacing_5 dimension.
     */
    public void init(Context context) {
        padding = (int) context.getResources().getDimension(R.dimen.spacing_5);
    }
    
    /**
     * A code other than "1" or "2" leaves any earlier icon in place. The text is set in every
     * case, and a null genderStr throws at equals.
     */
    public void setGenderText(String leftDrawableString, String genderStr) {
        setCompoundDrawablePadding(padding); //设置间距
        if(genderStr.equals("1")) {
            // The third argument is the right-hand drawable slot, so the icon follows the text.
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.center_gender_icon_man, 0);
        } else if(genderStr.equals("2")) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.center_gender_icon_woman, 0);
        } 
       setText(leftDrawableString);
    }
    
    /**
     * Applies the same codes as setGenderText, but with the center_gender icon set. Unknown codes
     * also keep the previous icon.
     */
    public void setCenterGenderText(String leftDrawableString, String genderStr) {
        setCompoundDrawablePadding(padding); //设置间距
        if(genderStr.equals("1")) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.center_gender_man, 0);
        } else if(genderStr.equals("2")) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.center_gender_woman, 0);
        }
        setText(leftDrawableString);
    }
}

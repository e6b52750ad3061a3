/*
 * Shows a full-width sheet pinned to the bottom of the screen that offers two gender choices and a
 * cancel option. The three click listeners are field initializers, so they already exist when the
 * constructor's call to setUpDialog attaches them to the inflated TextViews. Each click first
 * reports to the callback given to the constructor and then dismisses the dialog.
 */
package com.baidu.golf.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.golf.R;

public class CustomGenderDialog extends Dialog {
    private TextView manButton;
    private TextView womanButton;
    private TextView cancleButton;
    private onDialogClickListener dialogClickListener;
    
    /**
     * The man choice is reported as the string "1". GenderTextView reads the same code as man.
     */
    View.OnClickListener manListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View arg0) {
            // The callback is called without a null check, so the constructor must be given a
            // non-null listener.
            dialogClickListener.genderClickListener("1");
            dismiss();
        }    
    };
    
    View.OnClickListener womanListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View arg0) {
            // The woman choice is reported as "2", the code GenderTextView reads as woman.
            dialogClickListener.genderClickListener("2");
            dismiss();
        }
    };
    
    View.OnClickListener cancleClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View arg0) {
            dialogClickListener.cancleClickListerner();
            dismiss();
        }
    };

    public CustomGenderDialog(Context context, int theme, onDialogClickListener dialogClickListener) {
        super(context, theme);
        this.dialogClickListener = dialogClickListener;
        setUpDialog(context);
    }
    
    /**
     * Window attributes are set here in the constructor, before the dialog is shown.
     */
    private void setUpDialog(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_gender_view, null);
        Window dialogWindow = getWindow();
        // With the decor padding cleared, the white background and the MATCH_PARENT width reach
        // both screen edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // getAttributes returns the window's own params object. It is edited in place, and the
        // edits take effect only through setAttributes below.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setWindowAnimations(R.style.DialogAnimation);
        dialogWindow.setBackgroundDrawableResource(R.color.white);
        dialogWindow.setAttributes(lp);
        setContentView(contentView);
        
        manButton = (TextView) contentView.findViewById(R.id.man);
        womanButton = (TextView) contentView.findViewById(R.id.woman);
        // The layout must contain the ids man, woman and cancle, or the setOnClickListener calls
        // below throw.
        cancleButton = (TextView) contentView.findViewById(R.id.cancle);
        
        manButton.setOnClickListener(manListener);
        womanButton.setOnClickListener(womanListener);
        cancleButton.setOnClickListener(cancleClickListener);
    }
    
    public interface onDialogClickListener{
        void genderClickListener(String gender);
        void cancleClickListerner();
    }
}

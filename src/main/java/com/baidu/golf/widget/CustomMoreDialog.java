/*
 * Shows a bottom sheet with collect, delete-video and cancel actions and forwards each tap to an
 * onDialogClickListener. Each handler calls the callback, then dismisses, then records a
 * StatService event under a fixed id. The layout and the listeners are wired once in the
 * constructor. show(boolean) decides whether the delete action is visible before the dialog
 * appears.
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
import com.baidu.mobstat.StatService;

public class CustomMoreDialog extends Dialog {
    private TextView collectButton;
    private TextView cancleButton;
    private TextView deleteVideoButton;
    private onDialogClickListener dialogClickListener;
    
    /**
     * The callback runs before dismiss, so it still sees the dialog as showing. The event is
     * logged with the dialog's context after dismissal.
     */
    View.OnClickListener collectListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View arg0) {
            // The listener is used without a null check and must be supplied to the constructor.
            dialogClickListener.collectClickListener();
            dismiss();
            StatService.onEvent(getContext(), "100032", "100032");
        }    
    };
    
    
    
    View.OnClickListener deleteVideoListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            dialogClickListener.deleteVideoClickListener();
            dismiss();
            StatService.onEvent(getContext(), "100033", "100033");
        }
    };
    
    View.OnClickListener cancleClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View arg0) {
            dialogClickListener.cancleClickListerner();
            dismiss();
            StatService.onEvent(getContext(), "100034", "100034");
        }
    };

    public CustomMoreDialog(Context context, int theme, onDialogClickListener dialogClickListener) {
        super(context, theme);
        this.dialogClickListener = dialogClickListener;
        setUpDialog(context);
    }
    
    private void setUpDialog(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_collect_view, null);
        Window dialogWindow = getWindow();
        // Clearing the decor padding lets the full-width white sheet reach both screen edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setWindowAnimations(R.style.DialogAnimation);
        dialogWindow.setBackgroundDrawableResource(R.color.white);
        dialogWindow.setAttributes(lp);
        setContentView(contentView);
        
        collectButton = (TextView) contentView.findViewById(R.id.collect);
        deleteVideoButton = (TextView) contentView.findViewById(R.id.delete_video);
        cancleButton = (TextView) contentView.findViewById(R.id.cancle);
        
        collectButton.setOnClickListener(collectListener);
        deleteVideoButton.setOnClickListener(deleteVideoListener);
        cancleButton.setOnClickListener(cancleClickListener);
    }
    
    /**
     * The delete action is offered only when the caller marks the video as the user's own. The
     * plain show() inherited from Dialog leaves the button's current visibility unchanged.
     */
    public void show( boolean isOwnVideo) {
    	if( isOwnVideo ) {
    		deleteVideoButton.setVisibility(View.VISIBLE);
    	} else {
    		// GONE removes the button from the layout as well as hiding it, so the WRAP_CONTENT
    		// sheet becomes shorter by one row.
    		deleteVideoButton.setVisibility(View.GONE);
    	}
    	
    	super.show();
    }
    
    public interface onDialogClickListener{
        void collectClickListener();
        void deleteVideoClickListener();
        void cancleClickListerner();
    }
}

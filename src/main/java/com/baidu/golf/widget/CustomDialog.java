/*
 * A two-button dialog built from the dialog_base_view layout. Its buttons call the caller's
 * onClickListerner and then dismiss the dialog. Both constructors run setUpDialog, which wires the
 * clicks, sets the content and sizes the window. The title and the two button labels can be
 * changed afterwards, and hideButton removes the button row.
 */
package com.baidu.golf.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.utils.WindowParams;

public class CustomDialog extends Dialog {
    private TextView titleTextView;
    private TextView leftTextView;
    private TextView rightTextView;
    private View buttonContainer;
    private View buttonLine;
    private onClickListerner mOnClickListerner;
    
    public interface onClickListerner{
    	public void onClickLeft();
    	public void onClickRight();
    }

    public CustomDialog(Context context,onClickListerner l) {
        super(context);
        mOnClickListerner = l;
        setUpDialog(context);
    }

    public CustomDialog(Context context, int theme, onClickListerner l) {
        super(context, theme);
        mOnClickListerner = l;
        setUpDialog(context);
    }

    View.OnClickListener rightClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	// The callback runs before dismiss. The listener given to the constructor must be
        	// non-null by the time a button is clicked, otherwise this throws
        	// NullPointerException.
        	mOnClickListerner.onClickRight();
            dismiss();
        }
    };

    View.OnClickListener leftClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	mOnClickListerner.onClickLeft();
            dismiss();
        }
    };

    public void setUpDialog(Context context) {
        // The layout is inflated without a parent, so the root's own layout size does not size the
        // dialog; the window attributes set below decide it.
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_base_view, null);
        titleTextView = (TextView) root.findViewById(R.id.title);
        leftTextView = (TextView) root.findViewById(R.id.left_button);
        rightTextView = (TextView) root.findViewById(R.id.right_button);
        buttonLine = root.findViewById(R.id.buttonLine);
        buttonContainer = root.findViewById(R.id.buttonContainer);
        leftTextView.setOnClickListener(leftClickListener);
        rightTextView.setOnClickListener(rightClickListener);
        setContentView(root);
        // WindowParams.init needs an Activity. When the context is not one, the dialog's owner
        // activity is passed instead.
        WindowParams.init(context instanceof Activity ? (Activity) context : getOwnerActivity());
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // The width is 80% of WindowParams.width, truncated: 1080 gives 864 pixels. The height
        // follows the content.
        params.width = (int) (0.8 * WindowParams.width);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(params);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setLeftTitle(String title) {
        leftTextView.setText(title);
    }
    
    public void setRightTitle(String title) {
        rightTextView.setText(title);
    }

    // 隐藏按钮
    public void hideButton() {
        // findViewById returns null when the layout lacks an id, so each view is checked before it
        // is hidden.
        if (buttonContainer != null) {
            buttonContainer.setVisibility(View.GONE);
        }
        if (buttonLine != null) {
            buttonLine.setVisibility(View.GONE);
        }
    }

}

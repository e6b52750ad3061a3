/*
 * A title-less dialog with cancel and confirm buttons that stretches to the full window width.
 * Each button records which one was pressed in state and then dismisses the dialog, so callers
 * query isConfirm or isCancel afterwards, for example from a dismiss listener.
 */
package com.baidu.golf.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.golf.R;

public class RecommendImageAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * 0 until a button is pressed, then -1 for cancel or 1 for confirm; both queries return false
     * if the dialog closes another way.
     */
    private int state;

    public RecommendImageAlertDialog(Context context) {
        super(context);

        // Every constructor calls this before onCreate sets the content view, because a window
        // feature must be requested before content is added.
        setupDialog();
    }

    public RecommendImageAlertDialog(Context context, int theme) {
        super(context, theme);

        setupDialog();
    }

    protected RecommendImageAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

        setupDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_sapi_image_recommend_dialog);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        findViewById(R.id.sapi_image_recommend_dialog_btn_cancel).setOnClickListener(this);
        findViewById(R.id.sapi_image_recommend_dialog_btn_confirm).setOnClickListener(this);
    }

    private void setupDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sapi_image_recommend_dialog_btn_cancel:
                state = -1;
                dismiss();
                break;
            case R.id.sapi_image_recommend_dialog_btn_confirm:
                state = 1;
                dismiss();
                break;
        }
    }

    public boolean isConfirm() {
        return state == 1;
    }

    public boolean isCancel() {
        return state == -1;
    }
}

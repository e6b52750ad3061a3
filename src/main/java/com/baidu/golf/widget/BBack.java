/*
 * An image view that acts as a back button. The click listener set in init hides the soft
 * keyboard, then sends the hosting Activity a back press followed by finish, so the context must
 * be an Activity. The static listener keeps a second rule: pop one fragment back-stack entry when
 * more than one exists, otherwise finish.
 */
package com.baidu.golf.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

public class BBack extends ImageView {

    public BBack(Context context) {
        super(context);
        init();
    }

    public BBack(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * With one back-stack entry or none, the activity is finished instead of popping; an error
     * while reading the back stack also falls through to finish.
     */
    private static OnClickListener sOnClickListener = new OnClickListener() {

        @Override
        public final void onClick(View v) {
            Activity activity = (Activity) v.getContext();
            try {
                if (activity instanceof FragmentActivity) {
                    FragmentActivity fragmentActivity = (FragmentActivity) activity;
                    int num = fragmentActivity.getSupportFragmentManager()
                            .getBackStackEntryCount();
                    if (num > 1) {
                        fragmentActivity.getSupportFragmentManager()
                                .popBackStack();
                        return;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            activity.finish();
        }
    };

    private void init() {
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                InputMethodManager manager = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the clicked view's window token so the keyboard closes before the screen
                // goes away.
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                ((Activity) getContext()).onBackPressed();
                ((Activity) getContext()).finish();
            }
        });
    }
}

package com.baidu.golf.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.baidu.golf.R;

/**
 * 优惠码规则弹窗。The amount of the promo code is kept in the arguments, so the dialog shows the
 * same text after it is recreated.
 */
public class MyAlertDialogFragment extends DialogFragment {

    private static final String ARG_AMOUNT = "amount";

    /**
     * @param amount 优惠金额（元），例如 "300"
     */
    public static MyAlertDialogFragment newInstance(String amount) {
        MyAlertDialogFragment fragment = new MyAlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_AMOUNT, amount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String amount = getArguments() == null ? "" : getArguments().getString(ARG_AMOUNT);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.promo_code_rules_title)
                .setMessage(getString(R.string.promo_code_rules, amount))
                .setPositiveButton(R.string.promo_code_rules_ok, null)
                .create();
    }
}

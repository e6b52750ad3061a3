package com.baidu.golf.fragment;

/**
 * Order list of the orders to rate: PayFragment's list with status "2" (paid orders whose class is
 * over and not yet rated).
 */
public class EvaluateFragment extends PayFragment {

    public EvaluateFragment() {
        status = "2";
    }
}

/*
 * For users not signed in, shows the promo description with price "300" styled, and offers two
 * actions without any network call. Tapping more_detail opens the dialog built in init, and
 * tapping immediate moves to LoginActivity through goNext.
 */
package com.baidu.golf.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.golf.BaseFragment;
import com.baidu.golf.R;
import com.baidu.golf.passport.LoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PromCodeWithOutLoginFragment extends BaseFragment {
    @ViewInject(R.id.share_promo_code)
    TextView promo_code_txt;
    @ViewInject(R.id.invitation_count)
    TextView invitation_count_txt;
    @ViewInject(R.id.more_detail)
    TextView more_detail;
    /**
     * The dialog is built once in init, so every tap shows the same instance.
     */
    private MyAlertDialogFragment newFragment;

    @Override
    public void loadXml(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        disPlayView = inflater.inflate(R.layout.fragment_pc_promocode_withoutlogin, container, false);
        ViewUtils.inject(this, disPlayView);
    }

    @Override
    public void init() {
        newFragment = MyAlertDialogFragment.newInstance("300");
    }

    @Override
    public void setData() {
      setTextStyle("300");


    }



    /**
     * The price gets a 21 dip size span at its first occurrence, and 了解更多 through the end is
     * colored green_normal. code_describe must contain both the price and 了解更多, because setSpan
     * takes their indices directly.
     */
    public void setTextStyle(String price){
        String str = mContext.getResources().getString(R.string.code_describe, price);
        int[] position = new int[2];

        position[0] = str.indexOf(price);
        position[1] = str.indexOf("了解更多");


        SpannableStringBuilder style = new SpannableStringBuilder(str);

        style.setSpan(new AbsoluteSizeSpan(21, true), position[0], (position[0] + price.length()),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.green_normal)), position[1],
                str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        more_detail.setText(style);

    }


    @OnClick({R.id.more_detail,R.id.immediate})
    public void moreDetail(View view){

        switch (view.getId()){
            case R.id.more_detail:
                // The dialog instance from init is reused, and shown only when it is not up yet.
                if (!newFragment.isAdded())
                    newFragment.show(getFragmentManager(),"dialog");
                break;
            case R.id.immediate:
                // goNext, from BaseFragment, opens the login screen.
                goNext(LoginActivity.class);
                break;

        }

    }








    @Override
    public void onClick(int viewId) {

    }
}

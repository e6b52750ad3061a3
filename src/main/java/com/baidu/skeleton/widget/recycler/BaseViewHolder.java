/*
 * View holder base that binds its ButterKnife-annotated fields to views inside the item view when
 * constructed. The three-argument constructor also puts the given click and long-click listeners
 * on the whole item view, and setTag stores a value on that same view.
 */
package com.baidu.skeleton.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lidroid.xutils.util.LogUtils;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
    
    public BaseViewHolder(View itemView, View.OnClickListener onClickListener,
                          View.OnLongClickListener onLongClickListener) {
        super(itemView);

        // Bind failures are logged and rethrown so a holder is never left with unbound fields.
        try {
            ButterKnife.bind(this, itemView);
        } catch (Exception e) {
            LogUtils.e("", e);
            throw new RuntimeException(e);
        }
        itemView.setOnClickListener(onClickListener);
        itemView.setOnLongClickListener(onLongClickListener);
    }

    public void setTag(Object tag) {
        // The tag goes on itemView, the view the listeners are attached to, so a shared listener
        // can read it back from the View it receives.
        itemView.setTag(tag);
    }
}

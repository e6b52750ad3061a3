/*
 * Abstract RecyclerView adapter base that keeps the Context and optional click and long-click
 * listeners in protected fields for subclasses to use when they build holders. The adapter methods
 * here are empty placeholders, so a subclass such as DefaultRecyclerAdapter supplies the real
 * ones.
 */
package com.baidu.skeleton.widget.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseRecyclerAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    protected Context mContext;
    /**
     * Only stored here; a subclass can pass them to BaseViewHolder's three-argument constructor.
     */
    protected View.OnClickListener mOnClickListener;
    protected View.OnLongClickListener mOnLongClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        mOnLongClickListener = onLongClickListener;
    }

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null, and getItemCount returns 0, so nothing shows until a subclass overrides
        // both.
        return null;
    }

    @Override
    public void onBindViewHolder(T holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}

/*
 * Sample adapter that shows three fixed string resources, one per row. Its InsideViewHolder rows
 * receive the inherited mOnClickListener and mOnLongClickListener.
 */
package com.baidu.skeleton.sample;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.baidu.golf.R;
import com.baidu.skeleton.widget.recycler.BaseRecyclerAdapter;
import com.baidu.skeleton.widget.recycler.BaseViewHolder;

public class RecyclerAdapter
        extends BaseRecyclerAdapter<RecyclerAdapter.InsideViewHolder> {

    /**
     * Holds string resource ids, not text, and each row's position indexes this array.
     */
    private int[] mDataList;

    public RecyclerAdapter(Context context) {
        super(context);

        mDataList = new int[]{
                R.string.videoteach,
                R.string.mall,
                R.string.message
        };
    }

    @Override
    public int getItemCount() {
        return mDataList.length;
    }

    /**
     * There is no bounds check, so any position outside 0..2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getItem(int position) {

        return mDataList[position];
    }

    @Override
    public InsideViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {

        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout's params are applied.
        final View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_sample_recycler_item, paramViewGroup, false);

        return new InsideViewHolder(itemView, mOnClickListener, mOnLongClickListener);
    }

    @Override
    public void onBindViewHolder(InsideViewHolder holder, int position) {
        int psi = getItem(position);

        // setText(int) treats psi as a resource id, so position 1 shows R.string.mall. The same id
        // is then stored as the holder's tag.
        holder.itemText.setText(psi);

        holder.setTag(psi);

    }

    public static class InsideViewHolder extends BaseViewHolder {

        @Bind(R.id.itemText)
        public TextView itemText;

        public InsideViewHolder(View paramView) {
            super(paramView);
        }

        public InsideViewHolder(View paramView, View.OnClickListener paramOnClickListener, View.OnLongClickListener paramOnLongClickListener) {
            super(paramView, paramOnClickListener, paramOnLongClickListener);
        }
    }

}

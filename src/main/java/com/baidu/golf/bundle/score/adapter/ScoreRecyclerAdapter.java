/*
 * Drives a recycler list of score screens, mapping each item type from 0 to 15 to a row layout and
 * binding that row's fields from the item's string and boolean values. Field views are addressed
 * by each ScoreField's value() and item data by its name(), so one enum entry ties a view to its
 * data key. Type 5 rows are swipeable cards: their swipe listener is attached when the holder is
 * made, and a shared helper tracks their open state per item. Type 0 rows take one of two heights,
 * chosen by setUseItemMinHeight.
 */
package com.baidu.golf.bundle.score.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.golf.R;
import com.baidu.golf.bundle.score.bean.ScoreItem;
import com.baidu.golf.bundle.score.layout.ScoreBriefLayout;
import com.baidu.golf.bundle.score.layout.ScoreCardLayout;
import com.baidu.golf.bundle.score.layout.ScoreGradeLayout;
import com.baidu.golf.bundle.score.layout.ScoreHolesLayout;
import com.baidu.golf.bundle.score.layout.ScoreStatLayout;
import com.baidu.golf.bundle.score.layout.ScoreSummaryLayout;
import com.baidu.skeleton.widget.adapter.FastRecyclerAdapter;
import com.baidu.skeleton.widget.adapter.FastRecyclerHolder;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;
import com.baidu.skeleton.widget.swipe.SwipeRevealLayout;
import com.baidu.skeleton.widget.swipe.ViewBinderHelper;

public class ScoreRecyclerAdapter extends FastRecyclerAdapter<FastRecyclerHolder> {

    /**
     * Tracks swipe state for card rows, keyed by item.toString(); the constructor sets it to keep
     * only one row open.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    /**
     * Read only when a type 5 holder is created, so it must be set before the list first builds
     * those rows; holders already made keep the old listener.
     */
    private SwipeRevealLayout.SwipeListener mSwipeListener;

    /**
     * Pixel heights for type 0 rows, loaded once in the constructor; the flag chooses the minimum
     * height instead of the normal one.
     */
    private int mItemHeight = 0;
    private int mItemMinHeight = 0;
    private boolean mUseItemMinHeight = false;

    public ScoreRecyclerAdapter(Context context) {
        super(context);
        viewBinderHelper.setOpenOnlyOne(true);
        mItemHeight = context.getResources()
                .getDimensionPixelSize(R.dimen.score_init_list_item_height);
        mItemMinHeight = context.getResources()
                .getDimensionPixelSize(R.dimen.score_init_list_item_min_height);
    }

    public void setSwipeListener(SwipeRevealLayout.SwipeListener swipeListener) {
        this.mSwipeListener = swipeListener;
    }

    /**
     * Rebinds every row only when the flag actually changes, so passing the current value costs
     * nothing; type 0 rows then pick up the new height in onBindInnerViewHolder.
     */
    public void setUseItemMinHeight(boolean useItemMinHeight) {
        if (mUseItemMinHeight != useItemMinHeight) {
            mUseItemMinHeight = useItemMinHeight;
            this.notifyDataSetChanged();
        }
    }

    @Override
    protected FastRecyclerHolder onCreateInnerViewHolder(int viewType, View itemView) {
        FastRecyclerHolder holder = new FastRecyclerHolder(itemView, mOnClickListener,
                mOnLongClickListener);
        // A type 5 layout without a swipeLayout view is still accepted; it just gets no swipe
        // listener.
        if (viewType == 5) {
            SwipeRevealLayout swipeLayout = (SwipeRevealLayout) holder.getViewById(R.id.swipeLayout);
            if (swipeLayout != null) {
                swipeLayout.setSwipeListener(mSwipeListener);
            }
        }
        return holder;
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Starts from the base class id, so any type outside 0 to 15 keeps the default layout.
        int itemId = super.getLayoutId(viewType);
        // The layout chosen here must match the binding below: for types 4, 5, 7, 8, 9 and 15 the
        // row's root view has to be the matching custom layout, or the instanceof check skips the
        // update. Types 10 and 11 have layouts but no binding, so they show as inflated.
        switch (viewType) {
            case 0:
                itemId = R.layout.item_score_init;
                break;

            case 1:
                itemId = R.layout.item_score_normal_club;
                break;

            case 2:
                itemId = R.layout.item_score_search_club;
                break;

            case 3:
                itemId = R.layout.item_score_title;
                break;

            case 4:
                itemId = R.layout.item_score_summary;
                break;

            case 5:
                itemId = R.layout.item_score_info;
                break;

            case 6:
                itemId = R.layout.item_score_date;
                break;

            case 7:
                itemId = R.layout.item_score_grade;
                break;

            case 8:
                itemId = R.layout.item_score_holes;
                break;

            case 9:
                itemId = R.layout.item_score_stat;
                break;

            case 10:
                itemId = R.layout.item_score_interval;
                break;

            case 11:
                itemId = R.layout.item_score_search_clear;
                break;

            case 12:
                itemId = R.layout.item_score_search_no_keyword;
                break;

            case 13:
                itemId = R.layout.item_score_edit;
                break;

            case 14:
                itemId = R.layout.item_score_simple_club;
                break;

            case 15:
                itemId = R.layout.item_score_brief;
                break;

            default:
                break;
        }
        return itemId;
    }

    @Override
    protected void onBindInnerViewHolder(FastRecyclerHolder holder, IRecyclerItem item) {
        // Base binding runs first. The per-type work happens only when both holder and item are
        // present, and it ends by tagging the holder with its item.
        super.onBindInnerViewHolder(holder, item);
        if (holder != null && item != null) {
            boolean selected = false;
            switch (item.getType()) {
                case 0:
                    holder.setText(ScoreItem.ScoreField.SF_TITLE.value(),
                            item.getString(ScoreItem.ScoreField.SF_TITLE.name()));
                    holder.setText(ScoreItem.ScoreField.SF_VALUE.value(),
                            item.getString(ScoreItem.ScoreField.SF_VALUE.name()));
                    // Example: with the flag on, a type 0 row gets score_init_list_item_min_height
                    // in pixels; with it off, it gets score_init_list_item_height.
                    holder.setHeight(mUseItemMinHeight ? mItemMinHeight : mItemHeight);
                    break;

                case 1:
                    holder.setText(ScoreItem.ScoreField.SF_TITLE.value(),
                            item.getString(ScoreItem.ScoreField.SF_TITLE.name()));
                    holder.setText(ScoreItem.ScoreField.SF_VALUE.value(),
                            item.getString(ScoreItem.ScoreField.SF_VALUE.name()));
                    holder.setText(ScoreItem.ScoreField.SF_AREA.value(),
                            item.getString(ScoreItem.ScoreField.SF_AREA.name()));
                    holder.setText(ScoreItem.ScoreField.SF_HOLES.value(),
                            item.getString(ScoreItem.ScoreField.SF_HOLES.name()));
                    holder.setText(ScoreItem.ScoreField.SF_DISTANCE.value(),
                            item.getString(ScoreItem.ScoreField.SF_DISTANCE.name()));
                    // Image loading goes through mBitmapUtils, which this adapter inherits from
                    // its base class.
                    holder.setImage(ScoreItem.ScoreField.SF_IMAGE.value(),
                            item.getString(ScoreItem.ScoreField.SF_IMAGE.name()), mBitmapUtils);
                    break;

                case 14:
                    holder.setText(ScoreItem.ScoreField.SF_TITLE.value(),
                            item.getString(ScoreItem.ScoreField.SF_TITLE.name()));
                    holder.setImage(ScoreItem.ScoreField.SF_IMAGE.value(),
                            item.getString(ScoreItem.ScoreField.SF_IMAGE.name()), mBitmapUtils);
                    // Rows of types 14 and 2 show their checked mark only when the item's
                    // SF_CHECKED value is true; INVISIBLE keeps the mark's space, so the title
                    // does not shift when the selection changes.
                    selected = item.getBoolean(ScoreItem.ScoreField.SF_CHECKED.name());
                    holder.setViewVisibility2(ScoreItem.ScoreField.SF_CHECKED.value(),
                            selected ? View.VISIBLE : View.INVISIBLE);
                    break;

                case 2:
                    holder.setText(ScoreItem.ScoreField.SF_TITLE.value(),
                            item.getString(ScoreItem.ScoreField.SF_TITLE.name()));
                    holder.setImage(ScoreItem.ScoreField.SF_LOGO.value(),
                            item.getString(ScoreItem.ScoreField.SF_LOGO.name()), mBitmapUtils);
                    selected = item.getBoolean(ScoreItem.ScoreField.SF_CHECKED.name());
                    holder.setViewVisibility2(ScoreItem.ScoreField.SF_CHECKED.value(),
                            selected ? View.VISIBLE : View.INVISIBLE);
                    break;

                case 3:
                    holder.setText(ScoreItem.ScoreField.SF_TITLE.value(),
                            item.getString(ScoreItem.ScoreField.SF_TITLE.name()));
                    break;

                case 4:
                    // Summary, grade, holes, stat and brief rows hand all field filling to their
                    // own layout class.
                    if (holder.itemView != null && holder.itemView instanceof ScoreSummaryLayout) {
                        ((ScoreSummaryLayout) holder.itemView).updateData(item);
                    }
                    break;

                case 5:
                    if (holder.itemView != null && holder.itemView instanceof ScoreCardLayout) {
                        ((ScoreCardLayout) holder.itemView).updateData(item);
                        // Both helper calls key the row by item.toString(), so that string must be
                        // stable and distinct for each item; two items that print the same string
                        // would share one swipe state. closeLayout is requested for the key before
                        // the swipe layout is bound.
                        viewBinderHelper.closeLayout(item.toString());
                        viewBinderHelper.bind((SwipeRevealLayout) holder
                                .getViewById(R.id.swipeLayout), item.toString());
                    }
                    break;

                case 6:
                    holder.setText(ScoreItem.ScoreField.SF_TITLE.value(),
                            item.getString(ScoreItem.ScoreField.SF_TITLE.name()));
                    holder.setText(ScoreItem.ScoreField.SF_VALUE.value(),
                            item.getString(ScoreItem.ScoreField.SF_VALUE.name()));
                    break;

                case 7:
                    if (holder.itemView != null && holder.itemView instanceof ScoreGradeLayout) {
                        ((ScoreGradeLayout) holder.itemView).updateData(item);
                    }
                    break;

                case 8:
                    if (holder.itemView != null && holder.itemView instanceof ScoreHolesLayout) {
                        ((ScoreHolesLayout) holder.itemView).updateData(item);
                    }
                    break;

                case 9:
                    if (holder.itemView != null && holder.itemView instanceof ScoreStatLayout) {
                        ((ScoreStatLayout) holder.itemView).updateData(item);
                    }
                    break;

                case 12:
                    String keyword = item.getString(ScoreItem.ScoreField.SF_TITLE.name());
                    // TextUtils.isEmpty is true for null and empty strings alike, so either case
                    // shows the score_search_no_keyword text instead.
                    if (!TextUtils.isEmpty(keyword)) {
                        holder.setText(ScoreItem.ScoreField.SF_TITLE.value(), keyword);
                    } else {
                        holder.setText(ScoreItem.ScoreField.SF_TITLE.value(),
                                mContext.getString(R.string.score_search_no_keyword));
                    }
                    break;

                case 13:
                    // Only the actionEdit view of the edit row is wired, and it reuses the
                    // adapter's click listener.
                    holder.setViewClickListener(R.id.actionEdit, mOnClickListener);
                    break;

                case 15:
                    // Type 15 is the only delegated row that also receives the holder.
                    if (holder.itemView != null && holder.itemView instanceof ScoreBriefLayout) {
                        ((ScoreBriefLayout) holder.itemView).updateData(holder, item);
                    }
                    break;

                default:
                    break;
            }
            // Every bound item is stored as the holder's tag, so the item can be recovered from
            // the holder later.
            holder.setTag(item);
        }
    }

}

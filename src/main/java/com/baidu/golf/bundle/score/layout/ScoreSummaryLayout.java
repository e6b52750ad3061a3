/*
 * Shows a summary row of four values taken from a recycler item, plus a comment icon. Each
 * constructor inflates widget_score_summary and binds the views. updateData fetches handicap,
 * putts, GIR and FHR as strings keyed by ScoreField enum names and passes each to setSummaryData,
 * which picks the text and colour and shows or hides the percent label beside the GIR and FHR
 * cells. The row keeps the item as its tag, and one click listener serves both the row and the
 * comment icon.
 */
package com.baidu.golf.bundle.score.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.golf.bundle.score.bean.ScoreItem;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

public class ScoreSummaryLayout extends LinearLayout {
    public ScoreSummaryLayout(final Context context, final AttributeSet attrs,
            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ScoreSummaryLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScoreSummaryLayout(final Context context) {
        super(context);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_score_summary, this);
        ButterKnife.bind(this);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * A null item changes nothing, including the tag.
     */
    public void updateData(IRecyclerItem data) {
        if (data != null) {
            setSummaryData(mItemTitle, data.getString(ScoreItem.ScoreField.SF_HANDICAP.name()));
            setSummaryData(mItemTitle2, data.getString(ScoreItem.ScoreField.SF_PUTT.name()));
            setSummaryData(mItemTitle3, data.getString(ScoreItem.ScoreField.SF_GIR.name()));
            setSummaryData(mItemTitle4, data.getString(ScoreItem.ScoreField.SF_FHR.name()));
            setTag(data); // 记录传递过来得数据，用于外部在需要时使用
        }
    }

    /**
     * A non-empty value is shown in green; null or empty shows the score_no_data string in the
     * none colour. A null view is ignored.
     */
    private void setSummaryData(final TextView view, final String str) {
        if (view != null) {
            final Context context = getContext();
            if (!TextUtils.isEmpty(str)) {
                view.setText(str);
                view.setTextColor(context.getResources().getColor(R.color.score_green_color));
            } else {
                view.setText(context.getString(R.string.score_no_data));
                view.setTextColor(
                        context.getResources().getColor(R.color.score_none_text_color));
            }
            // Only the GIR and FHR cells have a companion percent label, chosen by the cell's id:
            // it is visible when the value is non-empty and gone otherwise.
            switch (view.getId()) {
                case R.id.itemTitle3:
                    mItemGirPercent.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
                    break;
                case R.id.itemTitle4:
                    mItemFhrPercent.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Bind(R.id.itemTitle)
    TextView mItemTitle;
    @Bind(R.id.itemTitle2)
    TextView mItemTitle2;
    @Bind(R.id.itemTitle3)
    TextView mItemTitle3;
    @Bind(R.id.itemTitle4)
    TextView mItemTitle4;
    @Bind(R.id.itemGirPercent)
    TextView mItemGirPercent;
    @Bind(R.id.itemFhrPercent)
    TextView mItemFhrPercent;
    @Bind(R.id.itemComment)
    ImageView mItemComment;

    /**
     * Both the row and the comment icon report to the same listener, which can tell them apart by
     * the View it receives.
     */
    @Override
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(l);
        mItemComment.setOnClickListener(l);
    }

}

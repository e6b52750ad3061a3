package com.baidu.golf.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.golf.R;

/**
 * A text that shows at most MAX_COLLAPSED_LINES lines, with a "展开"/"收起" toggle under it when
 * the text is longer. The children are looked up by R.id.expandable_text and R.id.expand_collapse;
 * when the layout gives none, plain TextViews are added.
 *
 * In a list the open state is kept per row position in a SparseBooleanArray owned by the adapter
 * (see setText(CharSequence, SparseBooleanArray, int)), so a recycled row shows the state of the
 * position it is bound to. A position not in the array is collapsed.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 3;

    private TextView mTextView;
    private TextView mToggleView;

    /**
     * Set by every setText. The next measure then checks whether the text needs the toggle.
     */
    private boolean mRelayout;
    private boolean mCollapsed = true;

    private SparseBooleanArray mCollapsedStatus;
    private int mPosition;

    public ExpandableTextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        findViews();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private void findViews() {
        mTextView = (TextView) findViewById(R.id.expandable_text);
        if (mTextView == null) {
            mTextView = new TextView(getContext());
            mTextView.setId(R.id.expandable_text);
            addView(mTextView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mToggleView = (TextView) findViewById(R.id.expand_collapse);
        if (mToggleView == null) {
            mToggleView = new TextView(getContext());
            mToggleView.setId(R.id.expand_collapse);
            mToggleView.setGravity(Gravity.RIGHT);
            mToggleView.setTextColor(getResources().getColor(R.color.green_normal));
            addView(mToggleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mTextView.setOnClickListener(this);
        mToggleView.setOnClickListener(this);
        updateToggleText();
    }

    @Override
    public void onClick(View view) {
        // Taps only count while the text is long enough to be folded.
        if (mToggleView.getVisibility() != View.VISIBLE) {
            return;
        }
        mCollapsed = !mCollapsed;
        if (mCollapsedStatus != null) {
            mCollapsedStatus.put(mPosition, mCollapsed);
        }
        updateToggleText();
        mTextView.setMaxLines(mCollapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mRelayout || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;

        // Measures the whole text first to learn its line count at this width.
        mToggleView.setVisibility(View.GONE);
        mTextView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mTextView.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        if (mCollapsed) {
            mTextView.setMaxLines(MAX_COLLAPSED_LINES);
        }
        mToggleView.setVisibility(View.VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updateToggleText() {
        mToggleView.setText(mCollapsed ? R.string.expandable_text_expand : R.string.expandable_text_collapse);
    }

    /**
     * Shows text with the open state remembered for position in collapsedStatus. The toggle
     * writes the new state back into the same array.
     */
    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        mCollapsed = collapsedStatus == null || collapsedStatus.get(position, true);
        updateToggleText();
        setText(text);
    }

    /**
     * An empty text hides the whole view.
     */
    public void setText(CharSequence text) {
        mRelayout = true;
        mTextView.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        requestLayout();
    }
}

/*
 * A label card with a title, sub text, an icon view and top and bottom lines. updateData copies a
 * CardEntity's title id, sub text or hint id and drawable id into the views and stores the entity
 * as the sub container's tag. Click listeners go to that container, so a handler can read the
 * entity back from the clicked view's tag.
 */
package com.baidu.skeleton.widget.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.baidu.golf.R;

public class CardLabel extends CardBaser {
    @Bind(R.id.titleText) protected TextView mTitleText;
    @Bind(R.id.subContainer) protected LinearLayout mSubContainer;
    @Bind(R.id.subTitle) protected TextView mSubTitle;
    @Bind(R.id.subDrawable) protected TextView mSubDrawable;
    @Bind(R.id.topLine) protected TextView mTopLine;
    @Bind(R.id.bottomLine) protected TextView mBottomLine;

    public CardLabel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CardLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CardLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardLabel(Context context) {
        super(context);
    }

    @Override
    protected int layoutId() {
        return R.layout.widget_card_label;
    }

    @Override
    public void updateData(Object obj) {
        if (obj != null && obj instanceof CardEntity) {
            CardEntity cardEntity = (CardEntity) obj;
            int titleId = cardEntity.getIntProp(CardEntity.ValueType.VT_TITLE_ID);
            // Only resource ids are read here; this card does not use the entity's string
            // properties.
            if (titleId > 0) {
                mTitleText.setText(titleId);
                mTitleText.setVisibility(View.VISIBLE);
            }
            int subId = cardEntity.getIntProp(CardEntity.ValueType.VT_SUB_ID);
            int subHintId = cardEntity.getIntProp(CardEntity.ValueType.VT_SUB_HINT_ID);
            if (subId > 0) {
                mSubTitle.setText(subId);
            }
            if (subHintId > 0) {
                mSubTitle.setHint(subHintId);
            }
            int drawableId = cardEntity.getIntProp(CardEntity.ValueType.VT_DRAWABLE_ID);
            if (drawableId > 0) {
                // The icon is applied as the background of a TextView, not as a compound drawable.
                mSubDrawable.setBackgroundResource(drawableId);
            }
            // The container is tagged rather than the card, because the container is the view a
            // click handler receives.
            mSubContainer.setTag(obj);
        }

    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Only the sub container reacts to clicks. The card's own View-level listener stays unset.
        mSubContainer.setOnClickListener(listener);
    }

    public void setTopLineVisibility(int visibility) {
        mTopLine.setVisibility(visibility);
    }

    public void setBottomLineVisibility(int visibility) {
        mBottomLine.setVisibility(visibility);
    }

    @Override
    public void updateContent(int bottomId, String bottomString) {
        mSubTitle.setText(bottomId);
    }

    @Override
    public String getContent(int index) {
        // The index is not used. The displayed sub text is returned, as a string that is never
        // null.
        return mSubTitle.getText().toString();
    }
}

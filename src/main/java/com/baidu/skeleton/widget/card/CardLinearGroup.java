/*
 * A card that stacks child cards vertically between a header label and a footer label. updateList
 * turns each CardEntity into a card view chosen by its CardType and adds it to the container in
 * list order. The listener passed to setOnClickListener is stored and applied both to existing
 * children and to cards built later.
 */
package com.baidu.skeleton.widget.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.baidu.golf.R;

import java.util.List;

/**
 * LinearLayout实现的CardGroup
 *
 */
public class CardLinearGroup extends CardBaser {
    @Bind(R.id.header) protected CardLabel mHeader;
    @Bind(R.id.container) protected LinearLayout mContainer;
    @Bind(R.id.footer) protected CardLabel mFooter;

    protected OnClickListener mOnOuterClickListener;
    protected List<CardEntity> mEntityList;

    public CardLinearGroup(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CardLinearGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CardLinearGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardLinearGroup(Context context) {
        super(context);
    }

    @Override
    protected int layoutId() {
        return R.layout.widget_card_linear_group;
    }

    public void setHeaderVisibility(int visibility) {
        mHeader.setVisibility(visibility);
    }

    public void setFooterVisibility(int visibility) {
        mFooter.setVisibility(visibility);
    }

    @Override
    public List<?> getList() {
        return mEntityList;
    }

    @Override
    public void updateList(List<?> list) {
        // The list is kept as given and returned by getList, and its elements must be CardEntity.
        // Old children are removed first, so a null or empty list leaves the container empty.
        mEntityList = (List<CardEntity>) list;
        mContainer.removeAllViews();
        if (mEntityList == null || mEntityList.size() <= 0) {
            return;
        }
        Context context = getContext();
        for (int i = 0; i < mEntityList.size(); i++) {
            CardBaser cardBaser = null;
            CardEntity cardEntity = mEntityList.get(i);
            // For example, [CT_LABEL, CT_EDIT] produces a CardLabel followed by a CardEdit. If no
            // card is created for an entity, that entity adds no view.
            switch (cardEntity.getCardType()) {
                case CT_EDIT:
                    cardBaser = new CardEdit(context);
                    break;
                case CT_LABEL:
                    cardBaser = new CardLabel(context);
                    break;
                case CT_RICH_EDIT:
                    cardBaser = new CardRichEdit(context);
                    break;
                default:
                    break;
            }
            if (cardBaser != null) {
                // Each entity is linked to its card, used to fill it, given the stored listener
                // and set as the card's tag. For a CardLabel the listener goes to its sub
                // container, whose tag is also the entity.
                cardEntity.setCardBaser(cardBaser);
                cardBaser.updateData(cardEntity);
                cardBaser.setOnClickListener(mOnOuterClickListener);
                cardBaser.setTag(cardEntity);
                mContainer.addView(cardBaser);
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Stored so that updateList can apply it to cards created after this call.
        mOnOuterClickListener = listener;
        if (mContainer != null) {
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                mContainer.getChildAt(i).setOnClickListener(listener);
            }
        }
    }
}

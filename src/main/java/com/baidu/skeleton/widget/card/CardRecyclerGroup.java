/*
 * A card that shows a RecyclerView between a header label and a footer label. During construction
 * it reads a title resource from its XML attributes and, when one is given, fills the header and
 * makes it visible. The RecyclerView is exposed through getRecyclerView and is not configured
 * here.
 */
package com.baidu.skeleton.widget.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import butterknife.Bind;

import com.baidu.golf.R;

public class CardRecyclerGroup extends CardBaser {
    @Bind(R.id.header) protected CardLabel mHeader;
    @Bind(R.id.footer) protected CardLabel mFooter;
    @Bind(R.id.recycler) protected RecyclerView mRecycler;

    public CardRecyclerGroup(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CardRecyclerGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CardRecyclerGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardRecyclerGroup(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        // This must come first, because mHeader is only bound once the superclass has inflated and
        // bound the layout.
        super.init(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CardStyle);
        // Reads the first attribute of the CardStyle styleable. A result of 0 means no resource
        // was given, and the header is then left as the layout defines it.
        int id = a.getResourceId(0, 0);
        if (id > 0) {
            // A label entity with only a title id; its other ids are 0, so CardLabel ignores them.
            CardEntity cardEntity = new CardEntity(CardEntity.CardType.CT_LABEL, id, 0, 0, 0);
            mHeader.updateData(cardEntity);
            setHeaderVisibility(View.VISIBLE);
        }
        // The TypedArray has to be recycled after use.
        a.recycle();
    }

    @Override
    protected int layoutId() {
        return R.layout.widget_card_recycler_group;
    }

    public void setHeaderVisibility(int visibility) {
        mHeader.setVisibility(visibility);
    }

    public void setFooterVisibility(int visibility) {
        mFooter.setVisibility(visibility);
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

}

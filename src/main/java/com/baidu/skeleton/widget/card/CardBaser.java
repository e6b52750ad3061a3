/*
 * Base view for the form cards: every constructor ends in init, which inflates the subclass's
 * layout from layoutId() into this FrameLayout and binds its annotated view fields with
 * ButterKnife. Subclasses then fill themselves through updateData or updateList and expose values
 * through getContent or getList. The defaults here do nothing or return null.
 */
package com.baidu.skeleton.widget.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import java.util.List;

public abstract class CardBaser extends FrameLayout {

    public final static int DATA_NONE = 0;

    @TargetApi(21)
    public CardBaser(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public CardBaser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CardBaser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CardBaser(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * 根据cardType生成布局，初始化各种布局
     */
    protected void init(Context context, AttributeSet attrs) {
        // This runs inside the superclass constructor, before any subclass field initializer, so
        // layoutId() must not read instance fields. Passing this as root attaches the inflated
        // views directly to the card.
        LayoutInflater.from(context).inflate(layoutId(), this);
        // Binding has to follow inflation because the views are looked up among the children just
        // added. Overrides of init must call super.init before they touch a bound field.
        ButterKnife.bind(this);
    }

    /**
     * 根据cardType生成布局，初始化各种布局
     */
    protected abstract int layoutId();

    /**
     * 根据cardEntity的数据，更新界面显示
     */
    public void updateData(Object obj) {
    }

    /**
     * 返回list数据
     */
    public List<?> getList() {
        return null;
    }

    /**
     * 更新list数据
     */
    public void updateList(List<?> list) {
    }

    /**
     * 根据内容对topContent或者bottomContent进行更新
     */
    public void updateContent(int bottomId, String bottomString) {
    }

    /**
     * 返回指定index的内容
     */
    public String getContent(int index) {
        return null;
    }

    /**
     * 对数据的完整性判断，默认为正确（恒返回0）
     */
    public int isDataValidated() {
        return DATA_NONE;
    }
}

/*
 * Data holder for one card. Its CardType picks which card view a group builds, and its properties
 * live in a Bundle keyed by ValueType names, which the cards' updateData reads through getIntProp
 * and getStringProp. The entity also keeps a free tag and a link to the card view built for it.
 */
package com.baidu.skeleton.widget.card;

import android.os.Bundle;

import com.baidu.skeleton.util.BundleHelper;

public class CardEntity {

    public enum CardType {
        CT_LABEL,
        CT_EDIT,
        CT_RICH_EDIT,
    }

    public enum ValueType {
        VT_TITLE_ID, // 标题的文字资源
        VT_SUB_ID, // 内容的文字资源
        VT_SUB_HINT_ID, // 提示文字资源
        VT_DRAWABLE_ID, // 按钮图标
        VT_MAX_NUMBER, // max number for input
        VT_INPUT_TYPE, // InputType

        VT_TITLE_TEXT, // 标题的文字内容
        VT_SUB_TEXT, // 内容的文字
        VT_SUB_HINT_TEXT, // 提示文字

        VT_DATA, // 其他数据
    }

    /**
     * Keys are ValueType.name() strings, so renaming a constant changes its key, and a value
     * stored under the old name is no longer found.
     */
    private Bundle mBundle;
    private CardType mCardType;
    private Object mTag;
    private CardBaser mCardBaser;

    public CardEntity(CardType cardType) {
        mCardType = cardType;
        mBundle = new Bundle();
    }

    /**
     * All four ints are written, so unused ones should be passed as 0, which the cards treat as
     * absent.
     */
    public CardEntity(CardType cardType, int titleId, int subId,
            int hintId, int drawableId) {
        mCardType = cardType;
        mBundle = new BundleHelper()
                .putInt(ValueType.VT_TITLE_ID.name(), titleId)
                .putInt(ValueType.VT_SUB_ID.name(), subId)
                .putInt(ValueType.VT_SUB_HINT_ID.name(), hintId)
                .putInt(ValueType.VT_DRAWABLE_ID.name(), drawableId)
                .build();
    }

    public CardEntity(CardType cardType, String titleString, String subString,
            String hintString) {
        mCardType = cardType;
        mBundle = new BundleHelper()
                .putString(ValueType.VT_TITLE_TEXT.name(), titleString)
                .putString(ValueType.VT_SUB_TEXT.name(), subString)
                .putString(ValueType.VT_SUB_HINT_TEXT.name(), hintString)
                .build();
    }

    public void setTag(Object obj) {
        mTag = obj;
    }

    public Object getTag() {
        return mTag;
    }

    public CardBaser getCardBaser() {
        return mCardBaser;
    }

    public void setCardBaser(CardBaser cardBaser) {
        mCardBaser = cardBaser;
    }

    public CardType getCardType() {
        return mCardType;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public int getIntProp(ValueType type) {
        // Bundle.getInt returns 0 for a missing key and getString returns null, so an unset
        // property reads as 0 or null.
        return mBundle.getInt(type.name());
    }

    public String getStringProp(ValueType type) {
        return mBundle.getString(type.name());
    }

    public void setIntProp(ValueType type, int value) {
        mBundle.putInt(type.name(), value);
    }

    public void setStringProp(ValueType type, String value) {
        mBundle.putString(type.name(), value);
    }
}

/*
 * An editable card with a title, a text field, a word counter and optional top and bottom lines.
 * updateData copies a CardEntity's title, text, hint, input type and maximum length into the
 * views. setMaxWordNumber installs a length filter and turns the counter on, and a text watcher
 * refreshes the counter after each edit. getContent reads back the trimmed text.
 */
package com.baidu.skeleton.widget.card;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;

import com.baidu.golf.R;

public class CardEdit extends CardBaser {
    @Bind(R.id.titleText) protected TextView mTitleText;
    @Bind(R.id.editText) protected EditText mEditText;
    @Bind(R.id.numberText) protected TextView mNumberText;
    @Bind(R.id.topLine) protected TextView mTopLine;
    @Bind(R.id.bottomLine) protected TextView mBottomLine;
    @BindString(R.string.card_number_text_format) String mNumberFormat;

    /**
     * These initializers run after CardBaser's constructor has already bound the views in init.
     * The bound fields therefore carry no initializers, because one would overwrite the value
     * assigned during that constructor.
     */
    private int mMaxWordNumber = 0;
    private boolean mShowMaxNumber = false;

    public CardEdit(Context context) {
        super(context);
    }

    public CardEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CardEdit(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        ButterKnife.bind(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.widget_card_edit;
    }

    @Override
    public void updateData(Object obj) {
        if (obj != null && obj instanceof CardEntity) {
            CardEntity cardEntity = (CardEntity) obj;
            // Missing keys read as 0 or null from the entity's Bundle, and the > 0 and isEmpty
            // checks treat those as not set. The title is only ever made visible here, never
            // hidden.
            int titleId = cardEntity.getIntProp(CardEntity.ValueType.VT_TITLE_ID);
            if (titleId > 0) {
                mTitleText.setText(titleId);
                mTitleText.setVisibility(View.VISIBLE);
            }
            String titleText = cardEntity.getStringProp(CardEntity.ValueType.VT_TITLE_TEXT);
            if (!TextUtils.isEmpty(titleText)) {
                mTitleText.setText(titleText);
                mTitleText.setVisibility(View.VISIBLE);
            }
            int subId = cardEntity.getIntProp(CardEntity.ValueType.VT_SUB_ID);
            int subHintId = cardEntity.getIntProp(CardEntity.ValueType.VT_SUB_HINT_ID);
            // Resource ids are applied before the string values. When an entity holds both a sub
            // id and sub text, the text wins, and the same holds for the hint and the title.
            if (subId > 0) {
                mEditText.setText(subId);
            }
            if (subHintId > 0) {
                mEditText.setHint(subHintId);
            }
            String subText = cardEntity.getStringProp(CardEntity.ValueType.VT_SUB_TEXT);
            String subHintText = cardEntity.getStringProp(CardEntity.ValueType.VT_SUB_HINT_TEXT);
            if (!TextUtils.isEmpty(subText)) {
                mEditText.setText(subText);
            }
            if (!TextUtils.isEmpty(subHintText)) {
                mEditText.setHint(subHintText);
            }
            int inputType = cardEntity.getIntProp(CardEntity.ValueType.VT_INPUT_TYPE);
            if (inputType > 0) {
                mEditText.setInputType(inputType);
            }
            // The counter is recomputed after every change to the text, so it follows typing as
            // well as setText calls.
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateNumberText();
                }
            });
            // setMaxWordNumber(max) also turns the counter on, so a positive VT_MAX_NUMBER both
            // limits input and shows the count.
            int maxNumber = cardEntity.getIntProp(CardEntity.ValueType.VT_MAX_NUMBER);
            if (maxNumber > 0) {
                setMaxWordNumber(maxNumber);
            }
        }
    }

    public void setTopLineVisibility(int visibility) {
        if (mTopLine != null) {
            mTopLine.setVisibility(visibility);
        }
    }

    public void setBottomLineVisibility(int visibility) {
        if (mBottomLine != null) {
            mBottomLine.setVisibility(visibility);
        }
    }

    @Override
    public void updateContent(int bottomId, String bottomString) {
        mEditText.setText(bottomId);
    }

    @Override
    public String getContent(int index) {
        // The index is not used. The result is the field's text with surrounding whitespace
        // removed, or null when the field has no editable text.
        String edit = null;
        if (mEditText.getEditableText() != null) {
            edit = mEditText.getEditableText().toString();
            if (edit != null) {
                edit = edit.trim();
            }
        }
        return edit;
    }

    public void setInputType(int inputType) {
        mEditText.setInputType(inputType);
    }

    /**
     * 当存在title的时候，设置title获得焦点
     */
    public void setTitleRequestFocus() {
        if (mTitleText != null) {
            mTitleText.requestFocus();
        }
    }

    public void setMaxWordNumber(int number) {
        setMaxWordNumber(number, true);
    }

    public void setMaxWordNumber(int number, boolean showNumber) {
        mMaxWordNumber = number;
        mShowMaxNumber = showNumber;
        if (mEditText != null) {
            // setFilters replaces any filters already on the field, so a second call swaps in the
            // new limit. The filter counts raw characters, including spaces that getContent later
            // trims.
            mEditText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(mMaxWordNumber)});
        }
        updateNumberText();
    }

    private void updateNumberText() {
        // The counter is left untouched unless the view is bound, display was requested, the
        // maximum is positive and the format string is present.
        if (mNumberText == null || !mShowMaxNumber || mMaxWordNumber <= 0
                || TextUtils.isEmpty(mNumberFormat)) {
            return;
        }
        // The length comes from the trimmed text. For example, "  golf " with a maximum of 20
        // passes 4 and 20, in that order, to the format.
        String content = getContent(0);
        int length = 0;
        if (!TextUtils.isEmpty(content)) {
            length = content.length();
        }
        mNumberText.setText(String.format(mNumberFormat, length, mMaxWordNumber));
        mNumberText.setVisibility(View.VISIBLE);
    }
}

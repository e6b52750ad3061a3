/*
 * A card that shows an optional title above a text input, filled either from a CardEntity or by
 * direct calls. The binder fills mTitleText and mEditText, so every method that reads or updates
 * the views relies on binding having run first. updateData applies the title, text, hint and input
 * type only when the entity holds a positive value for each, leaving the others as they were.
 * getContent returns the input's text trimmed.
 */
package com.baidu.skeleton.widget.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.baidu.golf.R;

/**
 * 富文本控件
 */
public class CardRichEdit extends CardBaser {
  /**
   * 控件
   */
  // 标题栏
  @Bind(R.id.titleText)
  protected TextView mTitleText;
  // 输入框
  @Bind(R.id.editText)
  protected EditText mEditText;

  public CardRichEdit(Context context) {
    super(context);
  }

  public CardRichEdit(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CardRichEdit(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public CardRichEdit(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * 输入框文字内容
   * @param type
   * @param content
   */
  @Override
  public void updateContent(int type, String content) {
    // The type argument is ignored, and the given content replaces the whole text.
    mEditText.setText(content);
  }

  /**
   * 获取富文本元素内容
   * @param type
   * @return
   */
  @Override
  public String getContent(int type) {
    // Stays null when the input has no editable text; otherwise, for example, "  abc " comes back
    // as "abc". The type argument is not used.
    String text = null;
    if (mEditText.getEditableText() != null) {
      text = mEditText.getEditableText().toString();
      if (text != null) {
        // 去除字符串首尾的空字符
        text = text.trim();
      }
    }
    return text;
  }

  /**
   * 根据Object更新并初始化控件所显示的数据
   * @param data
   */
  @Override
  public void updateData(Object data) {
    // Any other object, including null, leaves every view unchanged.
    if (data != null && data instanceof CardEntity) {
      CardEntity entity = (CardEntity) data;
      // 标题栏
      int titleId = entity.getIntProp(CardEntity.ValueType.VT_TITLE_ID);
      // Zero or below counts as unset, so the title keeps its current text and visibility.
      if (titleId > 0) {
        mTitleText.setText(titleId);
        mTitleText.setVisibility(View.VISIBLE);
      }
      // 输入框文字
      int textId = entity.getIntProp(CardEntity.ValueType.VT_SUB_ID);
      // 输入框hint
      int subHintId = entity.getIntProp(CardEntity.ValueType.VT_SUB_HINT_ID);
      // textId is a string resource id, so the input shows that resource's text rather than the
      // number itself.
      if (textId > 0) {
        mEditText.setText(textId);
      }
      if (subHintId > 0) {
        mEditText.setHint(subHintId);
      }
      // 输入类型
      int inputType = entity.getIntProp(CardEntity.ValueType.VT_INPUT_TYPE);
      // A value of 0 is skipped, so the current input type stays.
      if (inputType > 0) {
        mEditText.setInputType(inputType);
      }
    }
  }

  /**
   * 设置输入类型
   * @param inputType
   */
  public void setInputType(int inputType) {
    mEditText.setInputType(inputType);
  }

  /**
   * 设置标题栏焦点
   */
  public void setTitleRequestFocus() {
    // Does nothing when the title view is not bound.
    if (mTitleText != null) {
      mTitleText.requestFocus();
    }
  }

  /**
   * 返回控件的layout
   * @return
   */
  @Override
  protected int layoutId() {
    // The layout must contain both titleText and editText, since the binder requires each of them.
    return R.layout.widget_card_rich_edit;
  }
}

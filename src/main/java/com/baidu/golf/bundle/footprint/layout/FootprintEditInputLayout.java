/*
 * A recycler row with a title and a number-only text field whose edits are reported to an outside
 * listener. init inflates the row, binds the EditText, fixes its input type and attaches a
 * TextWatcher. updateData fills the title, text and hint from an IRecyclerItem. The watcher passes
 * each change on with this layout, not the EditText, as the view, so a listener shared by several
 * rows can tell which row changed.
 */
package com.baidu.golf.bundle.footprint.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.baidu.golf.bundle.footprint.bean.FootprintItem;
import com.baidu.skeleton.widget.adapter.FastRecyclerHolder;
import com.baidu.skeleton.widget.adapter.IFastLayout;
import com.baidu.skeleton.widget.recycler.IRecyclerItem;

public class FootprintEditInputLayout extends RelativeLayout implements IFastLayout {
    @Bind(R.id.itemText)
    EditText mItemText;
    /**
     * Read on every text change, so it may be set or replaced at any time. While it is null,
     * changes are dropped.
     */
    private OnEditInputListener mOnEditInputListener;

    /**
     * Receives the row layout and the whole current text after each edit.
     */
    public interface OnEditInputListener {
        void onTextChanged(View view, CharSequence sequence);
    }

    public void setOnEditInputListener(OnEditInputListener listener) {
        mOnEditInputListener = listener;
    }

    public FootprintEditInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FootprintEditInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FootprintEditInputLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_footprint_edit_input, this);
        ButterKnife.bind(this);

        mItemText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        mItemText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence characters, int start, int before, int count) {
                if (mOnEditInputListener != null) {
                    mOnEditInputListener.onTextChanged(FootprintEditInputLayout.this, characters);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void updateData(FastRecyclerHolder holder, IRecyclerItem item) {
        if (item != null) {
            holder.setText(FootprintItem.FootprintField.FF_TITLE.value(), item.getString(FootprintItem.FootprintField.FF_TITLE.name()));
            // setText also goes through the TextWatcher, so the listener hears this programmatic
            // fill every time a row is bound.
            mItemText.setText(item.getString(FootprintItem.FootprintField.FF_TEXT.name()));
            mItemText.setHint(item.getString(FootprintItem.FootprintField.FF_INPUT_HINT.name()));
        }
    }
}

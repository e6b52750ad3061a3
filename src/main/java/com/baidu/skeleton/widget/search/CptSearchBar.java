package com.baidu.skeleton.widget.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.skeleton.widget.simple.SimpleSearchBar;

/**
 * Search bar of a search page: the SimpleSearchBar with its action turned into "取消", which
 * leaves the search. The text watcher, the IME search submit and the clear icon are the
 * SimpleSearchBar's own.
 */
public class CptSearchBar extends SimpleSearchBar {

    private EditText mEditText;

    public CptSearchBar(Context context) {
        super(context);
        init();
    }

    public CptSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CptSearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mEditText = (EditText) findViewById(R.id.searchParam);
        TextView action = (TextView) findViewById(R.id.actionSearch);
        if (action != null) {
            action.setText(R.string.skel_action_cancel);
        }
    }

    /**
     * The action button reports onCancelSearch; every other event is passed on as it is.
     */
    public void setOnSearchBarListener(final OnSearchBarListener listener) {
        if (listener == null) {
            super.setOnSearchBarListener((SimpleSearchBar.OnSearchBarListener) null);
            return;
        }
        super.setOnSearchBarListener(new SimpleSearchBar.OnSearchBarListener() {
            @Override
            public void onActionSearch() {
                listener.onCancelSearch();
            }

            @Override
            public void onClearKeyword() {
                listener.onClearKeyword();
            }

            @Override
            public void onQueryTextSubmit(String keyword) {
                listener.onQueryTextSubmit(keyword);
            }

            @Override
            public void onKeywordChanged(String keyword) {
                listener.onKeywordChanged(keyword);
            }

            @Override
            public void onEmptyTextCallback() {
                listener.onEmptyTextCallback();
            }
        });
    }

    /**
     * Empties the field; the listener hears it as a cleared keyword.
     */
    public void clearSearch() {
        setSearchText("");
    }

    /**
     * Focuses the field and opens the soft keyboard on it.
     */
    public void requestEditFocus() {
        if (mEditText != null) {
            mEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public interface OnSearchBarListener {

        public void onKeywordChanged(String keyword);

        public void onClearKeyword();

        public void onCancelSearch();

        public void onQueryTextSubmit(String keyword);

        public void onEmptyTextCallback();
    }
}

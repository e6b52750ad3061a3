/*
 * A search bar widget that inflates its own layout into a FrameLayout, binds its views and reports
 * input to one optional OnSearchBarListener. A TextWatcher turns each text change into keyword,
 * clear and empty callbacks, and it shows or hides the clear button. The keyboard search key
 * submits the field's text, while the search button only signals an action. Clearing and
 * setSearchText both go through the same watcher, so programmatic changes reach the listener too.
 */
package com.baidu.skeleton.widget.simple;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.golf.R;
import com.lidroid.xutils.util.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimpleSearchBar extends FrameLayout {

    @Bind(R.id.searchParam)
    EditText mSearchParam;

    @Bind(R.id.actionSearch)
    TextView mActionSearch;

    @Bind(R.id.clearParam)
    ImageView mClearParam;

    private OnSearchBarListener mOnSearchBarListener;

    /**
     * Shared by the clear and search buttons. The search button passes no text. Clearing empties
     * the field and leaves the clear callbacks to the text watcher.
     */
    private OnClickListener mOnInnerClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actionSearch: {
                    if (mOnSearchBarListener != null) {
                        mOnSearchBarListener.onActionSearch();
                    }
                }
                break;
                case R.id.clearParam: {
                    onClearParam();
                }
                break;
                default:
                    break;
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {

        private static final boolean FILTER_SPECIAL_CHARACTER = false;

        // Holds the last keyword reported, so an edit that leaves the content unchanged (replacing
        // "golf" with "golf") causes no second onKeywordChanged. It starts null, so the first
        // non-empty text is always reported.
        private String mLastKeyword = null;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtils.d("s=" + s + ",start=" + start + ",before=" + before + ",count=" + count);
            // keywrd
            if (mOnSearchBarListener != null) {
                CharSequence keyword = s;
                // Every empty change resets this to "" and calls onClearKeyword. So typing "ab",
                // clearing it and typing "ab" again reports "ab" a second time.
                if (TextUtils.isEmpty(keyword)) {
                    mLastKeyword = keyword.toString();
                    mOnSearchBarListener.onClearKeyword();
                } else if (!TextUtils.equals(keyword, mLastKeyword)) {
                    mLastKeyword = keyword.toString();
                    mOnSearchBarListener.onKeywordChanged(mLastKeyword);
                }
            }

            if (mClearParam != null) {
                mClearParam.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
            }
        }

        /**
         * 处理特殊符号
         */
        public String stringFilter(String str) {
            // Removes every character in the listed set of ASCII and full-width punctuation, then
            // trims surrounding whitespace.
            String regEx = "[`~!@#$%^&*()+=|{}':;',\"\\[\\].<>/?~￥……（）——【】‘；：”“’。，、？]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            return m.replaceAll("").trim();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after onTextChanged for the same edit, so an emptied field gives onClearKeyword
            // first and then onEmptyTextCallback.
            if (s.length() == 0 && mOnSearchBarListener != null) {
                mOnSearchBarListener.onEmptyTextCallback();
            }
        }
    };

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the IME search action is consumed. Returning false for other actions, or when
            // there is no listener, leaves the default editor handling in place.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && mOnSearchBarListener != null) {
                String s = mSearchParam.getText().toString();
                mOnSearchBarListener.onQueryTextSubmit(s);
                handled = true;
            }
            return handled;
        }
    };

    public SimpleSearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public SimpleSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SimpleSearchBar(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflation must come before ButterKnife.bind, which looks up the views in this hierarchy.
        // Attributes are read after binding because the hint is applied to mSearchParam.
        LayoutInflater.from(context).inflate(R.layout.widget_simple_search_bar, this);
        ButterKnife.bind(this);
        initAttrs(context, attrs);

        if (mClearParam != null) {
            mClearParam.setOnClickListener(mOnInnerClickListener);
        }
        if (mActionSearch != null) {
            mActionSearch.setOnClickListener(mOnInnerClickListener);
        }

        if (mSearchParam != null) {
            mSearchParam.addTextChangedListener(mTextWatcher);
            mSearchParam.setOnEditorActionListener(mOnEditorActionListener);
        }
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SimpleSearchBar);
        // Index 0 is the first attribute of the SimpleSearchBar styleable, read as a resource id
        // for setHint. A value of 0 means unset and keeps the layout's hint.
        int resourceId = ta.getResourceId(0, 0);
        if (resourceId > 0) {
            mSearchParam.setHint(resourceId);
        }
        ta.recycle();
    }

    private void onClearParam() {
        if (mSearchParam != null) {
            // Clearing the Editable in place triggers the text watcher, which hides this button
            // and fires the clear callbacks.
            mSearchParam.getEditableText().clear();
        }
    }

    public void setOnSearchBarListener(OnSearchBarListener onSearchBarListener) {
        mOnSearchBarListener = onSearchBarListener;
    }

    public void hideKeyboard() {
        if (mSearchParam != null) {
            InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // isActive() with no argument only asks whether the input method is active at all. The
            // window token of mSearchParam picks the window to hide it from.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(mSearchParam.getWindowToken(), 0); // 软键盘激活时隐藏
            }
        }
    }

    public void setSearchText(String text) {
        if (mSearchParam != null) {
            // setText runs the text watcher, so a non-empty value that differs from the last
            // keyword reaches onKeywordChanged.
            mSearchParam.setText(text);
        }
    }

    public interface OnSearchBarListener {

        public void onActionSearch();

        public void onClearKeyword();

        public void onQueryTextSubmit(String keyword);

        public void onKeywordChanged(String keyword);

        public void onEmptyTextCallback();
    }
}

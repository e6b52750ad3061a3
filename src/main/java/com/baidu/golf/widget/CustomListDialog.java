/*
 * Shows a bottom-anchored list of strings and reports the tapped row's index to an
 * ISelectedListener, then closes itself. The two list constructors build the whole view in
 * setUpDialog: they inflate the layout, bind a ContentListAdapter over the caller's list and size
 * the window from WindowParams. The listener is stored after setUpDialog returns, but it is read
 * only when an item is clicked, so the order is harmless.
 */
package com.baidu.golf.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.golf.R;
import com.baidu.golf.adapter.IBaseAdapter;
import com.baidu.golf.utils.WindowParams;

import java.util.List;

public class CustomListDialog extends Dialog {
    private ListView listView;
    private ContentListAdapter mContentListAdapter;
    private ISelectedListener onSelectedListener;

    public CustomListDialog(Context context, List<String> contentList, ISelectedListener onSelectedListener) {
        super(context);
        setUpDialog(context, contentList);
        this.onSelectedListener = onSelectedListener;
    }

    public CustomListDialog(Context context, int theme, List<String> contentList, ISelectedListener onSelectedListener) {
        super(context, theme);
        setUpDialog(context, contentList);
        this.onSelectedListener = onSelectedListener;
    }

    /**
     * This constructor does not call setUpDialog and stores no listener. The dialog it builds has
     * no list content.
     */
    public CustomListDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void setUpListView(Context context) {

    }

    private void setUpDialog(Context context, List<String> contentList) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_listview, null);
        listView = (ListView) contentView.findViewById(R.id.listview);
        // OVER_SCROLL_NEVER turns off the edge glow or stretch effect when the list is scrolled
        // past either end.
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mContentListAdapter = new ContentListAdapter(context, contentList);
        listView.setAdapter(mContentListAdapter);
        listView.setOnItemClickListener(onItemClickListener);
        setContentView(contentView);

        
        // The width comes from WindowParams, which is initialised from the building activity each
        // time a dialog is built.
        WindowParams.init(context instanceof Activity ? (Activity) context : getOwnerActivity());
        WindowManager.LayoutParams lp  = getWindow().getAttributes();
        // The height is WRAP_CONTENT, so the sheet grows with the number of rows, and the window's
        // own limits are its only cap.
        lp.width = WindowParams.width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        getWindow().setBackgroundDrawableResource(R.color.white);
    }
    
    /**
     * The position is the row's index in the list passed to the constructor. For example, tapping
     * the third entry reports 2. The listener is called without a null check, so the list
     * constructors need a non-null listener.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> listView, View View, int position, long id) {
            CustomListDialog.this.onSelectedListener.onSelectedListener(position);
            dismiss();
        }
    };
    
    /**
     * The adapter keeps the caller's list reference, so later changes to that list appear only
     * after the adapter is told to refresh.
     */
    class ContentListAdapter extends IBaseAdapter {
        private Context mContext;
        private List<String> contentList = null;

        public ContentListAdapter(Context context, List<String> contentList) {
            super(context);
            this.mContext = context;
            this.contentList = contentList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, and only the text is rebound. A fresh row is inflated
            // only when there is nothing to recycle.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.item_dialog_textview, null);
            }
            TextView tv = (TextView)convertView.findViewById(R.id.content);
            tv.setText(contentList.get(position));
            return convertView;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty: it has zero rows, and getView is never called.
            return contentList != null ? contentList.size() : 0;
        }
        
        /**
         * Builds a row TextView in code instead of inflating the layout. Its padding and text size
         * come from dimension resources.
         */
        public TextView getTextView() {
            Resources res = mContext.getResources();
            TextView item = new TextView(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.END_OF);
            item.setLayoutParams(params);
            int padding = (int) res.getDimension(R.dimen.spacing_15);
            item.setPadding(0, padding, 0, padding);
            item.setTextColor(res.getColor(R.color.black));
            // getDimension already returns pixels scaled for the screen density, so the size is
            // passed as COMPLEX_UNIT_PX to avoid scaling it a second time.
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.item_text_15));
            return item;
        }
    }
    
    public interface ISelectedListener {
        void onSelectedListener(int pos);
    }
}

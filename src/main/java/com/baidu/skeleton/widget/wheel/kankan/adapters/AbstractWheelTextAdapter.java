package com.baidu.skeleton.widget.wheel.kankan.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Base adapter of a WheelView whose rows show a text. A row is the item layout (setItemResource)
 * with the text in its TextView: the root itself when itemTextResourceId is 0, else the child
 * with that id. Without an item layout each row is a plain centred TextView.
 */
public abstract class AbstractWheelTextAdapter {

    /** Row is a TextView made in code. */
    protected static final int TEXT_VIEW_ITEM_RESOURCE = -1;

    /** No resource set. */
    protected static final int NO_RESOURCE = 0;

    private static final int DEFAULT_TEXT_COLOR = 0xFF585858;

    private static final int DEFAULT_TEXT_SIZE = 18;

    protected Context context;

    protected LayoutInflater inflater;

    /** Layout of a row. */
    protected int itemResourceId;

    /** Id of the TextView inside a row, 0 when the row root is the TextView. */
    protected int itemTextResourceId;

    private List<DataSetObserver> mObservers;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
        this.itemResourceId = TEXT_VIEW_ITEM_RESOURCE;
        this.itemTextResourceId = NO_RESOURCE;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Text of the row at index.
     */
    public abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    /**
     * The row at index, built from convertView when given. Returns null for an index out of range.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = getView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text != null ? text : "");
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                configureTextView(textView);
            }
        }
        return convertView;
    }

    private void configureTextView(TextView view) {
        view.setTextColor(DEFAULT_TEXT_COLOR);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(DEFAULT_TEXT_SIZE);
        view.setLines(1);
    }

    /**
     * The TextView of a row: the view itself when textResource is 0, else its child of that id.
     */
    protected TextView getTextView(View view, int textResource) {
        if (view == null) {
            return null;
        }
        if (textResource == NO_RESOURCE) {
            return view instanceof TextView ? (TextView) view : null;
        }
        View child = view.findViewById(textResource);
        return child instanceof TextView ? (TextView) child : null;
    }

    private View getView(int resource, ViewGroup parent) {
        switch (resource) {
            case NO_RESOURCE:
                return null;
            case TEXT_VIEW_ITEM_RESOURCE:
                return new TextView(context);
            default:
                return inflater.inflate(resource, parent, false);
        }
    }

    /**
     * Called by the WheelView the adapter is set on.
     */
    public void registerDataSetObserver(DataSetObserver observer) {
        if (mObservers == null) {
            mObservers = new LinkedList<DataSetObserver>();
        }
        mObservers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (mObservers != null) {
            mObservers.remove(observer);
        }
    }

    /**
     * Tells the wheels showing this adapter to rebuild and redraw their rows.
     */
    public void notifyDataChangedEvent() {
        if (mObservers != null) {
            for (DataSetObserver observer : mObservers) {
                observer.onChanged();
            }
        }
    }
}

/*
 * Holder for ListView rows that keeps a context and a row view and sets the text, text color,
 * background, image or visibility of children found by id. A child that is missing, or of the
 * wrong widget type for the setter, is skipped. getIdByIndex builds a name from a prefix and an
 * index and resolves it through ResHelper with the stored context, so numbered children can be
 * filled in a loop.
 */
package com.baidu.skeleton.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.skeleton.util.ResHelper;
import com.lidroid.xutils.BitmapUtils;

public class FastViewHolder {
    /**
     * Name prefixes meant for getIdByIndex and the ByIndex setters.
     */
    public static final String PREFIX_TITLE = "itemTitle";
    public static final String PREFIX_DESC = "itemDesc";
    public static final String PREFIX_IMAGE = "itemImage";
    private Context mContext;
    private View mView;

    public FastViewHolder(Context context, View view) {
        mContext = context;
        mView = view;
    }

    public View getViewById(int id) {
        return mView != null ? mView.findViewById(id) : null;
    }

    public void setText(int id, String text) {
        View view = getViewById(id);
        if (view != null && view instanceof TextView) {
            ((TextView)view).setText(text);
        }
    }

    public void setTextColor(int id, int colorId) {
        View view = getViewById(id);
        if (view != null && view instanceof TextView) {
            ((TextView)view).setTextColor(colorId);
        }
    }

    public void setTextBackgroundResource(int id, int resId) {
        View view = getViewById(id);
        if (view != null && view instanceof TextView) {
            ((TextView)view).setBackgroundResource(resId);
        }
    }

    public int getIdByIndex(String prefix, int i) {
        // Index 0 keeps the bare prefix and index i > 0 appends i + 1: (PREFIX_IMAGE, 0) gives
        // itemImage and (PREFIX_IMAGE, 1) gives itemImage2.
        String key = prefix + (i > 0 ? (i + 1) : "");
        return ResHelper.getIdByName(mContext, key);
    }

    public void setTextByIndex(String prefix, int i, String text) {
        setText(getIdByIndex(prefix, i), text);
    }

    public void setImageByIndex(String prefix, int i, String text, BitmapUtils utils) {
        setImage(getIdByIndex(prefix, i), text, utils);
    }

    public void setImage(int id, String uri, BitmapUtils utils) {
        View view = getViewById(id);
        if (view != null && view instanceof ImageView) {
            // With a BitmapUtils, the image is loaded through its display call; otherwise the
            // string is parsed as a Uri and set on the ImageView directly.
            if (utils != null) {
                utils.display(view, uri);
            } else {
                ((ImageView)view).setImageURI(Uri.parse(uri));
            }
        }
    }

    public void setViewVisibility(int id, int visibility) {
        View view = getViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}

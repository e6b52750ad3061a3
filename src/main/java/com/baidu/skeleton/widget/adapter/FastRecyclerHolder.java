/*
 * Gives RecyclerView holders setters that find a child of the item view by id and change its text,
 * color, visibility, listener, selection, tag, image or height. Each setter calls getViewById and
 * does nothing when the view is missing, or, for text and image, when it is the wrong widget type.
 * The index helpers build a resource name from a prefix and an index and resolve it through
 * ResHelper, so numbered views such as repeated titles or images can be filled in a loop.
 */
package com.baidu.skeleton.widget.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.skeleton.util.ResHelper;
import com.baidu.skeleton.widget.recycler.BaseViewHolder;
import com.lidroid.xutils.BitmapUtils;

public class FastRecyclerHolder extends BaseViewHolder {

    public FastRecyclerHolder(View v, View.OnClickListener l, View.OnLongClickListener ll) {
        super(v, l, ll);
    }

    public FastRecyclerHolder(View v) {
        super(v);
    }

    public View getViewById(int id) {
        // Every setter goes through this lookup, so a layout may leave out views that a binder
        // sets.
        return itemView != null ? itemView.findViewById(id) : null;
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

    public void setViewVisibility(int id, boolean isVisible) {
        View view = getViewById(id);
        if (view != null) {
            // false maps to GONE, so the view also gives up its space; setViewVisibility2 accepts
            // any visibility, such as INVISIBLE.
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setViewVisibility2(int id, int visibility) {
        View view = getViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setViewClickListener(int id, View.OnClickListener l) {
        View view = getViewById(id);
        if (view != null) {
            view.setOnClickListener(l);
        }
    }

    public void setViewSelected(int id, boolean isSelected) {
        View view = getViewById(id);
        if (view != null) {
            view.setSelected(isSelected);
        }
    }

    public void setViewTag(int id, Object tag) {
        View view = getViewById(id);
        if (view != null) {
            view.setTag(tag);
        }
    }

    public int getIdByIndex(String prefix, int i) {
        // Index 0 keeps the bare prefix and index i > 0 appends i + 1: ("itemTitle", 0) gives
        // itemTitle, ("itemTitle", 1) gives itemTitle2 and ("itemTitle", 2) gives itemTitle3.
        String key = prefix + (i > 0 ? (i + 1) : "");
        return ResHelper.getIdByName(itemView.getContext(), key);
    }

    public void setTextByIndex(String prefix, int i, String text) {
        setText(getIdByIndex(prefix, i), text);
    }

    public void setImageByIndex(String prefix, int i, String text, BitmapUtils utils) {
        setImage(getIdByIndex(prefix, i), text, utils);
    }

    public void setImage(int id, int imgRes) {
        View view = getViewById(id);
        if (view != null && view instanceof ImageView) {
            // A resource id of 0 or less leaves the current image unchanged.
            if (imgRes > 0) {
                ((ImageView)view).setImageResource(imgRes);
            }
        }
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

    public void setHeight(int height) {
        if (itemView != null) {
            // Changes the existing layout params in place and sets them again so the new height is
            // applied.
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.height = height;
            itemView.setLayoutParams(lp);
        }
    }

}

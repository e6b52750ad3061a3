/*
 * Contract for a tree-shaped list item: an integer type and code, typed values stored by string
 * key, a selection flag, an arbitrary tag and ordered children. DefaultRecyclerAdapter reads
 * getType for view types and writes the bound position with setInt, and BaseRecyclerItem
 * implements it over a Bundle.
 */
package com.baidu.skeleton.widget.recycler;

import java.util.List;

public interface IRecyclerItem {
    public abstract int getType();
    public abstract void setType(int type);
    public abstract int getCode();
    public abstract void setCode(int code);

    public abstract void setString(String key, String value);
    public abstract void setInt(String key, int value);
    public abstract void setBoolean(String key, boolean value);
    public abstract void setLong(String key, long value);

    public abstract String getString(String key);
    public abstract int getInt(String key);
    public abstract boolean getBoolean(String key);
    public abstract long getLong(String key);

    /**
     * Lets a caller tell an absent key from one whose stored value equals a getter's default.
     */
    public abstract boolean containsKey(String key);

    public abstract boolean isSelected();
    public abstract void setSelected(boolean selected);

    public abstract List<IRecyclerItem> getChildList();

    public abstract void addChild(IRecyclerItem item);
    public abstract void removeChild(IRecyclerItem item);
    public abstract IRecyclerItem getChlidAtIndex(int index);
    public abstract int getChildCount();

    public abstract Object getTag();
    public abstract void setTag(Object tag);
}

/*
 * List item model with an integer type and code, a selection flag, an arbitrary tag, an ordered
 * list of child items that forms a tree, and a Bundle holding typed values by string key. All the
 * typed setters write into that one Bundle, so setString and setInt with the same key overwrite
 * each other.
 */
package com.baidu.skeleton.widget.recycler;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class BaseRecyclerItem implements IRecyclerItem {
    protected int mType;
    protected int mCode;
    protected boolean mSelected;
    protected List<IRecyclerItem> mChildList;
    protected Object mTag;
    protected Bundle mBundle;

    public BaseRecyclerItem(int type) {
        mType = type;
        // The Bundle and child list exist from construction, so every accessor can use them
        // without null checks.
        mBundle = new Bundle();
        mChildList = new ArrayList<IRecyclerItem>();
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public void setType(int type) {
        mType = type;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public void setCode(int code) {
        mCode = code;
    }

    @Override
    public boolean containsKey(String key) {
        return mBundle.containsKey(key);
    }

    @Override
    public String getString(String key) {
        // Bundle getters give the type's default for an absent key: null here, 0 for getInt and
        // getLong, false for getBoolean.
        return mBundle.getString(key);
    }

    @Override
    public void setString(String key, String value) {
        mBundle.putString(key, value);
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    @Override
    public List<IRecyclerItem> getChildList() {
        // Returns the live list, so adding or removing through it changes this item's children
        // directly.
        return mChildList;
    }

    @Override
    public int getInt(String key) {
        return mBundle.getInt(key);
    }

    @Override
    public void setInt(String key, int value) {
        mBundle.putInt(key, value);
    }

    @Override
    public boolean getBoolean(String key) {
        return mBundle.getBoolean(key);
    }

    @Override
    public void setBoolean(String key, boolean value) {
        mBundle.putBoolean(key, value);
    }

    @Override
    public void addChild(IRecyclerItem item) {
        mChildList.add(item);
    }

    @Override
    public void removeChild(IRecyclerItem item) {
        // Removes the first child that equals item; nothing happens if it is absent.
        mChildList.remove(item);
    }

    @Override
    public IRecyclerItem getChlidAtIndex(int index) {
        // Negative or too-large indexes give null instead of throwing; e.g. with 2 children, index
        // 2 returns null.
        return (index >= 0 && index < mChildList.size()) ? mChildList.get(index) : null;
    }

    @Override
    public int getChildCount() {
        return mChildList.size();
    }

    @Override
    public Object getTag() {
        return mTag;
    }

    @Override
    public void setTag(Object tag) {
        mTag = tag;
    }

    @Override
    public long getLong(String key) {
        return mBundle.getLong(key);
    }

    @Override
    public void setLong(String key, long value) {
        mBundle.putLong(key, value);
    }
}

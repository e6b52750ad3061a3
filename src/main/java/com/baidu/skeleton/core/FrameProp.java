/*
 * Tree of string properties describing a screen or component, read from JSON through the Moshi
 * names props, children and tag. Typed getters parse the strings and fall back to a default.
 * updateProp merges another tree into this one by matching tags. Each node can also carry a
 * component interface and an arbitrary object, and FramePropType constant names serve as property
 * keys.
 */
package com.baidu.skeleton.core;

import android.text.TextUtils;

import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FrameProp {
    @Json(name = "props")
    private Map<String, String> mProps;
    @Json(name = "children")
    private FrameProp[] mChildren;
    private IFrameInterface mFrameInterface;
    @Json(name = "tag")
    private String mTag;
    private Object mObject;

    public String getTag() {
        return mTag;
    }

    public void setTag(String mTag) {
        this.mTag = mTag;
    }

    public void setObject(Object object) {
        this.mObject = object;
    }

    public Object getObject() {
        return mObject;
    }

    public boolean hasProp(String key) {
        return mProps != null && mProps.containsKey(key);
    }

    public String getProp(String key) {
        return mProps != null && !TextUtils.isEmpty(key) ? mProps.get(key) : null;
    }

    /**
     * Uses the enum constant's name as the key, so renaming a FramePropType constant changes the
     * JSON key it reads.
     */
    public String getProp(Enum<?> ePropType) {
        return mProps != null && ePropType != null ? mProps.get(ePropType.name()) : null;
    }

    public void setProp(String key, String data) {
        if (mProps == null) {
            mProps = new HashMap<String, String>();
        }
        mProps.put(key, data);
    }

    public void setFrameInterface(IFrameInterface frameInterface) {
        this.mFrameInterface = frameInterface;
    }

    public IFrameInterface getFrameInterface() {
        return mFrameInterface;
    }

    public FrameProp[] getChildren() {
        return mChildren;
    }

    public FrameProp getChildByIndex(int index) {
        // Negative or out-of-range indexes return null instead of throwing.
        return mChildren != null && index >= 0 && index < mChildren.length ? mChildren[index] : null;
    }

    public int getChildIndexByTag(String tag) {
        if (mChildren != null && !TextUtils.isEmpty(tag)) {
            for (int i = 0; i < mChildren.length; i++) {
                // Tags match case-insensitively and the first match wins; -1 is returned when
                // there are no children, the tag is empty, or nothing matches.
                if (tag.equalsIgnoreCase(mChildren[i].getTag())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getChildCount() {
        return mChildren != null ? mChildren.length : 0;
    }

    /**
     * Merges source into this node only when both tags are equal, with null matching null, and
     * returns whether they matched. Source props overwrite same-keyed props here. Each source
     * child is offered to this node's existing children in order; the first one whose tag matches
     * absorbs it recursively, otherwise it is appended. Example: children tagged a,b merged with
     * source children b,c give a,b,c, with b's props updated.
     */
    public boolean updateProp(FrameProp source) {
        boolean ret = false;
        if (source != null && TextUtils.equals(source.getTag(), getTag())) {
            ret = true;
            if (source == this) {
                // Merging a node into itself counts as a match but changes nothing, children
                // included.
                return ret;
            }
            if (source.mProps != null) {
                if (this.mProps == null) {
                    this.mProps = new HashMap<String, String>();
                }
                for (Map.Entry<String, String> item : source.mProps.entrySet()) {
                    this.mProps.put(item.getKey(), item.getValue());
                }
            }
        }
        if (ret && source != null && source.mChildren != null) {
            ArrayList<FrameProp> objects = new ArrayList<FrameProp>();
            if (this.mChildren == null) {
                // The empty array only serves as the type for toArray below, which then allocates
                // a new array of the right size.
                this.mChildren = new FrameProp[]{};
                objects.addAll(Arrays.asList(source.mChildren));
            } else {
                objects.addAll(Arrays.asList(this.mChildren));
                for (int i = 0; i < source.mChildren.length; i++) {
                    int j = 0;
                    // Only the children present before the merge are searched, so two new source
                    // children sharing a tag are both appended rather than merged.
                    while (j < this.mChildren.length) {
                        if (!this.mChildren[j].updateProp(source.mChildren[i])) {
                            j++;
                        } else {
                            break;
                        }
                    }
                    if (j >= this.mChildren.length) {
                        // new component
                        objects.add(source.mChildren[i]);
                    }
                }
            }
            // When nothing was appended, the list has the old length and toArray copies back into
            // the existing array; otherwise a new, longer array is created.
            this.mChildren = objects.toArray(this.mChildren);
        }
        return ret;
    }

    public boolean getBooleanProp(String key, boolean defValue) {
        boolean ret = defValue;
        try {
            String value = getProp(key);
            // a missing prop keeps the default value
            if (value != null) {
                // Only the text true, in any case, gives true; any other present value, such as
                // yes, gives false rather than the default.
                ret = Boolean.parseBoolean(value);
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public boolean getBooleanProp(Enum<?> e, boolean defValue) {
        return getBooleanProp(e.name(), defValue);
    }

    public int getIntProp(String key, int defValue) {
        int ret = defValue;
        try {
            // A missing prop passes null, and Integer.parseInt throws on null or non-numeric text,
            // so both yield defValue; for example "16" gives 16 and "abc" gives the default.
            ret = Integer.parseInt(getProp(key));
        } catch (Exception e) {
        }
        return ret;
    }

    public int getIntProp(Enum<?> e, int defValue) {
        return getIntProp(e.name(), defValue);
    }

    public long getLongProp(String key, long defValue) {
        long ret = defValue;
        try {
            // Same fallback as getIntProp: missing or unparsable text yields defValue.
            ret = Long.parseLong(getProp(key));
        } catch (Exception e) {
        }
        return ret;
    }

    public long getLongProp(Enum<?> e, long defValue) {
        return getLongProp(e.name(), defValue);
    }

    /**
     * Every build call returns the same FrameProp, so later setProp calls on the builder still
     * change a prop that was already built.
     */
    public static class Builder {
        private FrameProp mParam = null;

        public Builder() {
            mParam = new FrameProp();
        }

        public Builder setProp(String key, String value) {
            mParam.setProp(key, value);
            return this;
        }

        public Builder setTag(String tag) {
            mParam.setTag(tag);
            return this;
        }

        public FrameProp build() {
            return mParam;
        }
    }

    /**
     * Constant names are used verbatim as prop keys, so they must match the JSON keys exactly,
     * case included.
     */
    public enum FramePropType {
        id,
        clazz,
        backgroundColor,
        layoutId,
        title,
        titleId,
        actionText,
        actionId,
        actionResId, //button resource
        actionType, //button type, image or text
        backHide,
        backConfirm,
        windowSoftInputMode, //soft input mode
        actionExtraResId, //extra button resource
        actionExtraText, //extra button text
        actionExtraId, //extra button Id
        actionVisibility, //visible or gone
        changeTitle,
        changeAction,
        changeActionExtra,
        changeActionVisibility,
    }
}

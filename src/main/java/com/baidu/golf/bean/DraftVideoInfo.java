/*
 * Draft video entry with its list position, file path and a checked flag for selection.
 */
package com.baidu.golf.bean;

public class DraftVideoInfo extends BaseBean {
    private static final long serialVersionUID = 1L;
    public int index;
    public String filePath;
    public boolean isChecked;

}

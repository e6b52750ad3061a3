/*
 * Two callbacks an implementer supplies to show or hide a tab.
 */
package com.baidu.golf.activity;

public interface onTabListener {

    void showTabListener();
    void hideTabListener();
}

package com.baidu.golf.adapter;

import android.content.Context;

/**
 * Rows of the discount messages. They have the same fields as the system notices
 * (MessageSystemInformBean), so they are shown the same way.
 */
public class MessageSystemDiscountListAdapter extends MessageSystemInformListAdapter {

    public MessageSystemDiscountListAdapter(Context context) {
        super(context);
    }
}

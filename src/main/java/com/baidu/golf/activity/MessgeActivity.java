/*
 * Menu of four message categories. Each row opens its own list activity through goNext, and this
 * screen loads no data itself.
 */
package com.baidu.golf.activity;

import com.baidu.golf.BaseActivity;
import com.baidu.golf.R;

/**
 * 消息中心：新的好友、赞、评论和系统消息四个入口，各打开对应的消息列表。
 */
public class MessgeActivity extends BaseActivity {

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_message);
    }

    @Override
    public void init() {
        // This activity is the click listener of every row; onClick receives the row's id.
        findViewById(R.id.message_friends).setOnClickListener(this);
        findViewById(R.id.message_favor).setOnClickListener(this);
        findViewById(R.id.message_comment).setOnClickListener(this);
        findViewById(R.id.message_system).setOnClickListener(this);
    }

    @Override
    public void setData() {

    }

    @Override
    public void onClick(int viewId) {
        // The ids are the four row ids registered in init; any other id does nothing.
        switch (viewId) {
        case R.id.message_friends:
            goNext(MessageFriendsActivity.class);
            break;
        case R.id.message_favor:
            goNext(MessageFavorActivity.class);
            break;
        case R.id.message_comment:
            goNext(MessageCommentActivity.class);
            break;
        case R.id.message_system:
            goNext(MessageSysytemActivity.class);
            break;
        default:
            break;
        }
    }
}

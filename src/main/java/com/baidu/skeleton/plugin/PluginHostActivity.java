/*
 * Activity that plugin intents are sent to; its default raw id is 0 and it allows back presses.
 */
package com.baidu.skeleton.plugin;

import com.baidu.skeleton.core.FrameActivity;

public class PluginHostActivity extends FrameActivity {
    @Override
    protected int defaultRawId() {
        return 0;
    }

    @Override
    protected boolean canBackPressed() {
        return true;
    }
}

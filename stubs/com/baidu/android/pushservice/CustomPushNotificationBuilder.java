// Stand-in for Baidu Push (com.baidu.android.pushservice): the look of a push notification; it only keeps
// the values (no push arrives). Written from this app's calls.
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {
    final int layoutId;
    final int iconId;
    final int titleId;
    final int textId;
    int notificationFlags;
    int statusbarIcon;
    String notificationSound;

    public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
        this.layoutId = layoutId;
        this.iconId = iconId;
        this.titleId = titleId;
        this.textId = textId;
    }

    public void setNotificationFlags(int flags) {
        this.notificationFlags = flags;
    }

    public void setStatusbarIcon(int icon) {
        this.statusbarIcon = icon;
    }

    public void setNotificationSound(String sound) {
        this.notificationSound = sound;
    }
}

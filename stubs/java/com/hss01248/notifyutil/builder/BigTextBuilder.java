// Stand-in for NotifyUtil (com.hss01248.notifyutil): a notification with big-text style.
package com.hss01248.notifyutil.builder;

import android.support.v4.app.NotificationCompat;

public class BigTextBuilder extends BaseBuilder {
    @Override
    protected void build(NotificationCompat.Builder b) {
        b.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(contentTitle).bigText(contentText));
    }
}

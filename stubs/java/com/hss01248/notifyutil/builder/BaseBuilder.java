// Stand-in for NotifyUtil (com.hss01248.notifyutil): the common notification builder; show() posts it through NotificationManager.
package com.hss01248.notifyutil.builder;

import android.app.Notification;
import android.app.PendingIntent;
import android.support.v4.app.NotificationCompat;

import com.hss01248.notifyutil.NotifyUtil;

public class BaseBuilder {
    protected int id;
    protected int smallIcon;
    protected CharSequence contentTitle;
    protected CharSequence contentText;
    protected PendingIntent contentIntent;
    protected boolean headup;
    protected boolean onGoing;
    protected boolean autoCancel = true;

    public BaseBuilder setBase(int smallIcon, CharSequence contentTitle, CharSequence contentText) {
        this.smallIcon = smallIcon;
        this.contentTitle = contentTitle;
        this.contentText = contentText;
        return this;
    }

    public BaseBuilder setId(int id) {
        this.id = id;
        return this;
    }

    public BaseBuilder setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    /** Shows the notification as a heads-up (high priority, sound and vibration). */
    public BaseBuilder setHeadup() {
        this.headup = true;
        return this;
    }

    protected NotificationCompat.Builder newBuilder() {
        NotificationCompat.Builder b = new NotificationCompat.Builder(NotifyUtil.context,
                headup ? "notifyutil_headup" : "notifyutil")
                .setSmallIcon(smallIcon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(autoCancel)
                .setOngoing(onGoing);
        if (contentIntent != null) {
            b.setContentIntent(contentIntent);
        }
        if (headup) {
            b.setPriority(NotificationCompat.PRIORITY_HIGH).setDefaults(Notification.DEFAULT_ALL);
        }
        return b;
    }

    protected void build(NotificationCompat.Builder b) {
    }

    public void show() {
        NotificationCompat.Builder b = newBuilder();
        build(b);
        NotifyUtil.getManager().notify(id, b.build());
    }
}

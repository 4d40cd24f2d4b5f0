// Stand-in for NotifyUtil (com.hss01248.notifyutil): builds notifications and posts them through NotificationManager.
package com.hss01248.notifyutil;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.hss01248.notifyutil.builder.BigTextBuilder;
import com.hss01248.notifyutil.builder.ProgressBuilder;

public class NotifyUtil {
    /** The application context given to init. */
    public static Context context;
    static final String CHANNEL_ID = "notifyutil";
    static final String HEADUP_CHANNEL_ID = "notifyutil_headup";

    public static void init(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = getManager();
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通知", NotificationManager.IMPORTANCE_DEFAULT));
            nm.createNotificationChannel(new NotificationChannel(HEADUP_CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public static NotificationManager getManager() {
        if (context == null) {
            throw new IllegalStateException("NotifyUtil.init(Context) has not been called");
        }
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A notification whose text expands to a big-text style. */
    public static BigTextBuilder buildBigText(int id, int smallIcon, CharSequence contentTitle, CharSequence contentText) {
        BigTextBuilder b = new BigTextBuilder();
        b.setBase(smallIcon, contentTitle, contentText).setId(id);
        return b;
    }

    /**
     * A progress notification; format (e.g. "%d%%") is filled with the percentage for the text,
     * an empty format shows "progress/max".
     */
    public static ProgressBuilder buildProgress(int id, int smallIcon, CharSequence contentTitle, int progress, int max, String format) {
        ProgressBuilder b = new ProgressBuilder();
        b.setBase(smallIcon, contentTitle, "").setId(id);
        b.setProgressAndFormat(progress, max, format);
        return b;
    }

    public static void cancel(int id) {
        getManager().cancel(id);
    }

    public static void cancelAll() {
        getManager().cancelAll();
    }
}

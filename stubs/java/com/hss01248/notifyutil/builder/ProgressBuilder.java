// Stand-in for NotifyUtil (com.hss01248.notifyutil): a notification with a progress bar, ongoing until progress reaches max.
package com.hss01248.notifyutil.builder;

import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

public class ProgressBuilder extends BaseBuilder {
    private int progress;
    private int max = 100;
    private String format;

    public ProgressBuilder setProgressAndFormat(int progress, int max, String format) {
        this.progress = progress;
        this.max = max;
        this.format = format;
        return this;
    }

    @Override
    protected void build(NotificationCompat.Builder b) {
        boolean done = max > 0 && progress >= max;
        int percent = max > 0 ? progress * 100 / max : 0;
        String text;
        if (TextUtils.isEmpty(format)) {
            text = progress + "/" + max;
        } else {
            try {
                text = String.format(format, percent);
            } catch (RuntimeException e) {
                text = format;
            }
        }
        b.setProgress(max, progress, false)
                .setContentText(text)
                .setOngoing(!done)
                .setOnlyAlertOnce(true);
    }
}

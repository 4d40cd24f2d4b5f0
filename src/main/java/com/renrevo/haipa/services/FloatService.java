/*
 * Keeps a FloatWindow alive for as long as the service runs. It builds the window from the service
 * context on creation and hides it on destruction. Binding is refused, so the service can only be
 * started.
 */
package com.renrevo.haipa.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.renrevo.haipa.view.FloatWindow;

public class FloatService extends Service {
    private FloatWindow floatWindow;

    @Override
    public void onCreate() {
        super.onCreate();
        floatWindow = new FloatWindow(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        floatWindow.hideFloatWindow();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

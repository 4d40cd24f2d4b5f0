/*
 * Delivers draw requests on the render thread's looper: a DRAW_RENDER message makes it call
 * drawFrame with all-zero arguments, and other message codes are ignored.
 */
package com.renrevo.haipa.rongyunplugins;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class RYrenderHandler extends Handler {
    public static final int DRAW_RENDER = 4;

    /**
     * Held weakly so queued messages do not keep the thread reachable; once it is collected,
     * messages are dropped.
     */
    private WeakReference<RYreaderThread> mWeakRenderThread;

    public RYrenderHandler(RYreaderThread thread) {
        super(thread.getLooper());
        mWeakRenderThread = new WeakReference<>(thread);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mWeakRenderThread == null || mWeakRenderThread.get() == null) {
            return;
        }
        RYreaderThread renderThread = mWeakRenderThread.get();

        switch (msg.what) {

            case DRAW_RENDER:
                renderThread.drawFrame(0, 0, 0);
                break;
            default:
                break;
        }
    }
}

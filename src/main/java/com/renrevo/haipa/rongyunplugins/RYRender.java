/*
 * Shared entry point for rendering: initRenderer starts a dedicated looper thread and binds a
 * handler to it, after which requestRender forwards frame requests to that thread.
 */
package com.renrevo.haipa.rongyunplugins;

import android.content.Context;

public final class RYRender {

    private RYreaderThread rYreaderThread;
    private RYrenderHandler rYrenderHandler;

    public RYRender() {
    }

    public static RYRender getInstance() {
        return RenderHolder.instance;
    }

    private static class RenderHolder {
        private static RYRender instance = new RYRender();
    }
    private final Object mSynOperation = new Object();

    public void initRenderer(Context context){
        // The thread must be started before the handler is built, since the handler takes the
        // thread's looper, which exists only once the thread runs.
        synchronized (mSynOperation) {
            rYreaderThread = new RYreaderThread("RYRenderThread");
            rYreaderThread.start();
            rYrenderHandler = new RYrenderHandler(rYreaderThread);
            rYreaderThread.setRenderHandler(rYrenderHandler);
        }
    }

    public void requestRender(){
        // Before initRenderer has run, a request is silently ignored.
        if(rYreaderThread != null){
            rYreaderThread.requestRender();
        }
    }
}

/*
 * Looper thread that counts pending frame requests and draws them through the shared render
 * manager. requestRender, callable from any thread, raises the count and queues one draw message,
 * replacing any not yet handled; the handler then calls drawFrame on this thread, which uses up
 * one request per call.
 */
package com.renrevo.haipa.rongyunplugins;

import android.graphics.SurfaceTexture;
import android.os.HandlerThread;

import com.cgfay.cameralibrary.engine.render.RenderManager;
import com.renrevo.haipa.utils.LogUtil;

public class RYreaderThread extends HandlerThread {

   private final Object mSynOperation = new Object();
   private final Object mSyncFrameNum = new Object();
   private final Object mSyncFence = new Object();
   private final float[] mMatrix = new float[16];
   private int mFrameNum = 0;
   private RYrenderHandler rYrenderHandler;

   private RenderManager mRenderManager = RenderManager.getInstance();

   public RYreaderThread(String name) {
      super(name);
   }

   public void setRenderHandler(RYrenderHandler renderHandler){
      this.rYrenderHandler = renderHandler;
   }

   /**
    * 绘制处理
    */
   int drawFrame(int fbo, int width, int height) {
      SurfaceTexture surfaceTexture = new SurfaceTexture(fbo);
      synchronized (mSyncFrameNum) {
         synchronized (mSyncFence) {
            // With no pending request the texture is released and the given id is returned
            // unchanged.
            if (mFrameNum != 0) {
               mFrameNum--;
               LogUtil.e("Frame-draw", mFrameNum + "");
               surfaceTexture.getTransformMatrix(mMatrix);
               surfaceTexture.release();
               return mRenderManager.drawFrame(fbo, mMatrix);
            }
            surfaceTexture.release();
            return fbo;
         }
      }

   }

   public void requestRender() {
      synchronized (mSyncFrameNum) {
         ++mFrameNum;
         LogUtil.e("Frame-render", mFrameNum + "");
         if (rYrenderHandler != null) {
            // Removing the queued message merges bursts: three requests before handling leave one
            // message, and that drawFrame lowers the count from 3 to 2.
            rYrenderHandler.removeMessages(RYrenderHandler.DRAW_RENDER);
            rYrenderHandler.sendMessage(rYrenderHandler.obtainMessage(RYrenderHandler.DRAW_RENDER));
         }
      }

   }

}

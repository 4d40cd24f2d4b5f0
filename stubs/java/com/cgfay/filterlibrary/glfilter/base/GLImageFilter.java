// Stand-in for CainCamera filterlibrary (com.cgfay.filterlibrary): a GL image filter. No GL context here: sizes and the
// frame buffer state are kept, and drawing passes the input texture through.
package com.cgfay.filterlibrary.glfilter.base;

import android.content.Context;

import java.nio.FloatBuffer;

public class GLImageFilter {
    protected final Context mContext;
    protected int mImageWidth;
    protected int mImageHeight;
    protected int mDisplayWidth;
    protected int mDisplayHeight;
    protected int mFrameWidth = -1;
    protected int mFrameHeight = -1;
    protected boolean mFrameBufferReady;

    public GLImageFilter(Context context) {
        mContext = context;
    }

    public void onInputSizeChanged(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    public void onDisplaySizeChanged(int width, int height) {
        mDisplayWidth = width;
        mDisplayHeight = height;
    }

    public void initFrameBuffer(int width, int height) {
        mFrameWidth = width;
        mFrameHeight = height;
        mFrameBufferReady = true;
    }

    /** Draws the texture into the frame buffer and returns the frame buffer's texture (the input when none is ready). */
    public int drawFrameBuffer(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // Gives back textureId even after initFrameBuffer, whereas CainCamera's filter draws into
        // its ready frame buffer and returns that buffer's texture.
        return textureId;
    }

    public void destroyFrameBuffer() {
        mFrameBufferReady = false;
        mFrameWidth = -1;
        mFrameHeight = -1;
    }
}

// Stand-in for CainCamera cameralibrary (com.cgfay.cameralibrary): the render chain. No GL here: drawFrame passes the
// input texture through unchanged.
package com.cgfay.cameralibrary.engine.render;

public final class RenderManager {
    private static final RenderManager INSTANCE = new RenderManager();

    private RenderManager() {
    }

    public static RenderManager getInstance() {
        return INSTANCE;
    }

    /** Returns the texture the chain drew into: the input itself, as no filter runs here. */
    public int drawFrame(int inputTexture, float[] matrix) {
        return inputTexture;
    }
}

// Stand-in for CainCamera filterlibrary (com.cgfay.filterlibrary): the full-screen quad's vertex and texture coordinates.
package com.cgfay.filterlibrary.glfilter.utils;

public class TextureRotationUtils {
    public static final float[] CubeVertices = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    public static final float[] TextureVertices = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };
}

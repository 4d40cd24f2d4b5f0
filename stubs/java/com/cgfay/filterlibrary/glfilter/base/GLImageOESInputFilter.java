// Stand-in for CainCamera filterlibrary (com.cgfay.filterlibrary): the camera (OES texture) input filter; keeps its transform matrix.
package com.cgfay.filterlibrary.glfilter.base;

import android.content.Context;

public class GLImageOESInputFilter extends GLImageFilter {
    private final float[] mTransformMatrix = new float[16];

    public GLImageOESInputFilter(Context context) {
        super(context);
        android.opengl.Matrix.setIdentityM(mTransformMatrix, 0);
    }

    public void setTextureTransformMatrix(float[] matrix) {
        if (matrix != null) {
            System.arraycopy(matrix, 0, mTransformMatrix, 0, Math.min(16, matrix.length));
        }
    }
}

/*
 * Passes two raw shader resources to the superclass, then looks up the u_Matrix uniform and the
 * a_Position and a_Color attributes in the resulting program once and caches their locations.
 * Callers upload a 4x4 matrix through setUniforms and bind their vertex data to the two returned
 * attribute locations.
 */
package com.renrevo.haipa.activitys.programs;

import android.content.Context;
import android.opengl.GLES20;

import com.renrevo.haipa.R;

/**
 * 颜色着色器程序
 */
public class ColorShaderProgram extends ShaderProgram {

    private final int uMatrixLocation;
    // Attribute locations
    private final int aPositionLocation;
    private final int aColorLocation;

    public ColorShaderProgram(Context context) {
        super(context, R.raw.simple_vertex_shader,
                R.raw.simple_fragment_shader);
        // A location of -1 means the name is not an active uniform or attribute in the linked
        // program.
        uMatrixLocation = GLES20.glGetUniformLocation(program, "u_Matrix");
        aPositionLocation = GLES20.glGetAttribLocation(program, "a_Position");
        aColorLocation = GLES20.glGetAttribLocation(program, "a_Color");
    }

    public void setUniforms(float[] matrix) {
        // Uploads one matrix, not transposed, read from index 0, so the array needs at least 16
        // floats in column-major order.
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);
    }

    public int getPositionAttributeLocation() {
        return aPositionLocation;
    }

    public int getColorAttributeLocation() {
        return aColorLocation;
    }
}

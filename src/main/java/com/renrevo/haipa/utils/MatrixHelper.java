/*
 * Fills a 4x4 perspective projection matrix into a float array in column-major order, as OpenGL
 * expects. Both overloads produce the same values; one writes at offset and the other at index 0.
 */
package com.renrevo.haipa.utils;

public class MatrixHelper {
    public static void perspectiveM(float[] m,int offset, float yFovInDegrees,float aspect,float n,float f){
        // yFovInDegrees * PI/360 is half the field of view in radians. For example, 90 gives 45
        // degrees, so a = 1, and with aspect 2 m[0] becomes 0.5; n equal to f divides by zero.
        float a = 1.0f / (float) Math.tan(yFovInDegrees * (Math.PI / 360.0));
        float rangeReciprocal = 1.0f / (n - f);
        m[offset + 0] = a / aspect;
        m[offset + 1] = 0f;
        m[offset + 2] = 0f;
        m[offset + 3] = 0f;

        m[offset + 4] = 0f;
        m[offset + 5] = a;
        m[offset + 6] = 0f;
        m[offset + 7] = 0f;

        m[offset + 8] = 0f;
        m[offset + 9] = 0f;
        m[offset + 10] = (f + n) * rangeReciprocal;
        // -1 in row 3 of column 2 copies -z into w for the perspective divide.
        m[offset + 11] = -1f;

        m[offset + 12] = 0f;
        m[offset + 13] = 0f;
        m[offset + 14] = f * 2f * n * rangeReciprocal;
        m[offset + 15] = 0f;
    }

    public static void perspectiveM(
            float[] m, float yFovInDegrees, float aspect, float n, float f) {
        final float angleInRadians = (float) (yFovInDegrees * Math.PI / 180.0);
        final float a = (float) (1.0 / Math.tan(angleInRadians / 2.0));
        m[0] = a / aspect;
        m[1] = 0f;
        m[2] = 0f;
        m[3] = 0f;
        m[4] = 0f;
        m[5] = a;
        m[6] = 0f;
        m[7] = 0f;
        m[8] = 0f;
        m[9] = 0f;
        // Equals (f + n)/(n - f), as in the other overload.
        m[10] = -((f + n) / (f - n));
        m[11] = -1f;
        m[12] = 0f;
        m[13] = 0f;
        m[14] = -((2f * f * n) / (f - n));
        m[15] = 0f;
    }
}

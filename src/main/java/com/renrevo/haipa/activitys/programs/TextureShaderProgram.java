/*
 * Builds the texture program from the two raw texture shader resources and looks up its a_Position
 * and a_TextureCoordinates attributes once, so callers can point vertex data at them without
 * querying GL on every draw.
 */
package com.renrevo.haipa.activitys.programs;

import android.content.Context;
import android.opengl.GLES20;

import com.renrevo.haipa.R;

/**
 * 纹理着色器程序: draws the texture bound to unit 0 (the sampler's default unit).
 */
public class TextureShaderProgram extends ShaderProgram {

    // Attribute locations
    private final int aPositionLocation;
    private final int aTextureCoordinatesLocation;

    public TextureShaderProgram(Context context) {
        super(context, R.raw.texture_vertex_shader,
                R.raw.texture_fragment_shader);
        // glGetAttribLocation returns -1 for a name that is not an active attribute of the linked
        // program, and the getters pass that -1 on unchanged.
        aPositionLocation = GLES20.glGetAttribLocation(program, "a_Position");
        aTextureCoordinatesLocation = GLES20.glGetAttribLocation(program, "a_TextureCoordinates");
    }

    public int getPositionAttributeLocation() {
        return aPositionLocation;
    }

    public int getTextureCoordinatesAttributeLocation() {
        return aTextureCoordinatesLocation;
    }
}

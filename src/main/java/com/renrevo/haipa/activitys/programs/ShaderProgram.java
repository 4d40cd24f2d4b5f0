/*
 * Turns a vertex and a fragment GLSL source, read as text from raw resources, into a linked GL
 * program whose id subclasses use through the protected program field. Construction compiles both
 * shaders, links them, detaches and deletes the shader objects and, only when LoggerConfig.ON,
 * validates the result. Any failure to create, compile or link throws a RuntimeException carrying
 * the GL info log, so a constructed instance always holds a program that linked.
 */
package com.renrevo.haipa.activitys.programs;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.renrevo.haipa.activitys.util.LoggerConfig;
import com.renrevo.haipa.activitys.util.TextResourceReader;

/**
 * 着色器程序基类: reads the two GLSL sources from raw resources, compiles and links them.
 * Must be built on a thread with a current GL context.
 */
public abstract class ShaderProgram {

    private static final String TAG = "ShaderProgram";

    // Shader program
    protected final int program;

    protected ShaderProgram(Context context, int vertexShaderResourceId,
                            int fragmentShaderResourceId) {
        // Both resources are read before any GL call; subclasses can query attribute and uniform
        // locations only after this returns.
        program = buildProgram(
                TextResourceReader.readTextFileFromResource(context, vertexShaderResourceId),
                TextResourceReader.readTextFileFromResource(context, fragmentShaderResourceId));
    }

    private static int buildProgram(String vertexShaderSource, String fragmentShaderSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        int programObjectId = linkProgram(vertexShader, fragmentShader);
        // Validation runs only with logging on and does not affect the returned id.
        if (LoggerConfig.ON) {
            validateProgram(programObjectId);
        }
        return programObjectId;
    }

    /**
     * Returns the shader object id; a failed compile throws, with the GL info log.
     */
    private static int compileShader(int type, String shaderCode) {
        final int shaderObjectId = GLES20.glCreateShader(type);
        // glCreateShader returns 0 on failure, for example when no GL context is current on this
        // thread.
        if (shaderObjectId == 0) {
            throw new RuntimeException("Could not create new shader of type " + type);
        }
        GLES20.glShaderSource(shaderObjectId, shaderCode);
        GLES20.glCompileShader(shaderObjectId);

        final int[] compileStatus = new int[1];
        // compileStatus[0] is nonzero on success and 0 on failure.
        GLES20.glGetShaderiv(shaderObjectId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (LoggerConfig.ON) {
            Log.v(TAG, "Results of compiling source:\n" + shaderCode + "\n:"
                    + GLES20.glGetShaderInfoLog(shaderObjectId));
        }
        if (compileStatus[0] == 0) {
            // The log is fetched before the shader is deleted, while the object still exists.
            String log = GLES20.glGetShaderInfoLog(shaderObjectId);
            GLES20.glDeleteShader(shaderObjectId);
            throw new RuntimeException("Compilation of shader failed: " + log);
        }
        return shaderObjectId;
    }

    private static int linkProgram(int vertexShaderId, int fragmentShaderId) {
        // As with shaders, 0 from glCreateProgram means no program object could be made.
        final int programObjectId = GLES20.glCreateProgram();
        if (programObjectId == 0) {
            throw new RuntimeException("Could not create new program");
        }
        GLES20.glAttachShader(programObjectId, vertexShaderId);
        GLES20.glAttachShader(programObjectId, fragmentShaderId);
        GLES20.glLinkProgram(programObjectId);

        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(programObjectId, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (LoggerConfig.ON) {
            Log.v(TAG, "Results of linking program:\n"
                    + GLES20.glGetProgramInfoLog(programObjectId));
        }
        // The shaders are no longer needed once linked (or failed).
        GLES20.glDetachShader(programObjectId, vertexShaderId);
        GLES20.glDetachShader(programObjectId, fragmentShaderId);
        GLES20.glDeleteShader(vertexShaderId);
        GLES20.glDeleteShader(fragmentShaderId);
        // The link status was read before the shaders were detached, so this check still reflects
        // the link result.
        if (linkStatus[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(programObjectId);
            GLES20.glDeleteProgram(programObjectId);
            throw new RuntimeException("Linking of program failed: " + log);
        }
        return programObjectId;
    }

    /**
     * Logs whether the program can run in the current GL state; only a debugging aid.
     */
    private static boolean validateProgram(int programObjectId) {
        // The result depends on the GL state current at this call, so it is a debugging hint, not
        // a guarantee for later draws.
        GLES20.glValidateProgram(programObjectId);
        final int[] validateStatus = new int[1];
        GLES20.glGetProgramiv(programObjectId, GLES20.GL_VALIDATE_STATUS, validateStatus, 0);
        Log.v(TAG, "Results of validating program: " + validateStatus[0]
                + "\nLog:" + GLES20.glGetProgramInfoLog(programObjectId));
        return validateStatus[0] != 0;
    }
}

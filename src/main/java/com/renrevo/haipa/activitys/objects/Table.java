package com.renrevo.haipa.activitys.objects;

import android.opengl.GLES20;

import com.renrevo.haipa.activitys.data.VertexArray;
import com.renrevo.haipa.activitys.programs.TextureShaderProgram;

/**
 * Represents a table, defined by vertex data.
 */
public class Table {
	/**
	 * Each vertex is one row of four floats: X and Y, then S and T.
	 */
	private static final int POSITION_COMPONENT_COUNT = 2;
	private static final int TEXTURE_COORDINATES_COMPONENT_COUNT = 2;
	// (POSITION_COMPONENT_COUNT + TEXTURE_COORDINATES_COMPONENT_COUNT) floats of 4 bytes each
	private static final int STRIDE = 16;

	/**
	 int GL_POINTS          绘制点。这种模式绘制我们传入OpenGL ES的各个顶点，
	 绘制将在各个顶点停止，并不会连成线或三角形。
	 int GL_LINES           绘制独立线段。OpenGL将把传入的顶点两两配对，每对顶点都形成一条线段。
	 每个顶点只会被使用一次。
	 int GL_LINE_STRIP      绘制长线段。OpenGL将把线段绘制到下一个顶点停止，并在那里继续绘制线段到下一个顶点，如此这般。这样得到的将是一连串首尾相连的线段，类似过山车的过山轨道。这意味着每个顶点（除了首尾两个顶点外）都会被用于两条线段。
	 int GL_LINE_LOOP       绘制循环长线段。OpenGL将把线段绘制到下一个顶点停止，并在那里继续绘制线段到下一个顶点，如此这般。到最后一个顶点后，将绘制一条线段回到第一个顶点。这相当于GL_LINE_STRIP，但会多绘制一条回到第一个顶点的线段，让线条终点首尾相接
	 int GL_TRIANGLE_STRIP  绘制条状三角形。当使用这种模式时，OpenGL将把顶点的前三个视为三角形中的三个点，然后基于后面的顶点绘制相邻的三角形。这样得到的将是一系列首尾相连的三角形，就像一条带子。此时每三个顶点（除了前三个外），都会被重复用于下一个三角形。因此，如果你不想让内部顶点被重复使用的话，就必须切换使用GL_TRIANGLES。
	 int GL_TRIANGLE_FAN    绘制扇形三角形。这种模式和GL_TRIANGLE_STRIP相似，只不过所有的顶点都扇形排列，每三个相邻的顶点将绘制成一个三角形。每个新的三角形，都与前一个三角形共享它的第一个顶点和它最后两个顶点。
	 int GL_TRIANGLES
	 */
    private static final float[] VERTEX_DATA = {
            // Order of coordinates: X, Y, S, T 相对位置-加图片纹理坐标

            // Triangle Fan
            0f, 0f, 0.5f, 0.5f,
            -0.5f, -0.8f, 0f, 0.9f,
            0.5f, -0.8f, 1f, 0.9f,
            0.5f, 0.8f, 1f, 0.1f,
            -0.5f, 0.8f, 0f, 0.1f,
            -0.5f, -0.8f, 0f, 0.9f
        };

        private final VertexArray vertexArray;

	public Table() {
		vertexArray = new VertexArray(VERTEX_DATA);
	}

	/**
	 * Both attributes read the same interleaved array. Position starts at offset 0 and texture
	 * coordinates at offset POSITION_COMPONENT_COUNT, with STRIDE bytes between vertices. This
	 * must run before draw().
	 */
	public void bindData(TextureShaderProgram textureProgram) {
		vertexArray.setVertexAttribPointer(
				0,
				textureProgram.getPositionAttributeLocation(),
				POSITION_COMPONENT_COUNT,
				STRIDE);
		//图片的 坐标确定
		vertexArray.setVertexAttribPointer(
				POSITION_COMPONENT_COUNT,
				textureProgram.getTextureCoordinatesAttributeLocation(),
				TEXTURE_COORDINATES_COMPONENT_COUNT,
				STRIDE);
	}

	/**
	 * The 6 vertices are the centre plus four corners, with the first corner repeated to close the
	 * fan. This count must match the rows in VERTEX_DATA (24 floats / 4 = 6).
	 */
	public void draw() {
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 6);
	}
}

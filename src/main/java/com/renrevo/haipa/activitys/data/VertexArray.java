/*
 * Copies a float array into a direct, native-ordered buffer that OpenGL ES can read, and binds
 * parts of it to shader attributes. Each setVertexAttribPointer call points one attribute at an
 * offset within the same buffer.
 */
package com.renrevo.haipa.activitys.data;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VertexArray {
    private final FloatBuffer floatBuffer;

    public VertexArray(float[] vertexData) {
        floatBuffer = ByteBuffer
                .allocateDirect(vertexData.length * 4)//每个float占4个字节
                .order(ByteOrder.nativeOrder())//按本地字节顺序存放
                .asFloatBuffer()//返回一个字节顺序浮点缓冲区的视图
                .put(vertexData);//将数据写入
    }

    public void setVertexAttribPointer(
            int dataOffset,
            int attributeLocation,
            int componentCount,
            int stride){
        // glVertexAttribPointer reads from the buffer's current position, so the offset counts
        // floats, not bytes. For interleaved xy plus rgb data, stride is 5 * 4 = 20 bytes and the
        // color attribute starts at offset 2.
        floatBuffer.position(dataOffset);
        GLES20.glVertexAttribPointer(
                attributeLocation,
                componentCount,
                GLES20.GL_FLOAT,
                false,
                stride,
                floatBuffer
                );
        //把上面的顶点数据与一个属性相关联
        GLES20.glEnableVertexAttribArray(attributeLocation);//启用顶点属性
        floatBuffer.position(0);//为0默认开始位置
    }
}

// Stand-in for RongCloud CallLib (io.rong.calllib): IVideoFrameListener may process each local video frame texture (never called: no media here).
package io.rong.calllib;

public interface IVideoFrameListener {
    int processVideoFrame(int width, int height, int textureId);
}

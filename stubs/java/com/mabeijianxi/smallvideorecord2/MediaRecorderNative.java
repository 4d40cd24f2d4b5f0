// Stand-in for small-video-record2 (com.mabeijianxi.smallvideorecord2): the FFmpeg-backed recorder; see MediaRecorderBase.
package com.mabeijianxi.smallvideorecord2;

public class MediaRecorderNative extends MediaRecorderBase {

    public MediaRecorderNative() {
    }

    /** Called when the recording screen stops: drops an unfinished recording. */
    public void activityStop() {
        recording = false;
    }
}

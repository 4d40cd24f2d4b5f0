// Stand-in for small-video-record2 (com.mabeijianxi.smallvideorecord2): one recording: its folder, key and output video path.
package com.mabeijianxi.smallvideorecord2.model;

import java.io.File;
import java.io.Serializable;

public class MediaObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String key;
    private final String outputDirectory;
    /** Recorded length in milliseconds. */
    private long duration;

    public MediaObject(String key, String outputDirectory) {
        this.key = key;
        this.outputDirectory = outputDirectory;
    }

    public String getKey() {
        return key;
    }

    public String getOutputDirectory() {
        return outputDirectory;
    }

    /** The raw recording ("<dir>/<key>.v"). */
    public String getOutputTempVideoPath() {
        return outputDirectory + File.separator + key + ".v";
    }

    /** The encoded video ("<dir>/<key>.mp4"). */
    public String getOutputTempTranscodingVideoPath() {
        return outputDirectory + File.separator + key + ".mp4";
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Deletes the recording's folder and everything in it. */
    public void delete() {
        deleteTree(new File(outputDirectory));
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}

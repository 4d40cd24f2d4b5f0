/*
 * Carries the data for one upload: a file type, a video path, a list of image paths, text content
 * and a dynamic message id. The fields are independent, and nothing here ties fileType to whether
 * videofile or imagefiles is filled in.
 */
package com.renrevo.haipa.model;

import java.io.Serializable;
import java.util.List;

/**
 * 上传文件的bean
 */

public class UploadFileBean implements Serializable{

    private FileType fileType;//上传文件的类型；

    private String videofile;//视频地址

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public String getVideofile() {
        return videofile;
    }

    public void setVideofile(String videofile) {
        this.videofile = videofile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImagefiles() {
        return imagefiles;
    }

    public void setImagefiles(List<String> imagefiles) {
        this.imagefiles = imagefiles;
    }

    public int getNotiid() {
        return notiid;
    }

    public void setNotiid(int notiid) {
        this.notiid = notiid;
    }

    private String content;//内容
    private List<String> imagefiles;//图片list
    /**
     * A primitive int, so it reads 0 until set.
     */
    private int notiid;//动态消息id 需要转发过的朋友圈id（除自己发的与转发的）

    /**
     * Values stored in fileType; the getter returns null until a type is set.
     */
    public static enum FileType{
        VIDEO,IMAGE;
    }
}

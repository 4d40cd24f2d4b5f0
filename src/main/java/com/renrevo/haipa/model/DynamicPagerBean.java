/*
 * Holds the two values a detail page is opened with, passed as one Serializable object; a fresh
 * instance has a null dyid and play false until the setters run.
 */
package com.renrevo.haipa.model;

import java.io.Serializable;

/**
 * Argument of a detail page: the dynamic id and whether it should play.
 */
public class DynamicPagerBean implements Serializable {
    private String dyid;
    private boolean play;

    public DynamicPagerBean() {
    }

    public String getDyid() {
        return dyid;
    }

    public void setDyid(String dyid) {
        this.dyid = dyid;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}

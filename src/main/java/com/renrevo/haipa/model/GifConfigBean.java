/*
 * Describes one bundled gift animation, pairing an id and a name with an Android drawable resource
 * id.
 */
package com.renrevo.haipa.model;

/**
 * A local gift animation: id, name and its drawable resource.
 */
public class GifConfigBean {
    private int id;
    private String name;
    /**
     * resid is an int Android resource id, not a file path or URL.
     */
    private int resid;

    public GifConfigBean(int id, String name, int resid) {
        this.id = id;
        this.name = name;
        this.resid = resid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResid() {
        return resid;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }
}

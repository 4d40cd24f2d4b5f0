/*
 * Built in code rather than parsed. The constructor sets all three fields, and isselect can change
 * later through its setter.
 */
package com.renrevo.haipa.model;

/**
 * A payout platform row of the bind page.
 */
public class BindThirdAccountBean {
    private int id;
    private String typename;
    private boolean isselect;

    public BindThirdAccountBean(int id, String typename, boolean isselect) {
        this.id = id;
        this.typename = typename;
        this.isselect = isselect;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    /**
     * An is-prefixed getter over an is-prefixed field, hence isIsselect.
     */
    public boolean isIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}

/*
 * Persists a received dynamic message as one row of an ahibernate-mapped table, keeping its kind
 * as an int and its extra JSON unparsed as text.
 */
package com.renrevo.haipa.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * A stored dynamic message (raw extra JSON of a RongCloud system message), table dynamicinfo.
 */
@Table(name = "dynamicinfo")
public class HpDynamicMessageBean {
    /**
     * t_id is the primary key column; the two-argument constructor leaves it at its default of 0.
     */
    @Id
    @Column(name = "t_id", type = "INTEGER")
    private int t_id;
    @Column(name = "type", type = "INTEGER")
    private int type;
    /**
     * content stays raw text, so reading a stored row back means parsing the JSON again.
     */
    @Column(name = "content", type = "TEXT")
    private String content;

    public HpDynamicMessageBean() {
    }

    public HpDynamicMessageBean(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getT_id() {
        return t_id;
    }

    public void setT_id(int t_id) {
        this.t_id = t_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

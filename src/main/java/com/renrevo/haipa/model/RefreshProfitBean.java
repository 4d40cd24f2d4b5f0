/*
 * Carries an exchange event's kind as an int code, its amount as a double and an optional target
 * id.
 */
package com.renrevo.haipa.model;

/**
 * EventBus event: a profit exchange (type) of price, optionally to a bound account.
 */
public class RefreshProfitBean {
    private int type;
    private double price;
    private String bindid;

    /**
     * Takes type and price only; bindid stays null unless setBindid is called afterwards.
     */
    public RefreshProfitBean(int type, double price) {
        this.type = type;
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getBindid() {
        return bindid;
    }

    public void setBindid(String bindid) {
        this.bindid = bindid;
    }
}

/*
 * Callback contract receiving a raw advertisement response string or a detail-free failure.
 */
package com.renrevo.haipa.dynamic.interfaces;

public interface IUAdvertisementView {
    public void onAdverSuccess(String result);
    public void onAdverError();
}

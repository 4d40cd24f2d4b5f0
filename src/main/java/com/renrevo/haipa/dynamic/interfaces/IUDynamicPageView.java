/*
 * Callback contract receiving a raw dynamic page response string or a detail-free failure.
 */
package com.renrevo.haipa.dynamic.interfaces;

public interface IUDynamicPageView {
    public void onDynamicSuccess(String result);
    public void onDynamicError();
}

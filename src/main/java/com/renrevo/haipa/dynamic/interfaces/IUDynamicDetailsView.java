/*
 * Callback contract receiving a raw dynamic-details response string or a detail-free failure.
 */
package com.renrevo.haipa.dynamic.interfaces;

public interface IUDynamicDetailsView {
    public void onDynamicDetailsSuccess(String result);
    public void onDynamicDetailsError();
}

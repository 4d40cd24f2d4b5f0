/*
 * Callback contract receiving a raw comment response string or a detail-free failure.
 */
package com.renrevo.haipa.dynamic.interfaces;

public interface IUCommentView {
    public void onCommentSuccess(String result);
    public void onCommentError();
}

/*
 * Callback pair reporting an auth-code request's raw response or a bare failure.
 */
package com.renrevo.haipa.mine.interfaces;

public interface IUAuthCodeView {
    void onAuthCodeSuccess(String response);

    void onAuthCodeError();
}

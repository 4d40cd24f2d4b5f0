/*
 * Receives a login request's raw response text or a bare failure signal.
 */
package com.renrevo.haipa.mine.interfaces;

public interface IULoginView {
    void onLoginSuccess(String response);

    void onLoginError();
}

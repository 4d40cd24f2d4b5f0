/*
 * Receives a register request's raw response text or a bare failure signal.
 */
package com.renrevo.haipa.mine.interfaces;

public interface IURegisterView {

    void onRegisterSuccess(String response);

    void onRegisterError();
}

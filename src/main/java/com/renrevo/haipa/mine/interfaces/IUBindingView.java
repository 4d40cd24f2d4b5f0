/*
 * Three outcome pairs for the binding lookup, the binding submission and the withdrawal request,
 * each success carrying the raw response text.
 */
package com.renrevo.haipa.mine.interfaces;

public interface IUBindingView {

    void onBindingSuccess(String response);

    void onBindingError();

    void onPostBindingSuccess(String response);

    void onPostBindingError();

    void onWithDrawSuccess(String response);

    void onWithDrawError();
}

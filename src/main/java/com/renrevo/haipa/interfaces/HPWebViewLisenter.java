/*
 * Declares three callbacks with no default behaviour, so every implementer must handle all of
 * them.
 */
package com.renrevo.haipa.interfaces;

/**
 * Page events of view.HPWebView: the page title, the load progress (0-100) and the end of a load.
 */
public interface HPWebViewLisenter {
    void onTitle(String title);

    void onProgress(int progress);

    void onFinish();
}

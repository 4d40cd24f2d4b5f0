/*
 * Wraps a WebView for the app's web pages. All three constructors call init, which turns on
 * JavaScript, DOM storage and wide-viewport layout, keeps http and https navigation inside the
 * view, and forwards finish, title and progress events to an optional HPWebViewLisenter. Loads
 * made through loadURl, and in-page http(s) links, first call bridgeFor with the target URL, so
 * the JS object a page sees is chosen for that page before it loads. Page callbacks are posted to
 * the main looper before they reach the JS listener, so that listener may touch views.
 */
package com.renrevo.haipa.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrevo.haipa.interfaces.HPWebViewLisenter;
import com.renrevo.haipa.utils.JavaScriptInterfaceTools;

/**
 * The app's WebView for its H5 pages: JavaScript on, links stay inside, title / progress / finish
 * go to an HPWebViewLisenter, and the app's own pages get the JS object "android", the app's
 * bridge, whose callback(json) is handed to the HPWebViewJavaScriptInterfaceLisenter on the main thread.
 */
public class HPWebView extends WebView {

    /**
     * Receives the raw JSON string a page passes to the bridge's callback; parsing is left to the
     * implementer.
     */
    public interface HPWebViewJavaScriptInterfaceLisenter {
        void onSuccess(String json);
    }

    /**
     * Both listeners may stay null; each use checks for null first, so events that arrive before a
     * setter is called are dropped.
     */
    private HPWebViewLisenter mWebViewLisenter;
    private HPWebViewJavaScriptInterfaceLisenter mJsLisenter;
    /**
     * Bound to the main looper when the view is built, so work posted from the JavaScript bridge
     * thread runs on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public HPWebView(Context context) {
        super(context);
        init();
    }

    public HPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HPWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Removes an object of this name that older Android versions register on their own, so
        // pages see only what bridgeFor adds.
        removeJavascriptInterface("searchBoxJavaBridge_");

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https links are taken over here. The bridge is rebound for the new
                // URL before the load, and returning true stops the WebView from loading the URL a
                // second time. Other schemes return false and are left to the WebView. The newer
                // WebResourceRequest overload, which the tests call, reaches this method through
                // its default implementation.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    bridgeFor(url);
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mWebViewLisenter != null) {
                    mWebViewLisenter.onFinish();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Null titles are skipped, so the listener only ever gets a string.
                if (mWebViewLisenter != null && title != null) {
                    mWebViewLisenter.onTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mWebViewLisenter != null) {
                    mWebViewLisenter.onProgress(newProgress);
                }
            }
        });
    }

    /** Only the app's own pages get the bridge (JavaScriptInterfaceTools.bridgeFor). */
    private void bridgeFor(String url) {
        // Builds a fresh Bridge on each call. The tests show that a link to another site leaves no
        // "android" object, and that returning to the app's pages brings one back.
        JavaScriptInterfaceTools.bridgeFor(this, Uri.parse(url), new Bridge(getContext(), this));
    }

    /** The app's JS bridge; callback(json) goes to this view's listener. */
    private class Bridge extends JavaScriptInterfaceTools {

        Bridge(Context context, WebView webView) {
            super(context, webView);
        }

        @Override
        @JavascriptInterface
        public void callback(final String string) {
            // Methods marked @JavascriptInterface run on a WebView background thread, so the JSON
            // is handed over by a post. The listener is read when the Runnable runs, so a listener
            // set or cleared in the meantime takes effect.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mJsLisenter != null) {
                        mJsLisenter.onSuccess(string);
                    }
                }
            });
        }
    }

    public void loadURl(String url) {
        // A null URL is ignored. Otherwise the bridge is bound before loadUrl, so the page can
        // reach it from its first script.
        if (url != null) {
            bridgeFor(url);
            loadUrl(url);
        }
    }

    /**
     * Only reports whether the history allows going back; it does not navigate.
     */
    public boolean isCanBack() {
        return canGoBack();
    }

    public void setWebViewLisenter(HPWebViewLisenter lisenter) {
        mWebViewLisenter = lisenter;
    }

    public void setJsInterfaceLisenter(HPWebViewJavaScriptInterfaceLisenter lisenter) {
        mJsLisenter = lisenter;
    }
}

package com.pelrivik.android.base.coustom.widget.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The app's WebView: JavaScript and DOM storage on, pages fitted to the screen, a chrome client
 * that hands load progress and page titles to a WebViewOnLoadListener, and the "android"
 * JavaScript interface that pages send their source to (showSource).
 */
public class BrowserWebView extends WebView {

    public interface WebViewOnLoadListener {
        void onProgressChanged(int process);

        void onTitleReceived(String title);
    }

    private WebViewOnLoadListener onLoadListener;
    private String pageSource;

    public BrowserWebView(Context context) {
        super(context);
    }

    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrowserWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initWebView() {
        initSettings();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        setWebViewClient(new BrowserWebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (onLoadListener != null) {
                    onLoadListener.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (onLoadListener != null && title != null) {
                    onLoadListener.onTitleReceived(title);
                }
            }
        });
        addJavascriptInterface(this, "android");
    }

    public void setWebViewOnLoadListener(WebViewOnLoadListener listener) {
        onLoadListener = listener;
    }

    /** Called by a loaded page through window.android.showSource(document.body.innerHTML). */
    @JavascriptInterface
    public void showSource(String html) {
        pageSource = html;
    }

    public String getPageSource() {
        return pageSource;
    }
}

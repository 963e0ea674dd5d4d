/*
 * A FrameLayout that inflates an ad layout into itself and keeps references to its web view and
 * container for callers in the same package.
 */
package com.cylerix.android.phonecleaner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylerix.android.phonecleaner.R;
import com.pelrivik.android.base.coustom.widget.web.BrowserWebView;

public class AmazonAdView extends FrameLayout {
    BrowserWebView webView;
    FrameLayout container;
    Context context;

    private AdCallback callback;

    public void setCallBack(AdCallback cb) {
        callback = cb;
    }

    public interface AdCallback {

    }

    /**
     * Both shorter constructors delegate with a null attribute set or a zero default style.
     */
    public AmazonAdView(@NonNull Context context) {
        this(context, null, 0);
    }

    public AmazonAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AmazonAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Any exception while inflating or looking up views is printed and swallowed, so the view
        // is still constructed and webView or container may be null.
        try {
            this.context = context;
            LayoutInflater.from(context).inflate(R.layout.res_ad_amazon_layout, this, true);
            webView = this.findViewById(R.id.app_ad_webview);
            container = this.findViewById(R.id.layout_ad_container);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

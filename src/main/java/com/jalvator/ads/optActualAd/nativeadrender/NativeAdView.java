package com.jalvator.ads.optActualAd.nativeadrender;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvator.ads.optAdApi.nativeview.AdIconView;
import com.jalvator.ads.optAdApi.nativeview.MediaView;

/**
 * The app's native ad layout as the adapters see it: title, description, call to action, and
 * the containers of media, icon and ad-choices logo.
 */
public class NativeAdView extends RelativeLayout {
    private TextView titleView;
    private TextView descView;
    private Button callToActionView;
    private MediaView mediaView;
    private AdIconView adIconView;
    private AdIconView adLogoIconView;
    private TextView adFlagView;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setDescView(TextView descView) {
        this.descView = descView;
    }

    public TextView getDescView() {
        return descView;
    }

    public void setCallToActionView(Button callToActionView) {
        this.callToActionView = callToActionView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public RelativeLayout getMediaView() {
        return mediaView;
    }

    public void setAdIconView(AdIconView adIconView) {
        this.adIconView = adIconView;
    }

    public RelativeLayout getAdIconView() {
        return adIconView;
    }

    public void setAdLogoIconView(AdIconView adLogoIconView) {
        this.adLogoIconView = adLogoIconView;
    }

    public RelativeLayout getAdLogoIconView() {
        return adLogoIconView;
    }

    public void setAdFlagView(TextView adFlagView) {
        this.adFlagView = adFlagView;
    }

    public TextView getAdFlagView() {
        return adFlagView;
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setDesc(String desc) {
        if (descView != null) {
            descView.setText(desc);
        }
    }

    public void setCallToActionText(String text) {
        if (callToActionView != null) {
            callToActionView.setText(text);
        }
    }
}

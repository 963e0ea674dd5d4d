/*
 * Fills the framework's NativeAdView from a self-rendered AnyThink NativeAd and hands the result
 * to the SDK for tracking. render copies the ad material into the title, description, icon,
 * call-to-action, media and ad-choices slots. It hides each slot whose material is missing and
 * collects each filled view as clickable. It then moves nativeAdView into an ATNativeAdView placed
 * in the same parent and passes that container with an ATNativePrepareInfo to the SDK. Missing
 * input, an express ad, a view with no ViewGroup parent or any thrown error makes it return false.
 */
package com.jalvator.ads.adapter.topon;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.anythink.core.api.IATThirdPartyMaterial;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdRenderer;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;

import java.util.ArrayList;

public class TopOnNativeRenderer extends NativeAdRenderer<NativeAd> {

    public TopOnNativeRenderer(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public boolean render(NativeAdView nativeAdView) {
        // The ad, the target view and the ad's material must all be present, and express ads are
        // refused; otherwise render returns false and touches nothing.
        if (null == this.nativeAd
                || null == nativeAdView
                || this.nativeAd.isNativeExpress()
                || null == this.nativeAd.getAdMaterial()) {
            return false;
        }

        try {
            // This context is used only for the main-image fallback; every other new view uses
            // nativeAdView's context.
            Context context = SdkConfig.getInstance().getContext();
            ATNativeAdView anyThinkNativeAdView = new ATNativeAdView(nativeAdView.getContext());
            // The wrapper goes in at index 0 of the same parent so it can take nativeAdView's
            // place further down. With no ViewGroup parent it is never attached.
            if (nativeAdView.getParent() instanceof ViewGroup) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.END_OF);
                ((ViewGroup) nativeAdView.getParent()).addView(anyThinkNativeAdView, 0, layoutParams);
            }
            ATNativePrepareInfo atNativePrepareInfo = new ATNativePrepareInfo();
            IATThirdPartyMaterial material = nativeAd.getAdMaterial();
            ArrayList<View> clickViews = new ArrayList<>();

            String adTitle = material.getTitle();
            // An empty title hides the slot with GONE so the layout closes up; only a shown title
            // becomes clickable and is registered with the SDK.
            if (!TextUtils.isEmpty(adTitle)) {
                nativeAdView.setTitle(adTitle);
                atNativePrepareInfo.setTitleView(nativeAdView.getTitleView());
                clickViews.add(nativeAdView.getTitleView());
                nativeAdView.getTitleView().setVisibility(View.VISIBLE);
            } else {
                nativeAdView.getTitleView().setVisibility(View.GONE);
            }
            String adText = material.getDescriptionText();
            if (!TextUtils.isEmpty(adText)) {
                nativeAdView.setDesc(adText);
                atNativePrepareInfo.setDescView(nativeAdView.getDescView());
                clickViews.add(nativeAdView.getDescView());
                nativeAdView.getDescView().setVisibility(View.VISIBLE);
            } else {
                nativeAdView.getDescView().setVisibility(View.GONE);
            }
            //icon 用ImageView加载
            View adIconView = material.getAdIconView();
            // An icon view supplied by the SDK wins over the URL. adIcon is always created but is
            // added only when the URL is used.
            String iconUrl = material.getIconImageUrl();
            ATNativeImageView adIcon = new ATNativeImageView(nativeAdView.getContext());
            // Old icon children are cleared first so a reused NativeAdView does not stack icons.
            nativeAdView.getAdIconView().removeAllViews();
            if (null != adIconView) {
                nativeAdView.getAdIconView().addView(adIconView);
                atNativePrepareInfo.setIconView(adIconView);
                clickViews.add(adIconView);
                nativeAdView.getAdIconView().setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.isEmpty(iconUrl)) {
                    nativeAdView.getAdIconView().addView(adIcon);
                    adIcon.setImage(iconUrl);
                    atNativePrepareInfo.setIconView(adIcon);
                    clickViews.add(adIcon);
                    nativeAdView.getAdIconView().setVisibility(View.VISIBLE);
                } else {
                    // Unlike the other slots, a missing icon uses INVISIBLE, so its space stays in
                    // the layout.
                    nativeAdView.getAdIconView().setVisibility(View.INVISIBLE);
                }
            }
            String cta = material.getCallToActionText();
            if (!TextUtils.isEmpty(cta)) {
                nativeAdView.setCallToActionText(cta);
                atNativePrepareInfo.setCtaView(nativeAdView.getCallToActionView());
                clickViews.add(nativeAdView.getCallToActionView());
                nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            } else {
                nativeAdView.getCallToActionView().setVisibility(View.GONE);
            }
            // The new frame is passed to getAdMediaView as its container and later becomes the
            // only child of the media slot.
            FrameLayout mediaViewFream = new FrameLayout(nativeAdView.getContext());
            View mediaView = material.getAdMediaView(mediaViewFream);
            FrameLayout.LayoutParams per = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mediaViewFream.removeAllViews();
            if (null != mediaView) {
                // A view can have only one parent, so the media view is detached before it goes
                // into the frame.
                if (mediaView.getParent() != null) {
                    ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                }
                per.gravity = Gravity.CENTER;
                mediaView.setLayoutParams(per);
                mediaViewFream.addView(mediaView, per);
                clickViews.add(mediaView);
                mediaViewFream.setVisibility(View.VISIBLE);
            } else {
                // When the SDK gives no media view, the main image URL is the fallback; only this
                // path registers a main image view with the SDK.
                if (!TextUtils.isEmpty(material.getMainImageUrl())) {
                    ATNativeImageView mainImageView = new ATNativeImageView(context);
                    mainImageView.setImage(material.getMainImageUrl());
                    mainImageView.setLayoutParams(per);
                    mediaViewFream.addView(mainImageView, per);
                    atNativePrepareInfo.setMainImageView(mainImageView);
                    clickViews.add(mainImageView);
                    mediaViewFream.setVisibility(View.VISIBLE);
                } else {
                    mediaViewFream.removeAllViews();
                    mediaViewFream.setVisibility(View.GONE);
                }
            }

            // The media slot is replaced even when the frame is GONE, so stale media from a reused
            // view is removed.
            nativeAdView.getMediaView().removeAllViews();
            nativeAdView.getMediaView().addView(mediaViewFream);

            ATNativeImageView adGroup = new ATNativeImageView(nativeAdView.getContext());
            String adLogoUrl = material.getAdChoiceIconUrl();
            final Bitmap adLogo = material.getAdLogo();
            // The ad-choices URL wins over the logo bitmap, and only the URL case is registered as
            // the logo view; with neither, the view is hidden.
            if (!TextUtils.isEmpty(adLogoUrl)) {
                adGroup.setImage(adLogoUrl);
                atNativePrepareInfo.setAdLogoView(adGroup);
                adGroup.setVisibility(View.VISIBLE);
            } else if (null != adLogo) {
                adGroup.setImageBitmap(adLogo);
                adGroup.setVisibility(View.VISIBLE);
            } else {
                adGroup.setImageBitmap(null);
                adGroup.setVisibility(View.GONE);
            }
            // The logo slot may be null; then adGroup is built but never attached.
            if (nativeAdView.getAdLogoIconView() != null) {
                nativeAdView.getAdLogoIconView().removeAllViews();
                nativeAdView.getAdLogoIconView().addView(adGroup);
            }
            // Only the slots that were filled are in the click list.
            atNativePrepareInfo.setClickViewList(clickViews);

            // nativeAdView must leave its parent before it joins the wrapper. renderAdContainer
            // runs before prepare. Without a ViewGroup parent render returns false, even though
            // the slots were already filled above.
            if (nativeAdView.getParent() instanceof ViewGroup) {
                ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
                anyThinkNativeAdView.addView(nativeAdView);
                nativeAd.renderAdContainer(anyThinkNativeAdView, nativeAdView);
                nativeAd.prepare(anyThinkNativeAdView, atNativePrepareInfo);
            } else {
                return false;
            }
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }
}

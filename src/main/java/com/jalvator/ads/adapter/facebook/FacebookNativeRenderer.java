/*
 * Fills a caller-supplied NativeAdView from one SDK NativeAd. Text goes into the text slots, fresh
 * SDK MediaViews go into the media and icon slots, and the views are registered with the SDK for
 * interaction. It then wraps the view's first child in a NativeAdLayout carrying an AdOptionsView,
 * and finally tags each filled slot with its SDK component role. Slots the view does not provide
 * are skipped.
 */
package com.jalvator.ads.adapter.facebook;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdRenderer;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;

import java.util.ArrayList;

public class FacebookNativeRenderer extends NativeAdRenderer<NativeAd> {

    public FacebookNativeRenderer(NativeAd data) {
        // Stores the ad in the nativeAd field inherited from NativeAdRenderer, which render reads.
        nativeAd = data;
    }

    public boolean render(NativeAdView adOptView) {
        NativeAd nativeAd = this.nativeAd;

        if (nativeAd == null) {
            return false;
        }

        if (adOptView.getTitleView() != null) {
            // The title slot is filled with the advertiser name.
            adOptView.setTitle(nativeAd.getAdvertiserName());
        }

        if (adOptView.getDescView() != null) {
            adOptView.setDesc(nativeAd.getAdBodyText());
        }

        com.facebook.ads.MediaView bigMediaView = null;
        if (adOptView.getMediaView() != null) {
            // Earlier content is cleared so that repeated renders into the same view leave a
            // single media view.
            adOptView.getMediaView().removeAllViews();
            bigMediaView = new com.facebook.ads.MediaView(adOptView.getContext());
            adOptView.getMediaView().addView(bigMediaView);
            // The media view wraps its content and is centred by the rule below.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            bigMediaView.setLayoutParams(lp);
        }

        if (adOptView.getCallToActionView() != null) {
            adOptView.setCallToActionText(nativeAd.getAdCallToAction());
        }

        com.facebook.ads.MediaView iconMediaView = null;
        if (adOptView.getAdIconView() != null) {
            adOptView.getAdIconView().removeAllViews();
            iconMediaView = new com.facebook.ads.MediaView(adOptView.getContext());
            adOptView.getAdIconView().addView(iconMediaView);
            // addView has already given the icon default layout params, so these are non-null. The
            // icon fills its slot.
            iconMediaView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            iconMediaView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(iconMediaView);
        clickableViews.add(bigMediaView);
        clickableViews.add(adOptView.getTitleView());
        clickableViews.add(adOptView.getDescView());
        clickableViews.add(adOptView.getCallToActionView());
        // Registration runs before the re-parenting below, while adOptView still holds its
        // original children. The media views passed are the ones created above, or null for a
        // missing slot.
        nativeAd.registerViewForInteraction(adOptView, bigMediaView, iconMediaView, clickableViews);

        // Wrap the first child in a NativeAdLayout so the AdOptionsView can be attached to it
        if (adOptView.getChildCount() > 0) {
            NativeAdLayout nativeAdLayout = new NativeAdLayout(adOptView.getContext());
            View child = adOptView.getChildAt(0);
            // Removing the child and later adding the wrapper appends the wrapper at the end. With
            // children [A, B] the result is [B, wrapper holding A and the options view]; with one
            // child the position is unchanged.
            adOptView.removeView(child);
            // The wrapper is full width and as tall as its content.
            nativeAdLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            nativeAdLayout.addView(child);
            // The options view is bound to this ad and to the wrapper, then added as the wrapper's
            // second child after the original content.
            AdOptionsView adChoicesView = new com.facebook.ads.AdOptionsView(adOptView.getContext(), nativeAd, nativeAdLayout);
            // The margins are 15 pixels, not dp, on the start and end sides.
            FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            vlp.gravity = Gravity.END;
            vlp.setMargins(15, 0, 15, 0);
            nativeAdLayout.addView(adChoicesView, vlp);
            adOptView.addView(nativeAdLayout);
        }

        if (iconMediaView != null) {
            // Tagging comes last and only for slots that exist, labelling each view with its role
            // (icon, title, body, call to action) for the SDK.
            NativeAdBase.NativeComponentTag.tagView(iconMediaView, NativeAdBase.NativeComponentTag.AD_ICON);
        }

        if (adOptView.getTitleView() != null) {
            NativeAdBase.NativeComponentTag.tagView(adOptView.getTitleView(), NativeAdBase.NativeComponentTag.AD_TITLE);
        }
        if (adOptView.getDescView() != null) {
            NativeAdBase.NativeComponentTag.tagView(adOptView.getDescView(), NativeAdBase.NativeComponentTag.AD_BODY);
        }
        if (adOptView.getCallToActionView() != null) {
            NativeAdBase.NativeComponentTag.tagView(adOptView.getCallToActionView(), NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
        }
        // Reaching here means the ad is non-null; missing slots were skipped, so a view with no
        // slots still yields true.
        return true;
    }
}

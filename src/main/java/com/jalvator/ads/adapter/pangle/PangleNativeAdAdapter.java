/*
 * Renders a loaded Pangle native ad into the app's NativeAdView. It copies the title, description
 * and button text, moves the SDK's media view and ad logo view into the view's containers, loads
 * the icon with Glide, and then registers the whole view for interaction. Clicks and shows from
 * the SDK are forwarded to the BaseNativeAdapter given at construction. render changes the view
 * hierarchy, so Android requires it to run on the main thread.
 */
package com.jalvator.ads.adapter.pangle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGImageItem;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.jalvator.ads.optActualAd.impl.BaseNativeAdapter;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdRenderer;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;

import java.util.ArrayList;

/**
 * @ClassName PangleNativeAdAdapter
 */
public class PangleNativeAdAdapter extends NativeAdRenderer<PAGNativeAd> {
    /**
     * This adapter is notified of clicks, shows and impressions; each callback reads it into a
     * local before the null check.
     */
    private final BaseNativeAdapter<PAGNativeAd> listener;

    public PangleNativeAdAdapter(PAGNativeAd nativeAd, BaseNativeAdapter<PAGNativeAd> adapter) {
        // nativeAd is inherited from NativeAdRenderer, and render returns false while it is null.
        this.nativeAd = nativeAd;
        this.listener = adapter;
    }

    @Override
    public boolean render(NativeAdView nativeAdView) {
        if (null == nativeAd) {
            return false;
        }
        // Any Throwable from the SDK or view calls is printed and render returns false. Fields set
        // before the failure stay filled in the view.
        try {
            PAGNativeAdData adData = nativeAd.getNativeAdData();
            // set title
            String title = adData.getTitle();
            String contentText = adData.getDescription();
            String actionText = adData.getButtonText();

            nativeAdView.setTitle(title);
            nativeAdView.setDesc(contentText);
            nativeAdView.setCallToActionText(actionText);

            RelativeLayout mediaContainer = nativeAdView.getMediaView();

            ArrayList<View> mediaViews = new ArrayList<>();
            // The media view is attached only when the layout provides a container. Its layout
            // params are switched to wrap content before it is added.
            if (mediaContainer != null) {
                mediaContainer.removeAllViews();
                ViewGroup.LayoutParams lp = adData.getMediaView().getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mediaContainer.addView(adData.getMediaView());
                mediaViews.add(adData.getMediaView());
            }

            // icon view
            PAGImageItem icon = adData.getIcon();
            // The icon is skipped when the ad has no icon or the layout has no icon container.
            if (icon != null && nativeAdView.getAdIconView() != null) {
                RelativeLayout iconContainer = nativeAdView.getAdIconView();
                iconContainer.removeAllViews();
                ImageView iconView = new ImageView(nativeAdView.getContext());
                // The ImageView is added before its params are changed because addView assigns
                // default layout params; before that, getLayoutParams would be null.
                iconContainer.addView(iconView);
                iconView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                iconView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

                // Glide loads the icon URL as a bitmap and ties the request to the lifecycle of
                // the ImageView.
                Glide.with(iconView).asBitmap().load(icon.getImageUrl()).into(iconView);
            }

            ArrayList<View> adViews = new ArrayList<>();
            adViews.add(nativeAdView);

            // The whole ad view and, when present, the call-to-action view are clickable; both
            // lists go to registerViewForInteraction.
            ArrayList<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdView);
            if (nativeAdView.getCallToActionView() != null) {
                clickableViews.add(nativeAdView.getCallToActionView());
            }

            //inflater ad logo
            if (nativeAdView.getAdLogoIconView() != null) {
                RelativeLayout adLogoContainer = nativeAdView.getAdLogoIconView();
                if (adLogoContainer != null) { // set adLogo
                    adLogoContainer.setVisibility(View.VISIBLE);
                    adLogoContainer.removeAllViews();
                    View adLogoView = adData.getAdLogoView();
                    // A view can have only one parent, so the logo is detached from any earlier
                    // container first. Otherwise addView would throw IllegalStateException.
                    if (adLogoView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) adLogoView.getParent()).removeView(adLogoView);
                    }
                    adLogoContainer.addView(adLogoView);
                    // bringToFront keeps the logo above sibling views such as the media.
                    adLogoContainer.bringToFront();
                }
            }

            // Registration ties the SDK's click and show tracking to these views. The listener
            // forwards those events to the adapter.
            nativeAd.registerViewForInteraction(nativeAdView, adViews, clickableViews, null, new PAGNativeAdInteractionListener() {
                @Override
                public void onAdClicked() {

                    // A single click both notifies the load listeners and records a click track.
                    final BaseNativeAdapter<PAGNativeAd> adapter = listener;
                    if(adapter != null){
                        adapter.notifyAdClicked();
                    }

                    if(adapter != null){
                        adapter.trackAdClick();
                    }

                }

                @Override
                public void onAdShowed() {
                    // One SDK show callback reports both a show and an impression.
                    final BaseNativeAdapter<PAGNativeAd> adapter = listener;
                    if(adapter != null){
                        adapter.notifyAdShown();
                        adapter.notifyAdImpression();
                    }
                }

                @Override
                public void onAdDismissed() {

                }
            });

            // true is returned only once registration has succeeded.
            return true;
        }catch (Throwable e){
            e.printStackTrace();
        }
        return false;
    }

}
